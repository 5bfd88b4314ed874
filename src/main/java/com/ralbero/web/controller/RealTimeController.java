/*
 * Exposes POST /realTime, which returns the list of real-time monitoring entries built by
 * RealTimeService, wrapped in a Result.
 */
package com.ralbero.web.controller;

import com.ralbero.core.pojo.Result;
import com.ralbero.web.pojo.realTime.RealTime;
import com.ralbero.web.service.RealTimeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "realTime", tags = "实时监控")
@RestController
@RequestMapping("/realTime")
public class RealTimeController {

    @Resource
    private RealTimeService realTimeService;

    @PostMapping("")
    @ApiOperation("实时列表")
    public Result<List<RealTime>> realTimes() {
    	
        // The endpoint takes no parameters; all selection happens inside the service.
        return Result.success(realTimeService.realTimes());
    }
}
