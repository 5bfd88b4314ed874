/*
 * Exposes one GET endpoint that calls a remote user-center service over HTTP and relays its JSON
 * body, parsed into a Result, as this endpoint's own response. The service's base address comes
 * from the userUrl property. An IOException from the call is logged and then passed to
 * Assert.isTrue with a false condition.
 */
package com.ralbero.web.controller;

import com.alibaba.fastjson.JSONObject;
import com.ralbero.common.util.HttpUtil;
import com.ralbero.core.pojo.Result;
import com.ralbero.core.util.Assert;
import com.ralbero.web.pojo.IndexVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "AppCenterController", tags = "用户中心")
@RequestMapping("/app")
@RestController(value = "AppCenterController")
public class AppCenterController {
    private static final Logger log = LoggerFactory.getLogger(AppCenterController.class);

    /**
     * Base address of the user-center service. The path starting with a slash is appended
     * directly, so a value ending in a slash yields a double slash.
     */
    @Value("${userUrl}")
    private String userUrl;

    @GetMapping("/userCenter")
    @ApiOperation(value = "用户中心")
    public Result<IndexVO> userCenter() {
        Result result = null;
        try {
            String res = HttpUtil.doGet(userUrl + "/api/app/userCenter");
            // The body is parsed into a raw Result, so its fields are whatever the remote JSON
            // holds.
            result = JSONObject.parseObject(res, Result.class);
        } catch (IOException e) {
            log.error("请求用户中心地址失败:{}", e);
            Assert.isTrue(false, "请求用户中心地址失败");
        }
        return result;
    }
}
