/*
 * Resolves the app folder and its images subfolder on external storage, creating each one on
 * demand.
 */
package com.obberex.seller.mine.sign;

import android.os.Environment;

import java.io.File;

/**
 * 签到圈拍照文件的存放目录（外部存储），取用时自动创建。
 */
public class FileStorage {

    public static File getDirectory() {
        return mkdirs(new File(Environment.getExternalStorageDirectory(), "obberex_seller"));
    }

    public static File getImageDir() {
        return mkdirs(new File(getDirectory(), "images"));
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            // Only a missing directory is created, and an existing one is returned as it is.
            dir.mkdirs();
        }
        return dir;
    }
}
