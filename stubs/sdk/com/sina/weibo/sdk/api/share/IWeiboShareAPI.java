// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: plays an installed Weibo that accepts every
// request and keeps the last one sent (getLastRequest), so a test can read what the app shared.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public class IWeiboShareAPI {
    private static SendMultiMessageToWeiboRequest lastRequest;
    IWeiboShareAPI() {
    }

    public boolean registerApp() {
        return true;
    }

    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        return true;
    }

    /** The last request sent through any IWeiboShareAPI, or null. */
    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }
}
