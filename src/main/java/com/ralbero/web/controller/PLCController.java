/*
 * Exposes REST endpoints under /plc that open a TCP client to the PLC configured on a street and
 * report connection state. Connection status comes from the static StreetConn registry, and the
 * running-order view comes from the static OrderAction, so those two endpoints read shared
 * in-memory state rather than the database.
 */
package com.ralbero.web.controller;

import com.ralbero.core.pojo.Result;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Street;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.service.NettyClient;
import com.ralbero.web.service.OrderAction;
import com.ralbero.web.service.PlcService;
import com.ralbero.web.service.StreetConn;
import com.ralbero.web.service.StreetService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "PLCController", tags = "PLC管理")
@RestController("PLCController")
@RequestMapping("/plc")
public class PLCController {

    @Resource
    private StreetService streetService;
    
    @Resource
    private StreetMapper streetMapper;
    
    @Resource
    private NettyClient nettyClient;

    @Resource
    private PlcService plcService;

    @GetMapping("/tcp")
    @ApiOperation("连接plc,发起请求")
    public Result heart(@RequestParam Integer id){
        Street street = streetMapper.selectById(id);
        // The request may only go on when the street row exists and has both a PLC IP and a port.
        Assert.isTrue(street != null && street.getPlcIp() != null && street.getPlcPort() != null,"未配置IP");
        // A client is created only when StreetConn has no live connection for this id, so repeated
        // calls do not open duplicate connections.
        if (!StreetConn.checkStreetConn(id)) {
            try {
                nettyClient.createClient(street);
            } catch (Exception e) {
                // Any exception from createClient is turned into an assertion failure whose
                // message names the IP and port that were tried.
                Assert.isTrue(false,"连接失败，ip："+street.getPlcIp()+",port:"+street.getPlcPort());
            }
        }
        return Result.success();
    }

    @GetMapping("/disPlc")
    @ApiOperation("未连接的PLC")
    public Result<List<StreetConn.PlcStatus>> disConn() {
        return Result.success(StreetConn.disConnList());
    }

    @GetMapping("/plcStatus")
    @ApiOperation("返回连接异常的PLC数量")
    public Result<Integer> plcStatus() {
        // Returns the count that PlcService computes for PLCs whose connection is in an abnormal
        // state.
        return Result.success(plcService.plcStatus());
    }

    @GetMapping("/orderAction")
    @ApiOperation("执行的工单情况")
    public Result<Map> orderAction() {
        return Result.success(OrderAction.get());
    }
}
