/*
 * Collects a method, a URL, ordered parameters and file parts, then turns them into an HttpRequest
 * in build(). GET puts the non-null parameters into the query string and ignores files. Any other
 * method is sent as POST, with a url-encoded body when no file was added and a multipart body
 * otherwise.
 */
package builder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import http.HttpRequest;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 组装表单请求：没有文件时 url-encoded，加了文件时 multipart/form-data。值为 null 的参数不发送。
 */
public class FormRequestBuilder {
    private final String method;
    private String url;
    /**
     * Insertion order is kept in the encoded output; adding a key again replaces its value in
     * place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Each entry is {field name, file name, File} and is read back by position in build().
     */
    private final List<Object[]> files = new ArrayList<>();

    public FormRequestBuilder(String method) {
        this.method = method;
    }

    public FormRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public FormRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public FormRequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public FormRequestBuilder addFile(String field, String fileName, File file) {
        files.add(new Object[]{field, fileName, file});
        return this;
    }

    public HttpRequest build() {
        if ("GET".equals(method)) {
            // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https
            // URL.
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                // A parameter added with a null value is skipped, so {a:"1", b:null} becomes ?a=1.
                if (p.getValue() != null) u.addQueryParameter(p.getKey(), p.getValue());
            }
            return new HttpRequest(new Request.Builder().url(u.build()).get().build(), false);
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() != null) form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() != null) multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Object[] f : files) {
                // Every file is sent as application/octet-stream, whatever its real type.
                multipart.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.get("application/octet-stream"), (File) f[2]));
            }
            body = multipart.build();
        }
        // The second argument is true exactly when file parts were included.
        return new HttpRequest(new Request.Builder().url(url).post(body).build(), !files.isEmpty());
    }
}
