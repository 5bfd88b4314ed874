/*
 * Owns the one SDK binding and logs cameras in: login first makes sure the SDK is initialised with
 * the disconnect and reconnect callbacks, then asks the camera for a handle.
 */
package com.ralbero.web.lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginModule {

    private static final Logger log = LoggerFactory.getLogger(LoginModule.class);

    public static NetSDKLib netsdk = NetSDKLib.NETSDK_INSTANCE;

    // Held here so that the SDK's callbacks are never collected.
    private static CallBack.DisConnectCallBack disConnect = new CallBack.DisConnectCallBack();
    private static CallBack.HaveReConnect haveReConnect = new CallBack.HaveReConnect();

    /**
     * Set only by a successful CLIENT_Init; while it is false, the next init call tries again.
     */
    private static boolean init = false;

    /**
     * Initialises the SDK once, whoever asks first.
     */
    public static synchronized void init() {
        if (!init) {
            init = netsdk.CLIENT_Init(disConnect, null);
            // Reconnect registration runs on every attempt until CLIENT_Init succeeds.
            netsdk.CLIENT_SetAutoReconnect(haveReConnect, null);
        }
    }

    /**
     * Returns the login handle, 0 when the camera refuses.
     */
    public static NetSDKLib.LLong login(String ip, Integer port, String user, String password, Integer cameraId) {
        init();
        NetSDKLib.LLong loginHandle = netsdk.CLIENT_Login(ip, port, user, password);
        // A zero handle is still returned after logging, so callers must check longValue()
        // themselves.
        if (loginHandle.longValue() == 0) {
            log.error("球机登录失败 cameraId:{},ip:{},port:{}", cameraId, ip, port);
        }
        return loginHandle;
    }
}
