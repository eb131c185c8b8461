// Stand-in for the WeChat open SDK's WXAPIFactory (no registry serves the SDK): hands out the
// IWXAPI stand-in, which keeps the last request sent instead of opening WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI();
    }
}
