/*
 * Holds one lazily built Apache DefaultHttpClient that is shared through the static instance
 * field. getInstance builds it on first use from a tuned parameter set. When the http/https scheme
 * registry can be set up, the client gets a thread-safe pooled connection manager; otherwise it
 * falls back to the client's default manager. Requests go through the execute overloads, which
 * pass straight to the client: the public one rethrows failures unchanged, and the private ones
 * wrap them in a new Exception. shutdownConnections clears the shared instance, so the next
 * getInstance call builds a fresh client.
 */
package cn.m4399.operate;

import android.os.Build;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class HttpClientHolder {
    /**
     * Same value that getInstance sets as the User-Agent through its own literal, so changing one
     * does not change the other.
     */
    public static final String USER_AGENT = "msp";
    /**
     * Shared by all callers; it is null before the first getInstance call and again after
     * shutdownConnections or resetInstance.
     */
    static HttpClientHolder instance;
    final DefaultHttpClient client;

    /**
     * Used only by the fallback path, where the client creates its own connection manager from the
     * parameters.
     */
    private HttpClientHolder(HttpParams params) {
        this.client = new DefaultHttpClient(params);
    }

    /**
     * Builds the client only while instance is null, so settings changed here take effect only for
     * a client built after a reset.
     */
    public static HttpClientHolder getInstance() {
        if (HttpClientHolder.instance == null) {
            HttpParams performance = new BasicHttpParams();

            HttpProtocolParams.setVersion(performance, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setStaleCheckingEnabled(performance, true);

            performance.setBooleanParameter("http.protocol.expect-continue", false);
            // Pool limits: at most 50 open connections in total and 30 to any single host route. A
            // caller waits up to 1000 ms for a free pooled connection.
            ConnManagerParams.setMaxTotalConnections(performance, 50);
            ConnManagerParams
                    .setMaxConnectionsPerRoute(performance, new ConnPerRouteBean(30));
            ConnManagerParams.setTimeout(performance, 1000L);

            // Gives 20 s to establish a connection and 30 s of socket read inactivity before a
            // timeout, with a 16 KB socket buffer.
            HttpConnectionParams.setConnectionTimeout(performance, 20000);
            HttpConnectionParams.setSoTimeout(performance, 30000);
            HttpConnectionParams.setSocketBufferSize(performance, 16384);
            HttpProtocolParams.setUseExpectContinue(performance, false);
            // Redirects are followed automatically and authentication challenges are not handled.
            HttpClientParams.setRedirecting(performance, true);
            HttpClientParams.setAuthenticating(performance, false);
            HttpProtocolParams.setUserAgent(performance, "msp");

            try {
                SSLSocketFactory fac = SSLSocketFactory.getSocketFactory();

                // Strict verification requires the certificate's names to match the requested host
                // exactly, with wildcards covering only one label.
                fac.setHostnameVerifier(SSLSocketFactory
                        .STRICT_HOSTNAME_VERIFIER);
                Scheme e =
                        new Scheme("https", fac, 443);
                Scheme s =
                        new Scheme("http",
                                PlainSocketFactory.getSocketFactory(), 80);
                SchemeRegistry registry = new SchemeRegistry();

                registry.register(e);
                registry.register(s);
                // The thread-safe manager lets several threads execute requests on the one shared
                // client at the same time.
                ThreadSafeClientConnManager manager =
                        new ThreadSafeClientConnManager(performance,
                                registry);

                HttpClientHolder.instance =
                        new HttpClientHolder(manager,performance);
            } catch (Exception e) {
                // Reached if building the SSL factory or registry throws; this client still uses
                // the same timeouts and protocol parameters.
                HttpClientHolder.instance = new HttpClientHolder(performance);
            }
        }

        return HttpClientHolder.instance;
    }

    private static HttpClientHolder getCachedInstance() {
        return HttpClientHolder.instance;
    }

    private static void resetInstance() {
        HttpClientHolder.instance = null;
    }

    /**
     * Always drops connections already past their expiry. Connections idle for more than 30
     * minutes are closed only on API 9 and above.
     */
    private void closeIdleConnections() {
        ClientConnectionManager manager = this.client.getConnectionManager();
        if (null != manager) {
            manager.closeExpiredConnections();
            if (Build.VERSION.SDK_INT >= 9) {
                manager.closeIdleConnections(30L, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * After shutdown the old client cannot be reused, so the shared instance is cleared only when
     * a manager existed to shut down.
     */
    private void shutdownConnections() {
        ClientConnectionManager manager = this.client.getConnectionManager();
        if (null != manager) {
            manager.shutdown();
            HttpClientHolder.instance = null;
        }
    }

    private HttpParams getParams() {
        return this.client.getParams();
    }

    private ClientConnectionManager getConnectionManager() {
        return this.client.getConnectionManager();
    }

    private HttpClientHolder(ClientConnectionManager manager, HttpParams params) {
        this.client = new DefaultHttpClient(manager, params);
    }

    /**
     * Returns the client's response as-is; any failure reaches the caller as the original
     * exception.
     */
    public final HttpResponse execute(HttpUriRequest request) throws Exception {
        HttpResponse response = null;
        try {
            response = this.client.execute(request);
        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    /**
     * This overload and the ones below rethrow a failure as a new Exception whose cause is the
     * original, so callers must unwrap it.
     */
    private HttpResponse execute(HttpUriRequest request, HttpContext context)
            throws Exception {
        HttpResponse response = null;
        try {
            response = this.client.execute(request, context);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return response;
    }

    private HttpResponse execute(HttpHost target, HttpRequest request)
            throws Exception {
        HttpResponse response = null;
        try {
            response = this.client.execute(target, request);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return response;
    }

    private HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws Exception {
        HttpResponse response = null;
        try {
            response = this.client.execute(target, request, context);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return response;
    }

    private <T> T execute(HttpUriRequest request,
                                  ResponseHandler<? extends T> handler)
            throws Exception {
        Object result = null;
        try {
            result = this.client.execute(request, handler);
        } catch (Exception e) {
            throw new Exception(e);
        }
        // Unchecked cast of the handler's result; a type mismatch surfaces only where the caller
        // uses the value.
        return (T) result;
    }

    private <T> T execute(HttpUriRequest request,
                                  ResponseHandler<? extends T> handler,
                                  HttpContext context) throws Exception {
        Object result = null;
        try {
            result = this.client.execute(request, handler, context);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return (T) result;
    }

    private <T> T execute(HttpHost target, HttpRequest request,
                                  ResponseHandler<? extends T> handler)
            throws Exception {
        Object result = null;
        try {
            result = this.client.execute(target, request, handler);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return (T) result;
    }

    private <T> T execute(HttpHost target, HttpRequest request,
                                  ResponseHandler<? extends T> handler,
                                  HttpContext context) throws Exception {
        Object result = null;
        try {
            result = this.client.execute(target, request, handler, context);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return (T) result;
    }
}
