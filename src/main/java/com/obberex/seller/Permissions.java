package com.obberex.seller;

public final class Permissions {

    // 推送相关权限
    public static final class JpushPermission {
        /**
         * Push permission name, prefixed with the application ID com.obberex.seller.
         */
        public static final String JPUSH_MESSAGE = "com.obberex.seller.permission.JPUSH_MESSAGE";
    }
}
