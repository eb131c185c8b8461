/*
 * Passes the raw body through unchanged and fans each outcome out to several alternative hooks, so
 * a subclass may override whichever hook names it already uses.
 */
package callback;

import http.HttpRequest;

/**
 * 把响应原文交给调用方。调用方各自覆写一个成功钩子和一个失败钩子，这里每个钩子都会被调用，
 * 没有覆写的什么也不做。
 */
public abstract class ResponseCallback extends ApiCallback<String> {

    public ResponseCallback() {
    }

    protected ResponseCallback(android.content.Context waitContext) {
        super(waitContext, null);
    }

    public void onSuccess(String response) {
    }

    public void onResponse(String response) {
    }

    public void successFinish(String response) {
    }

    public void onApiResult(String response) {
    }

    public void onFailure(HttpRequest request, Exception e) {
    }

    public void onError(HttpRequest request, Exception e) {
    }

    public void failFinish(HttpRequest request, Exception e) {
    }

    public void onNetworkError(HttpRequest request, Exception e) {
    }

    public void onApiError(HttpRequest request, Exception e) {
    }

    @Override
    public String parseResponse(String body) {
        // The body needs no parsing, so this step cannot fail.
        return body;
    }

    @Override
    public void onRequestSuccess(String response) {
        // Hooks fire in a fixed order: onSuccess, onResponse, successFinish, onApiResult.
        onSuccess(response);
        onResponse(response);
        successFinish(response);
        onApiResult(response);
    }

    @Override
    public void onRequestFailure(HttpRequest request, Exception e) {
        // Every failure, whatever its cause, reaches all five hooks, including onNetworkError and
        // onApiError.
        onFailure(request, e);
        onError(request, e);
        failFinish(request, e);
        onNetworkError(request, e);
        onApiError(request, e);
    }
}
