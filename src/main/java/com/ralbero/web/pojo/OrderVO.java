/*
 * An order extended with street, location, duration and picture fields for display.
 */
package com.ralbero.web.pojo;

import com.ralbero.web.entity.Order;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equality ignores inherited Order fields and compares only the fields added
 * here.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OrderVO extends Order {
    @ApiModelProperty("货架类型  0：单伸   1：双伸")
    private Integer streetType;
    @ApiModelProperty("巷道")
    private String streetName;
    @ApiModelProperty("货位号")
    private String goodsLocation;
    @ApiModelProperty("时长")
    private String timeLength;


    private String[] pics;
}
