/*
 * Exposes REST endpoints under /order for creating and paging orders and for the signals a PLC
 * sends while an order runs: start, stop, alarm raised and alarm cleared. Each PLC signal is
 * forwarded to PlcService together with the plcId from the query string, and every endpoint
 * answers with a Result.
 */
package com.ralbero.web.controller;

import com.github.pagehelper.PageInfo;
import com.ralbero.common.util.ValidatorUtil;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.pojo.OrderSaveReq;
import com.ralbero.web.pojo.OrderSearch;
import com.ralbero.web.pojo.OrderVO;
import com.ralbero.web.service.OrderService;
import com.ralbero.web.service.PlcOrderInfo;
import com.ralbero.web.service.PlcService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "OrderController", tags = "订单管理")
@RestController("OrderController")
@RequestMapping("/order")
public class OrderController {

	@Resource
	private OrderService orderService;

	@Resource
	private PlcService plcService;
	
	@Resource
    private ValidatorUtil validatorUtil;

    /**
     * The placeholder must resolve when the bean is created, or startup fails.
     */
    @Value("${zhehe.filter.postToken}")
    private String postToken;
	
	@ApiOperation("新增")
	@PostMapping("/")
	public Result<Long> save(@RequestBody OrderSaveReq saveReq) {
        // Validation runs first, so a request that breaks the constraints never reaches the
        // service.
        validatorUtil.validate(saveReq);
        // The Long returned by add is the response data.
        return Result.success(orderService.add(saveReq));
    }
	
	@ApiOperation("工单拍照")
	@GetMapping("/camera")
	public Result camera(@ApiParam("工单号") @RequestParam String orderNum, @ApiParam("plcId") @RequestParam String plcId) {
		return Result.success();
	}
	
	@ApiOperation("工单开始信号")
	@PostMapping("/start")
	public Result orderStart(@ApiParam("工单号") @RequestBody PlcOrderInfo plcOrderInfo, @ApiParam("plc") @RequestParam String plcId) {
		// The order number is built from the PLC id and the task id and replaces any value in the
		// body; plcId "3" with taskId 17 gives "3_17".
		plcOrderInfo.setOrderNum(plcId + "_" + plcOrderInfo.getTaskId());
		plcService.orderStart(plcOrderInfo, plcId);
		return Result.success();
	}
	
	@ApiOperation("工单结束信号")
	@GetMapping("/stop")
	public Result orderStop(@ApiParam("工单号") @RequestParam String orderNum, @ApiParam("plc") @RequestParam String plcId) {
		// The service takes plcId first, the reverse of the request parameter order.
		plcService.orderStop(plcId,orderNum);
		return Result.success();
	}
	
	@ApiOperation("发生告警")
	@GetMapping("/error")
	public Result orderError(@ApiParam("plc") @RequestParam String plcId) {
		// The alarm is raised with the fixed code "D1" for every caller.
		plcService.warnStart(plcId, "D1");
		return Result.success();
	}
	
	@ApiOperation("告警结束")
	@GetMapping("/errorStop")
	public Result errorStop(@ApiParam("plc") @RequestParam String plcId) {
		plcService.warnStop(plcId);
		return Result.success();
	}
	
	@PostMapping(value = "/list")
	@ApiOperation("查询")
	public Result<PageInfo<OrderVO>> orders(@RequestBody OrderSearch orderSearch) {
		return Result.success(orderService.orders(orderSearch));
	}
}
