/*
 * Runs CLIENT_StopDownload for one play handle on its own thread and logs the SDK's answer; each
 * instance stops one download and, being a Thread, can be started only once.
 */
package com.ralbero.web.lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops a finished download off the SDK's callback thread.
 */
public class StopDownLoadThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(StopDownLoadThread.class);

    private NetSDKLib.LLong lPlayHandle;

    public StopDownLoadThread(NetSDKLib.LLong lPlayHandle) {
        this.lPlayHandle = lPlayHandle;
    }

    @Override
    public void run() {
        boolean stopped = LoginModule.netsdk.CLIENT_StopDownload(lPlayHandle);
        log.info("停止下载 playHandle:{},result:{}", lPlayHandle.longValue(), stopped);
    }
}
