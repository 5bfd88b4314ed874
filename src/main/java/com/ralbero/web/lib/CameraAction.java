/*
 * Runs once at Spring Boot startup to initialise the SDK and register the injected
 * CaptureReceiveCB bean as its snapshot callback.
 */
package com.ralbero.web.lib;

import javax.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class CameraAction implements ApplicationRunner {

    @Resource
    private CaptureReceiveCB captureReceiveCB;

    /**
     * Makes the Spring bean CaptureReceiveCB the SDK's snapshot callback.
     */
    @Override
    public void run(ApplicationArguments args) throws Exception {
        // The SDK is set up through LoginModule.init before the callback is set on
        // LoginModule.netsdk.
        LoginModule.init();
        LoginModule.netsdk.CLIENT_SetSnapRevCallBack(captureReceiveCB, null);
    }
}
