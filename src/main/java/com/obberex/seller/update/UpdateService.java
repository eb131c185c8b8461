/*
 * Runs on the IntentService worker thread: reads the static downloadUrl, streams the response body
 * into a file in the app directory named after the URL's last path segment, then opens the system
 * package installer on that file. On a non-2xx status or any IO error the partial file is deleted
 * and a toast is posted to the main thread instead.
 */
package com.obberex.seller.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import network.NetworkClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import util2.MediaFileUtils;
import util2.ToastUtils;

/**
 * 下载新版本的安装包（地址在 downloadUrl）到应用目录，下完打开安装界面。
 */
public class UpdateService extends IntentService {
    /** 安装包地址，启动服务前设好 */
    public static String downloadUrl;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read once into a local, so the file name and the request both use the same URL even if
        // the static field changes meanwhile.
        String url = downloadUrl;
        File apk = new File(MediaFileUtils.getAppDirectory(), Uri.parse(url).getLastPathSegment());
        Request request = new Request.Builder().url(url).build();
        try (Response response = NetworkClient.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // writeAll copies the whole body; try-with-resources closes the sink and the response
            // even when it throws.
            try (BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                sink.writeAll(response.body().source());
            }
        } catch (IOException e) {
            e.printStackTrace();
            apk.delete();
            // Toasts must be shown from the main thread, so the message is posted to a Handler on
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessageToast(getApplicationContext(), "下载失败");
                }
            });
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the installer is started from a Service, which has no task of
        // its own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
