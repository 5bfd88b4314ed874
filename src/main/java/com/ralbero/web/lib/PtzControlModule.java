/*
 * Drives cameras by their id: each public method first fetches the login handle, and returns false
 * and logs when the camera has none, so a camera must be logged in before any command. Moves, lens
 * changes and presets all end in control, which makes one CLIENT_PTZControl call. Every manual
 * move is a pair: Start sends the command with the caller's speeds and stop flag 0, and End sends
 * the same command with zero speeds and flag 1. pic and downloadMp4 leave state in OrderCmdSerial
 * and OrderRealtime so that SDK callbacks can tie their results to an order.
 */
package com.ralbero.web.lib;

import com.ralbero.common.util.PathUtil;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PTZ, snapshot and video download of a camera, by camera id: each takes the login handle from CameraConnMap and
 * does nothing but log for a camera that is not logged in.
 */
public class PtzControlModule {

    private static final Logger log = LoggerFactory.getLogger(PtzControlModule.class);

    /**
     * The binding LoginModule initialises, so SDK state and login handles are shared with it.
     */
    private static NetSDKLib netsdk = LoginModule.netsdk;

    // Held here so that the SDK's callback is never collected.
    private static CallBack.Mp4ReceiveCB mp4ReceiveCB = new CallBack.Mp4ReceiveCB();

    /**
     * Speed of the slow move to a preset.
     */
    private static int SLOW_SPEED = 1;

    /**
     * ptzControlUpStart(7, 0, 3, 5) becomes CLIENT_PTZControl(handle of camera 7, 0, 1, 3, 5, 0);
     * ptzControlUpEnd(7, 0) then sends command 1 again with 0, 0 and stop 1.
     */
    public static boolean ptzControlUpStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_UP, lParam1, lParam2, false);
    }

    public static boolean ptzControlUpEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_UP, 0, 0, true);
    }

    public static boolean ptzControlDownStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_DOWN, lParam1, lParam2, false);
    }

    public static boolean ptzControlDownEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_DOWN, 0, 0, true);
    }

    public static boolean ptzControlLeftStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT, lParam1, lParam2, false);
    }

    public static boolean ptzControlLeftEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT, 0, 0, true);
    }

    public static boolean ptzControlRightStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT, lParam1, lParam2, false);
    }

    public static boolean ptzControlRightEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT, 0, 0, true);
    }

    public static boolean ptzControlLeftUpStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT_UP, lParam1, lParam2, false);
    }

    public static boolean ptzControlLeftUpEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT_UP, 0, 0, true);
    }

    public static boolean ptzControlLeftDownStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT_DOWN, lParam1, lParam2, false);
    }

    public static boolean ptzControlLeftDownEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_LEFT_DOWN, 0, 0, true);
    }

    public static boolean ptzControlRightUpStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT_UP, lParam1, lParam2, false);
    }

    public static boolean ptzControlRightUpEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT_UP, 0, 0, true);
    }

    public static boolean ptzControlRightDownStart(Integer cameraId, int nChannelID, int lParam1, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT_DOWN, lParam1, lParam2, false);
    }

    public static boolean ptzControlRightDownEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_RIGHT_DOWN, 0, 0, true);
    }

    /**
     * Lens commands take one speed: lParam1 is fixed at 0 and the caller's value goes to lParam2,
     * e.g. ptzControlZoomAddStart(7, 0, 4) sends command 9 with 0 and 4.
     */
    public static boolean ptzControlZoomAddStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_ZOOM_ADD, 0, lParam2, false);
    }

    /**
     * The End of a lens change repeats only its command; the speed given at the start is not sent
     * again.
     */
    public static boolean ptzControlZoomAddEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_ZOOM_ADD, 0, 0, true);
    }

    public static boolean ptzControlZoomDecStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_ZOOM_DEC, 0, lParam2, false);
    }

    public static boolean ptzControlZoomDecEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_ZOOM_DEC, 0, 0, true);
    }

    /**
     * Focus and iris follow the zoom pattern, using commands 11 to 14.
     */
    public static boolean ptzControlFocusAddStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_FOCUS_ADD, 0, lParam2, false);
    }

    public static boolean ptzControlFocusAddEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_FOCUS_ADD, 0, 0, true);
    }

    public static boolean ptzControlFocusDecStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_FOCUS_DEC, 0, lParam2, false);
    }

    public static boolean ptzControlFocusDecEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_FOCUS_DEC, 0, 0, true);
    }

    public static boolean ptzControlIrisAddStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_IRIS_ADD, 0, lParam2, false);
    }

    public static boolean ptzControlIrisAddEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_IRIS_ADD, 0, 0, true);
    }

    public static boolean ptzControlIrisDecStart(Integer cameraId, int nChannelID, int lParam2) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_IRIS_DEC, 0, lParam2, false);
    }

    public static boolean ptzControlIrisDecEnd(Integer cameraId, int nChannelID) {
        return control(cameraId, nChannelID, NetSDKLib.PTZ_CMD_IRIS_DEC, 0, 0, true);
    }

    /**
     * Sets preset ptzId at the camera's current position.
     */
    public static boolean ptz(Integer ptzId, String name, Integer cameraId) {
        // The name is only logged and never reaches the camera; the preset goes to channel 0 at
        // the position the camera holds when this runs.
        log.info("设置预置点 cameraId:{},ptzId:{},name:{}", cameraId, ptzId, name);
        // ptzId travels in lParam2; a null ptzId throws NullPointerException while it is unboxed
        // to int.
        return control(cameraId, 0, NetSDKLib.PTZ_CMD_PRESET_SET, 0, ptzId, false);
    }

    /**
     * Goes to preset ptzId.
     */
    public static boolean toPtz(Integer ptzId, Integer cameraId) {
        return control(cameraId, 0, NetSDKLib.PTZ_CMD_PRESET_GOTO, 0, ptzId, false);
    }

    /**
     * Goes to preset x slowly.
     */
    public static boolean toPtzSlow(Integer cameraId, Integer x) {
        // Differs from toPtz only in lParam1, which is SLOW_SPEED rather than 0, and in taking
        // cameraId first.
        return control(cameraId, 0, NetSDKLib.PTZ_CMD_PRESET_GOTO, SLOW_SPEED, x, false);
    }

    /**
     * Turns a full circle, then goes to preset ptzId when there is one.
     */
    public static boolean turn360C8(Integer cameraId, Integer ptzId) {
        // turn360C8(3, null) sends only command 17; turn360C8(3, 4) then sends command 16 for
        // preset 4 at once, without waiting for the turn to end, and returns that call's result.
        boolean turned = control(cameraId, 0, NetSDKLib.PTZ_CMD_TURN_360, 0, 0, false);
        if (turned && ptzId != null) {
            return toPtz(ptzId, cameraId);
        }
        // Reached when the turn was refused, giving false, or when there is no preset to go to.
        return turned;
    }

    /**
     * Asks for a snapshot; CaptureReceiveCB gets it under a new serial that names orderInfo in OrderCmdSerial.
     */
    public static boolean pic(Integer cameraId, int nChannelID, OrderInfo orderInfo) {
        NetSDKLib.LLong loginHandle = loginHandle(cameraId);
        if (loginHandle == null) {
            return false;
        }
        // The serial is stored before the request so that a picture delivered on the SDK's
        // callback thread finds its order even when it arrives before CLIENT_SnapPicture returns.
        Integer serial = OrderCmdSerial.nextSerial();
        OrderCmdSerial.put(serial, orderInfo);
        boolean snapped = netsdk.CLIENT_SnapPicture(loginHandle, nChannelID, serial);
        if (!snapped) {
            // A refused request brings no picture, so its entry is removed; orderInfo must be
            // non-null, since this log line calls getOrderNum on it.
            OrderCmdSerial.remove(serial);
            log.error("抓图失败 cameraId:{},orderNum:{}", cameraId, orderInfo.getOrderNum());
        }
        return snapped;
    }

    /**
     * Downloads the camera's video from startTime to endTime into path; the download is registered for orderNum in
     * OrderRealtime and ended by CallBack.Mp4ReceiveCB.
     */
    public static boolean downloadMp4(Integer cameraId, String path, String orderNum, LocalDateTime startTime, LocalDateTime endTime) {
        NetSDKLib.LLong loginHandle = loginHandle(cameraId);
        if (loginHandle == null) {
            return false;
        }
        // Creates the folders of path so the SDK can write the file there; the returned File is
        // not used.
        PathUtil.getFile(path);
        // Always channel 0; both times become epoch seconds, and the one shared mp4ReceiveCB
        // serves every download, receiving the play handle that is registered below.
        NetSDKLib.LLong playHandle = netsdk.CLIENT_DownloadByTime(loginHandle, 0, epochSecond(startTime), epochSecond(endTime), path, mp4ReceiveCB, null);
        // A zero handle means no download started, so nothing is registered for the order.
        if (playHandle.longValue() == 0) {
            log.error("下载录像失败 cameraId:{},orderNum:{}", cameraId, orderNum);
            return false;
        }
        // Pairs playHandle with orderNum only after the SDK has accepted the download.
        OrderRealtime.startDownload(playHandle, orderNum);
        log.info("下载录像 cameraId:{},orderNum:{},path:{}", cameraId, orderNum, path);
        return true;
    }

    /**
     * Reads the time in the JVM's default zone, e.g. 08:00 on a UTC+8 server is 00:00 UTC, so the
     * zone setting decides which stretch of video is fetched.
     */
    private static long epochSecond(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Shared by every PTZ command: converts stop to the SDK's 1 or 0 and, on refusal, logs the
     * command and both parameters, e.g. a refused up move at speeds 4 and 0 logs
     * command:1,param:4,0.
     */
    private static boolean control(Integer cameraId, int nChannelID, int command, int lParam1, int lParam2, boolean stop) {
        NetSDKLib.LLong loginHandle = loginHandle(cameraId);
        if (loginHandle == null) {
            return false;
        }
        boolean done = netsdk.CLIENT_PTZControl(loginHandle, nChannelID, command, lParam1, lParam2, stop ? 1 : 0);
        if (!done) {
            log.error("云台控制失败 cameraId:{},command:{},param:{},{}", cameraId, command, lParam1, lParam2);
        }
        return done;
    }

    /**
     * The missing handle is logged once here, so callers just return false.
     */
    private static NetSDKLib.LLong loginHandle(Integer cameraId) {
        NetSDKLib.LLong loginHandle = CameraConnMap.getConnId(cameraId);
        if (loginHandle == null) {
            log.error("球机未登录 cameraId:{}", cameraId);
        }
        return loginHandle;
    }
}
