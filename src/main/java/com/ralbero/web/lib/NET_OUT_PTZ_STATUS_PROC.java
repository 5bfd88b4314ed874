/*
 * Output struct for PTZ status registration; carries only its size.
 */
package com.ralbero.web.lib;

/**
 * 设置回调输出参数
 */
public class NET_OUT_PTZ_STATUS_PROC extends NetSDKLib.SdkStructure {
    public int dwSize = this.size();
}
