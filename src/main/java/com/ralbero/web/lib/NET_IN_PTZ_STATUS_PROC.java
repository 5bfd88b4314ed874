/*
 * Input struct for registering a PTZ status callback; dwSize holds the struct's own size.
 */
package com.ralbero.web.lib;

/**
 * 设置回调输入参数
 */
public class NET_IN_PTZ_STATUS_PROC extends NetSDKLib.SdkStructure {
    public int dwSize = this.size();
    public int nChannel;
    public NetSDKLib.fPTZStatusProcCallBack cbPTZStatusProc;
    public long dwUser;
}
