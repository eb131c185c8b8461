/*
 * Downloads the first given URL on a background thread through the shared OkHttp client and
 * decodes the response body into a Bitmap. Back on the main thread, a decoded bitmap is sent to
 * the handler with what = 1. On failure a toast is shown unless the activity is finishing.
 */
package util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import network.NetworkClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载一张图片，成功后以 what = 1、obj = Bitmap 交给 handler（由界面存入相册）。
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private final Activity activity;
    private final Handler handler;

    public ImageDownloadTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // 走应用的 HTTP 层（NetworkClient），与其它请求同一出口
        try (Response response = NetworkClient.getInstance().getClient()
                .newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            // A response that is not successful and a body that cannot be decoded both give null;
            // try-with-resources closes the response.
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            handler.obtainMessage(1, bitmap).sendToTarget();
        } else if (!activity.isFinishing()) {
            AppUtils.showToast(activity, "图片下载失败");
        }
    }
}
