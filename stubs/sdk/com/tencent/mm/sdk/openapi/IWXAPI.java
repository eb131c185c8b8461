// Stand-in for the WeChat open SDK's IWXAPI: plays an installed WeChat that accepts every request
// and keeps the last one sent (getLastReq), so a test can read what the app shared.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
    private static SendMessageToWX.Req lastReq;
    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isWXAppSupportAPI() {
        return true;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }

    /** The last request sent through any IWXAPI, or null. */
    public static SendMessageToWX.Req getLastReq() {
        return lastReq;
    }
}
