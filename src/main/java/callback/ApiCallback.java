/*
 * Holds the optional wait dialog that all callbacks share. onRequestStart opens it when a context
 * was given and onRequestEnd closes it, so the two must be paired for each request. The three
 * abstract methods decide the result type and where success and failure go.
 */
package callback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import http.HttpRequest;

/**
 * 所有请求回调的根类。HttpRequest 在主线程里调用 onRequestStart，在后台线程里用 parseResponse
 * 把响应体转成 T，再回到主线程依次调用 onRequestEnd 和 onRequestSuccess / onRequestFailure。
 * 子类把结果交给调用方覆写的钩子。
 */
public abstract class ApiCallback<T> {
    private final Context waitContext;
    private final String waitMessage;
    /**
     * Set only between onRequestStart and onRequestEnd; null otherwise.
     */
    private Dialog waitDialog;

    protected ApiCallback() {
        this(null, null);
    }

    /**
     * waitContext 不为空时，请求期间在它上面显示一个等待框。
     */
    protected ApiCallback(Context waitContext, String waitMessage) {
        this.waitContext = waitContext;
        this.waitMessage = waitMessage;
    }

    /** 后台线程：把响应体转成结果，抛出的异常按失败处理 */
    public abstract T parseResponse(String body) throws Exception;

    public abstract void onRequestSuccess(T result);

    /** 网络错误、非 2xx 状态或解析失败 */
    public abstract void onRequestFailure(HttpRequest request, Exception e);

    public void onRequestStart(HttpRequest request) {
        if (waitContext != null) {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it. An
            // empty message falls back to a default text.
            waitDialog = ProgressDialog.show(waitContext, null,
                    TextUtils.isEmpty(waitMessage) ? "请稍候..." : waitMessage, true, false);
        }
    }

    /** 上传进度，0-100 */
    public void onRequestProgress(int percent) {
    }

    /** 结果交出之前调用 */
    public void onRequestEnd() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        // Cleared so that a second onRequestEnd call does nothing.
        waitDialog = null;
    }
}
