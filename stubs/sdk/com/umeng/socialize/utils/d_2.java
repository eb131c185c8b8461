// Stand-in for UMeng Social's obfuscated context holder utils.d_2: field e holds the running
// application (read from the platform's ActivityThread when the class is first used).
package com.umeng.socialize.utils;

import android.content.Context;

public class d_2 {
    public static Context e = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
