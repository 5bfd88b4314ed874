/*
 * Identifies one shelf slot for a stock re-check by shelf id, row and column, each carrying a
 * bean-validation constraint.
 */
package com.ralbero.web.pojo.stock;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 库存复核
 */
@Data
public class StockCheck {
    /**
     * NotEmpty also rejects an empty string.
     */
    @NotEmpty(message = "货架号不能为空")
    @ApiModelProperty(value = "货架号")
    private String shelveId;

    @NotNull(message = "行不能为空")
    @ApiModelProperty(value = "行号")
    private Integer row;

    @NotNull(message = "列不能为空")
    @ApiModelProperty(value = "列")
    private Integer column;
}
