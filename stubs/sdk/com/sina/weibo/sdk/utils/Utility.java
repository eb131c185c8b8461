// Stand-in for the Sina Weibo SDK's Utility (generateGUID: a fresh unique id per call).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
