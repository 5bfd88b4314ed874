/*
 * Request to save an order, and both fields are validated.
 */
package com.ralbero.web.pojo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotEmpty;

@Data
public class OrderSaveReq {

    /**
     * NotEmpty rejects null or empty, though spaces alone pass.
     */
    @ApiModelProperty("订单号  序号+巷道+垛机ID+货位号+动作")
    @NotEmpty(message = "orderNum（订单号）不能为空")
    private String orderNum;

    @NotEmpty(message = "plcId不能为空")
    private String plcId;
}
