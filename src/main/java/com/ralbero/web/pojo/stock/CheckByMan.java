/*
 * Manual review request on top of the fields StockCheck supplies; validation rejects a null or
 * empty category and a missing count with the messages shown.
 */
package com.ralbero.web.pojo.stock;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 人工复核：货位及核对后的品规和数量
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class CheckByMan extends StockCheck {

    @NotEmpty(message = "品规不能为空")
    @ApiModelProperty(value = "品规")
    private String category;

    @NotNull(message = "数量不能为空")
    @ApiModelProperty(value = "数量")
    private Integer count;
}
