/*
 * Adapts ApiCallback<String> to pages that implement ApiListener. The raw response body passes
 * through unparsed, and each event from HttpRequest fans out to several listener hooks tagged with
 * the request code. Success calls every result hook in a fixed order and then onFinish; failure
 * calls every error hook and then onFinish. All hooks have empty defaults, so a page reacts only
 * through the hooks it overrides.
 */
package task;

import android.app.Activity;

import callback.ApiCallback;
import http.HttpRequest;

/**
 * 把一次请求的结果连同请求码交给实现了 ApiListener 的页面，页面按请求码区分是哪一个请求。
 * showWaiting 为 true 时请求期间显示等待框。
 */
public class RequestTask extends ApiCallback<String> {

    /**
     * 各页面只覆写自己用到的钩子：一个结果钩子、一个失败钩子，再加进度或结束钩子。
     * 每个钩子都会被调用，没有覆写的什么也不做。
     */
    public interface ApiListener {
        default void onStart(int requestCode) {}

        default void onSuccess(String response, int requestCode) {}

        default void onResponse(String response, int requestCode) {}

        default void onResult(String response, int requestCode) {}

        default void onApiResult(String response, int requestCode) {}

        default void onRequestResult(String response, int requestCode) {}

        default void onAvatarUploaded(String response, int requestCode) {}

        default void onFailure(HttpRequest request, Exception e) {}

        default void onError(HttpRequest request, Exception e) {}

        default void onNetworkError(HttpRequest request, Exception e) {}

        default void onApiError(HttpRequest request, Exception e) {}

        default void onUploadError(HttpRequest request, Exception e) {}

        /** 请求失败后调用 */
        default void onRequestError(int requestCode) {}

        default void onErrorCode(int requestCode) {}

        /** 上传进度，0-100 */
        default void onProgress(int percent) {}

        default void onApiProgress(int percent) {}

        default void onUploadProgress(int percent) {}

        /** 成功或失败之后调用 */
        default void onFinish(int requestCode) {}
    }

    private final int requestCode;
    private final ApiListener listener;

    public RequestTask(Activity activity, boolean showWaiting, int requestCode, ApiListener listener) {
        this(activity, showWaiting, null, requestCode, listener);
    }

    public RequestTask(Activity activity, boolean showWaiting, String waitMessage, int requestCode, ApiListener listener) {
        // Passes the activity to ApiCallback only when showWaiting is true, and null otherwise,
        // together with the optional message.
        super(showWaiting ? activity : null, waitMessage);
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void onRequestStart(HttpRequest request) {
        // The superclass's start handling runs before the listener's onStart.
        super.onRequestStart(request);
        listener.onStart(requestCode);
    }

    @Override
    public void onRequestProgress(int percent) {
        // Every progress hook gets the same 0-100 value, in this order.
        listener.onProgress(percent);
        listener.onApiProgress(percent);
        listener.onUploadProgress(percent);
    }

    @Override
    public String parseResponse(String body) {
        // Returns the body as is; pages parse the string themselves.
        return body;
    }

    @Override
    public void onRequestSuccess(String response) {
        // The hooks run one after another on the main thread, so an exception thrown by one stops
        // the ones after it, including onFinish.
        listener.onSuccess(response, requestCode);
        listener.onResponse(response, requestCode);
        listener.onResult(response, requestCode);
        listener.onApiResult(response, requestCode);
        listener.onRequestResult(response, requestCode);
        listener.onAvatarUploaded(response, requestCode);
        listener.onFinish(requestCode);
    }

    @Override
    public void onRequestFailure(HttpRequest request, Exception e) {
        listener.onFailure(request, e);
        listener.onError(request, e);
        listener.onNetworkError(request, e);
        listener.onApiError(request, e);
        listener.onUploadError(request, e);
        // The request-code error hooks come after the exception hooks, and onFinish is last on
        // both paths.
        listener.onRequestError(requestCode);
        listener.onErrorCode(requestCode);
        listener.onFinish(requestCode);
    }
}
