/*
 * Holds the app's single OkHttpClient behind a static instance. Each setter builds a new client
 * from the current one and replaces the field, so settings accumulate, while callers that already
 * fetched the client keep the old one. The interceptor added at construction reads the server
 * property on every request, so changing that property affects later requests without a rebuild.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局的 OkHttp 配置（超时、信任的证书），所有请求都走这里。
 * 设了系统属性 seller.server（例如 http://127.0.0.1:8080）时，每个请求都改发到这个地址，
 * 路径和查询串不变；没设时按原地址发送。
 */
public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    /**
     * Not final because the setters replace it with rebuilt copies that keep this interceptor and
     * every earlier setting.
     */
    private OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("seller.server");
            if (server != null && !server.isEmpty()) {
                // Only the scheme, host and port come from the property; a request's path /api/x
                // and query a=1 are kept as they are.
                HttpUrl origin = HttpUrl.get(server);
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()).build();
            }
            return chain.proceed(request);
        }
    }).build();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public synchronized void setConnectTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    public synchronized void setReadTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().readTimeout(timeout, unit).build();
    }

    public synchronized void setWriteTimeout(int timeout, TimeUnit unit) {
        client = client.newBuilder().writeTimeout(timeout, unit).build();
    }

    /**
     * 只信任给出的证书；一个也没有时沿用系统的信任设置。
     */
    public synchronized void setCertificates(InputStream[] certificates) {
        // An empty array leaves the current SSL settings unchanged.
        if (certificates.length == 0) {
            return;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store that then holds only the given
            // certificates.
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                // Each certificate gets a distinct alias (cert0, cert1 and so on), and each stream
                // is closed once it has been parsed.
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                certificates[i].close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // The factory built from this key store yields a trust manager that accepts server
            // chains anchored only in these certificates.
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            // OkHttp takes the trust manager together with the socket factory; the rebuilt client
            // replaces the current one.
            client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
        } catch (Exception e) {
            // Any parsing or setup error is rethrown as IllegalArgumentException with the cause
            // attached, and the client stays as it was because the assignment above never ran.
            throw new IllegalArgumentException("bad certificates", e);
        }
    }
}
