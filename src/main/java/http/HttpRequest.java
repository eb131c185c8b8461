/*
 * Wraps a built OkHttp Request and runs it asynchronously on the shared NetworkClient, using one
 * static Handler to move the end, success, failure and progress callbacks onto the main thread.
 * execute calls onRequestStart on the caller's thread. On success it parses the body with the
 * callback, then posts onRequestEnd and onRequestSuccess; on failure it posts onRequestEnd and
 * onRequestFailure. With reportProgress set, the body is wrapped so the bytes written become
 * percentage updates.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import callback.ApiCallback;
import network.NetworkClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 组装好的请求。execute 在 NetworkClient 的 OkHttp 上异步发出，结果回到主线程交给回调。
 */
public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final boolean reportProgress;

    public HttpRequest(Request request, boolean reportProgress) {
        this.request = request;
        this.reportProgress = reportProgress;
    }

    public void execute(ApiCallback<?> callback) {
        // Goes through the generic helper so the parsed result keeps the callback's type parameter
        // T.
        run(callback);
    }

    private <T> void run(final ApiCallback<T> callback) {
        callback.onRequestStart(this);
        // Wraps the body only when progress is wanted; the wrapper reports the original body's
        // content type and length.
        Request r = reportProgress ? request.newBuilder().post(new ProgressBody(request.body(), callback)).build() : request;
        NetworkClient.getInstance().getClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Reads the whole body on the OkHttp thread; a non-2xx status is then turned
                    // into an IOException, which the catch below sends to fail.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    // Parsing runs on the background thread, so a parse exception also ends in
                    // fail instead of reaching the main thread.
                    final T result = callback.parseResponse(body);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRequestEnd();
                            callback.onRequestSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, e);
                } finally {
                    // Closes the response on every path, including status and parse failures.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts onRequestEnd before onRequestFailure, in the same order the success path uses.
     */
    private void fail(final ApiCallback<?> callback, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestEnd();
                callback.onRequestFailure(HttpRequest.this, e);
            }
        });
    }

    /** 数一数写出的字节，把上传进度（百分比）报到主线程 */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ApiCallback<?> callback;

        ProgressBody(RequestBody body, ApiCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Percentage of the declared length: 2,500 of 10,000 bytes gives 25, and an
                    // unknown or zero length reports 100.
                    final int p = total > 0 ? (int) (written * 100 / total) : 100;
                    // Posts only when the whole-number percent changes, so many small writes do
                    // not flood the main thread with identical values.
                    if (p != percent) {
                        percent = p;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRequestProgress(p);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            // Flushes the counting buffer so its bytes reach the real sink, and are counted,
            // before writeTo returns.
            counting.flush();
        }
    }
}
