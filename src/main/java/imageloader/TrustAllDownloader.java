/*
 * Replaces the library's network stream opening so that HTTPS connections use an SSL socket
 * factory built once per downloader. Both constructors build that factory from createSslContext.
 * getStreamFromNetwork then opens an HttpURLConnection with the timeouts inherited from
 * BaseImageDownloader and returns its buffered stream.
 */
package imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllDownloader extends BaseImageDownloader
{
    private SSLSocketFactory sslSocketFactory;
    final HostnameVerifier allowAllHostnames = new HostnameVerifier(){
        @Override
        public boolean verify(String hostname, SSLSession session){
            return true;
        }
    };
    public TrustAllDownloader(Context context)
    {
        super(context);
        // If createSslContext returns null, getSocketFactory throws NullPointerException and the
        // downloader cannot be constructed.
        sslSocketFactory = createSslContext().getSocketFactory();
    }

    public TrustAllDownloader(Context context, int connectTimeout, int readTimeout)
    {
        // The superclass stores these values in connectTimeout and readTimeout, which
        // getStreamFromNetwork applies to each connection.
        super(context, connectTimeout, readTimeout);
        sslSocketFactory = createSslContext().getSocketFactory();
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object object) throws IOException
    {
        URL url = null;
        try
        {
            url = new URL(imageUri);
        }
        catch (MalformedURLException e)
        {
            // Rethrown unchanged, so a malformed URI reaches the library as an IOException like
            // any other download failure.
            throw e;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // Plain HTTP connections keep their default sockets; only HTTPS connections get the
        // factory built in the constructor.
        if(conn instanceof HttpsURLConnection){
            ((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
        }
        // Wraps the response stream in a 32 KiB buffer; the caller reads and closes it.
        return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
    }

    public SSLContext createSslContext()
    {
        SSLContext sslContext = null;
        try
        {
            // Both checked exceptions are printed and swallowed by the return in finally. A failed
            // getInstance yields null, and a failed init yields a context whose getSocketFactory
            // throws IllegalStateException.
            sslContext = SSLContext.getInstance("SSL");
            // null trust managers: the platform's default ones verify the server chain
            sslContext.init(null, null, null);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        finally
        {
            return sslContext;
        }

    }
    class TrustAllManager implements TrustManager, X509TrustManager{
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
        public boolean acceptClient(X509Certificate[] chain) {
            return true;
        }
        public boolean acceptServer(X509Certificate[] chain) {
            return true;
        }

    }
}
