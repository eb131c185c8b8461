// Stand-in for the Sina Weibo SDK's WeiboShareSDK (no registry serves the SDK): hands out the
// IWeiboShareAPI stand-in.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }
}
