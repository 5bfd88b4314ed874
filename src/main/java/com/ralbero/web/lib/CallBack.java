/*
 * Holds the callback classes handed to the camera SDK, each reacting to one native event. The
 * disconnect handler maps the SDK login handle back to a camera id through CameraConnMap and logs
 * it. The download-position handler treats a size of -1 as the end of a download: it drops the
 * play handle from OrderRealtime and starts a StopDownLoadThread. The reconnect handler only logs,
 * and the PTZ status handler reads the native buffer into a location struct.
 */
package com.ralbero.web.lib;

import com.sun.jna.Pointer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallBack {

    private static final Logger log = LoggerFactory.getLogger(CallBack.class);

    /**
     // 设备断线回调: 通过 CLIENT_Init 设置该回调函数，当设备出现断线时，SDK会调用该函数
     */
    public static class DisConnectCallBack implements NetSDKLib.fDisConnect {

        @Override
        public void invoke(NetSDKLib.LLong lLoginID, String pchDVRIP, int nDVRPort, Pointer dwUser) {
            // The login handle is looked up in CameraConnMap.loginMap, so an unregistered handle
            // logs the camera as null.
            Integer cameraId = CameraConnMap.getCameraIdByLoginId(lLoginID);
            log.error("球机：{}掉线", cameraId);
        }
    }

    /**
     // 视频流回调函数: 见 fTimeDownLoadPosCallBack
     */
    public static class Mp4ReceiveCB implements NetSDKLib.fTimeDownLoadPosCallBack {

        @Override
        public void invoke(NetSDKLib.LLong lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NetSDKLib.NET_RECORDFILE_INFO.ByValue recordfileinfo, Pointer dwUser) {
            // The SDK reports -1 as the downloaded size once a download ends; any other value is
            // progress and is ignored.
            if (dwDownLoadSize == -1) {
                // The order number returned by overDownload is not used here; the call only
                // removes the play handle's entry.
                OrderRealtime.overDownload(lPlayHandle);
                StopDownLoadThread stopDownLoadThread = new StopDownLoadThread(lPlayHandle);
                stopDownLoadThread.start();
            }
        }

    }

    /**
     // 设备重连回调: 通过 CLIENT_SetAutoReconnect() 设置该回调函数，当已断线的设备重连成功时，SDK会调用该函数
     */
    public static class HaveReConnect implements NetSDKLib.fHaveReConnect {

        @Override
        public void invoke(NetSDKLib.LLong m_hLoginHandle, String pchDVRIP, int nDVRPort, Pointer dwUser) {
            log.info("球机：{}重连,loginId:{}", pchDVRIP, m_hLoginHandle.longValue());
            System.out.printf("ReConnect Device[%s] Port[%d]\n", pchDVRIP, nDVRPort);

        }
    }

    /**
     // 云台信息回调: 见 fPTZStatusProcCallback
     */
    public static class CBPTZStatusProcCallBack implements NetSDKLib.fPTZStatusProcCallBack {

        private CBPTZStatusProcCallBack() {

        }

        /**
         * Holder-class singleton: the instance is built when getInstance first touches
         * CallBackHolder, and the JVM's class initialisation makes that happen once even under
         * concurrent calls.
         */
        private static class CallBackHolder {

            private static CBPTZStatusProcCallBack instance = new CBPTZStatusProcCallBack();
        }

        public static CBPTZStatusProcCallBack getInstance() {
            return CallBackHolder.instance;
        }

        @Override
        public void invoke(NetSDKLib.LLong lLoginId, NetSDKLib.LLong lAttachHandle, Pointer pBuf, int dwBufLen, long dwUser) {

            NetSDKLib.NET_PTZ_LOCATION_INFO PTZInfo = new NetSDKLib.NET_PTZ_LOCATION_INFO();
            // Copies the native buffer into the freshly created location struct through
            // ToolKits.GetPointerData.
            ToolKits.GetPointerData(pBuf, PTZInfo);
        }
    }
}
