// Stand-in for UMeng Social's PlatformConfig: keeps the app keys per platform; no platform is
// contacted.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import sharing.SharePlatform;

/**
 * Stores each platform's keys; setWeixin fills both WeChat platforms with one pair.
 */
public class PlatformConfig {
    private static final Map<SharePlatform, String[]> keys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        keys.put(SharePlatform.WEIXIN, new String[]{appId, appSecret});
        keys.put(SharePlatform.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        keys.put(SharePlatform.SINA, new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put(SharePlatform.QQ, new String[]{appId, appKey});
    }
}
