/*
 * Static factories that start a FormRequestBuilder fixed to the POST or GET method.
 */
package http;

import builder.FormRequestBuilder;

/**
 * 请求入口：HttpClient.post().url(...).params(...).build().execute(callback)。
 */
public class HttpClient {

    public static FormRequestBuilder post() {
        return new FormRequestBuilder("POST");
    }

    /** 参数放在查询串里 */
    public static FormRequestBuilder get() {
        return new FormRequestBuilder("GET");
    }
}
