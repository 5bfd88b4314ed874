/*
 * REST endpoints that drive a pan-tilt-zoom camera identified by its database id. Every endpoint
 * first runs checkLogin, which looks for a cached login handle in CameraConnMap. When none is
 * stored, it loads the camera's address and credentials through CameraMapper, logs in via
 * LoginModule and caches the handle. Each movement, zoom, focus and iris action is a pair of
 * endpoints: the start endpoint calls a PtzControlModule Start method and the stop endpoint calls
 * the matching End method. The control calls receive the camera id, not the login handle.
 */
package com.ralbero.web.controller;

import com.ralbero.core.pojo.Result;
import com.ralbero.core.util.Assert;
import com.ralbero.web.entity.Camera;
import com.ralbero.web.lib.CameraConnMap;
import com.ralbero.web.lib.LoginModule;
import com.ralbero.web.lib.NetSDKLib;
import com.ralbero.web.lib.OrderInfo;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.mapper.CameraMapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "CameraControl", tags = "球机控制管理")
@RestController
@RequestMapping("/camera/control")
public class CameraControlController {

    private static final Logger log = LoggerFactory.getLogger(CameraControlController.class);
    /**
     * Used only by cameraLogin to load the camera's ip, port, user and password.
     */
    @Resource
    private CameraMapper cameraMapper;

    /**
     * Lets a client run the login step ahead of any control command. When a handle is already
     * cached for the id, it simply returns success.
     */
    @PostMapping("/{id}")
    @ApiOperation("球机登录")
    public Result login(@PathVariable Integer id) {
        checkLogin(id);
        return Result.success();
    }

    /**
     * Loads the camera row, logs in with its stored connection details and returns the handle. A
     * missing row, or a handle whose value is zero or below, goes to Assert with a failing
     * condition.
     */
    private NetSDKLib.LLong cameraLogin(Integer cameraId) {
        log.info("相机登录 cameraId:{}", cameraId);
        Camera camera = cameraMapper.selectById(cameraId);
        Assert.notNull(camera, "球机不存在");
        // The camera id is passed along with the credentials, in addition to the address, port,
        // user and password.
        NetSDKLib.LLong lLong = LoginModule.login(camera.getIp(), camera.getPort(), camera.getUser(), camera.getPassword(), cameraId);
        Assert.isTrue(lLong.longValue() > 0, "登陆失败");
        // Stored under the camera id, the key checkLogin reads, so later requests for the same id
        // skip the login.
        CameraConnMap.conn(cameraId, lLong);
        return lLong;
    }

    @PostMapping("/up/{id}")
    @ApiOperation("球机控制向上")
    public Result up(@PathVariable Integer id) {
        log.debug("球机控制向上");
        checkLogin(id);
        // Straight moves (up, down, left, right) pass 0 and 1 as the last two arguments, while the
        // four diagonal moves pass 1 and 1. Every PTZ call in this class passes 0x0 as its second
        // argument.
        PtzControlModule.ptzControlUpStart(id, 0x0, 0, 1);
        return Result.success();
    }

    @PostMapping("/up/stop/{id}")
    @ApiOperation("球机控制向上 停止")
    public Result upStop(@PathVariable Integer id) {
        log.debug("球机控制向上 停止");
        checkLogin(id);
        // Stop calls take only the camera id and the same 0x0 value as the start call. Nothing
        // links them to a particular earlier start request.
        PtzControlModule.ptzControlUpEnd(id, 0x0);
        return Result.success();
    }

    @PostMapping("/down/{id}")
    @ApiOperation("球机控制向下")
    public Result down(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlDownStart(id, 0x0, 0, 1);
        log.debug("球机控制向下");
        return Result.success();
    }

    @PostMapping("/down/stop/{id}")
    @ApiOperation("球机控制向下-停止")
    public Result downStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlDownEnd(id, 0x0);
        log.debug("球机控制向下 停止");
        return Result.success();
    }

    @PostMapping("/left/{id}")
    @ApiOperation("球机控制向左")
    public Result left(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlLeftStart(id, 0x0, 0, 1);
        log.debug("球机控制向左");
        return Result.success();
    }

    @PostMapping("/left/stop/{id}")
    @ApiOperation("球机控制左-停止")
    public Result leftStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlLeftEnd(id, 0x0);
        log.debug("球机控制向左 -停止");
        return Result.success();
    }

    @PostMapping("/leftUp/{id}")
    @ApiOperation("球机控制向左上")
    public Result leftUp(@PathVariable Integer id) {
        checkLogin(id);
        // A diagonal start passes 1 where the straight moves pass 0 in the third argument.
        PtzControlModule.ptzControlLeftUpStart(id, 0x0, 1, 1);
        log.debug("球机控制向上");
        return Result.success();
    }

    @PostMapping("/leftUp/stop/{id}")
    @ApiOperation("球机控制左上-停止")
    public Result leftUpStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlLeftUpEnd(id, 0x0);
        log.debug("球机控制向上 停止");
        return Result.success();
    }

    @PostMapping("/leftDown/{id}")
    @ApiOperation("球机控制向左下")
    public Result leftDown(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlLeftDownStart(id, 0x0, 1, 1);
        log.debug("球机控制左下");
        return Result.success();
    }

    @PostMapping("/leftDown/stop/{id}")
    @ApiOperation("球机控制左下-停止")
    public Result leftDownStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlLeftDownEnd(id, 0x0);
        log.debug("球机控制左下 停止");
        return Result.success();
    }

    @PostMapping("/right/{id}")
    @ApiOperation("球机控制向右")
    public Result right(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightStart(id, 0x0, 0, 1);
        log.debug("球机控制右");
        return Result.success();
    }

    @PostMapping("/right/stop/{id}")
    @ApiOperation("球机控制右-停止")
    public Result rightStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightEnd(id, 0x0);
        log.debug("球机控制右 停止");
        return Result.success();
    }

    @PostMapping("/rightUp/{id}")
    @ApiOperation("球机控制向右上")
    public Result rightUp(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightUpStart(id, 0x0, 1, 1);
        log.debug("球机控制右上");
        return Result.success();
    }

    @PostMapping("/rightUp/stop/{id}")
    @ApiOperation("球机控制右上-停止")
    public Result rightUpStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightUpEnd(id, 0x0);
        log.debug("球机控制右上 -停止");
        return Result.success();
    }

    @PostMapping("/rightDown/{id}")
    @ApiOperation("球机控制向右下")
    public Result rightDown(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightDownStart(id, 0x0, 1, 1);
        log.debug("球机控制右下");
        return Result.success();
    }

    @PostMapping("/rightDown/stop/{id}")
    @ApiOperation("球机控制右下-停止")
    public Result rightDownStop(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlRightDownEnd(id, 0x0);
        log.debug("球机控制右下 -停止");
        return Result.success();
    }

    /**
     * Zoom, focus and iris starts take a single value after 0x0 instead of two, and it is 1 in
     * each case.
     */
    @PostMapping("/zoomAdd/start/{id}")
    @ApiOperation("球机控制 变倍+")
    public Result ZoomAddStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlZoomAddStart(id, 0x0, 1);
        return Result.success();
    }

    /**
     * Ends the zoom-in motion through ptzControlZoomAddEnd for the same camera id.
     */
    @PostMapping("/zoomAdd/stop/{id}")
    @ApiOperation("球机控制 变倍+  停止")
    public Result ZoomAddEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlZoomAddEnd(id, 0x0);
        return Result.success();
    }

    @PostMapping("/zoomDec/start/{id}")
    @ApiOperation("球机控制 变倍-")
    public Result ZoomDecStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlZoomDecStart(id, 0x0, 1);
        return Result.success();
    }

    @PostMapping("/zoomDec/stop/{id}")
    @ApiOperation("球机控制 变倍-  停止")
    public Result ZoomDecEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlZoomDecEnd(id, 0x0);
        return Result.success();
    }

    /**
     * Same start/stop pattern as zoom, calling the focus methods of PtzControlModule.
     */
    @PostMapping("/focusAdd/start/{id}")
    @ApiOperation("球机控制 变焦 +")
    public Result FocusAddStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlFocusAddStart(id, 0x0, 1);
        return Result.success();
    }

    @PostMapping("/focusAdd/stop/{id}")
    @ApiOperation("球机控制 变焦+  停止")
    public Result focusAddEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlFocusAddEnd(id, 0x0);
        return Result.success();
    }

    @PostMapping("/focusDec/start/{id}")
    @ApiOperation("球机控制 变焦 -")
    public Result FocusDecStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlFocusDecStart(id, 0x0, 1);
        return Result.success();
    }

    @PostMapping("/focusDec/stop/{id}")
    @ApiOperation("球机控制 变焦-  停止")
    public Result focusDecEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlFocusDecEnd(id, 0x0);
        return Result.success();
    }


    /**
     * Same start/stop pattern as zoom and focus, calling the iris methods.
     */
    @PostMapping("/irisAdd/start/{id}")
    @ApiOperation("球机控制 光圈 +")
    public Result irisAddStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlIrisAddStart(id, 0x0, 1);
        return Result.success();
    }

    @PostMapping("/irisAdd/stop/{id}")
    @ApiOperation("球机控制 光圈+  停止")
    public Result irisAddEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlIrisAddEnd(id, 0x0);
        return Result.success();
    }

    @PostMapping("/irisDec/start/{id}")
    @ApiOperation("球机控制 光圈 -")
    public Result irisDecStart(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlIrisDecStart(id, 0x0, 1);
        return Result.success();
    }

    @PostMapping("/irisDec/stop/{id}")
    @ApiOperation("球机控制 光圈-  停止")
    public Result irisDecEnd(@PathVariable Integer id) {
        checkLogin(id);
        PtzControlModule.ptzControlIrisDecEnd(id, 0x0);
        return Result.success();
    }


    /**
     * Triggers an immediate snapshot on the camera. Every request sends an OrderInfo built from
     * the same literal values.
     */
    @PostMapping("/pic/{id}")
    @ApiOperation("立即拍照")
    public Result pic(@PathVariable Integer id) {
        checkLogin(id);
        OrderInfo orderInfo = new OrderInfo(0L, "SRM123", "AAA", 1, 1, "C5", true);
        // The snapshot call's return value is written to standard output only. The HTTP response
        // is always the plain success Result.
        System.out.println(PtzControlModule.pic(id, 0x0, orderInfo));
        return Result.success();
    }

    /**
     * Logs in only when CameraConnMap holds no handle for this id. An existing handle is reused
     * without any check here that it still works. The handle returned by cameraLogin is dropped,
     * because the control calls take the camera id.
     */
    private void checkLogin(Integer cameraId) {
        if (CameraConnMap.getConnId(cameraId) == null) {
            cameraLogin(cameraId);
        }
    }
}
