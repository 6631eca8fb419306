/*
 * Builds a form request, sends it with HttpURLConnection and turns the answer into an ApiResult.
 * param and params collect the fields in insertion order. send encodes them into the query for GET
 * or into the body otherwise, and returns the status and text. toResult reads the JSON code and
 * message and fills a model made by reflection. execute and request run send on the SDK's executor
 * and post the outcome to the main thread, while the forms without a callback block the caller.
 */
package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.MapBuilder;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResultConsumer;

/**
 * One request to the SDK's servers. It runs on the SDK's executor and answers on the main thread
 * with an ApiResult whose code and message are the body's "code" and "message".
 */
public class RequestBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT = 15000;

    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    private RequestBuilder(String method) {
        this.method = method;
    }

    public static RequestBuilder create() {
        return post();
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder param(String key, String value) {
        // A null value is sent as an empty field, so encode never meets null.
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * Fills a new model of the given type from the answer; the model's isSuccess decides success.
     */
    public <T> void execute(final Class<T> type, final ResultConsumer<T> consumer) {
        OperateSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both the network call and the parsing run on the executor; only the consumer
                // call is posted to the main thread.
                final ApiResult<T> result = toResult(type, send());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        consumer.onResult(result);
                    }
                });
            }
        });
    }

    private HttpResponse2 send() {
        HttpURLConnection connection = null;
        try {
            String form = encode(params);
            boolean get = "GET".equals(method);
            // For GET the fields go into the URL, joined with & when it already has a query:
            // path?b=1 with field k=v becomes path?b=1&k=v. Other methods keep the URL as given.
            connection = (HttpURLConnection) new URL(get && !form.isEmpty() ? url + (url.contains("?") ? "&" : "?") + form : url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            // The user agent is read from the SDK options on each send, so a later change applies
            // to later requests.
            if (OperateSdk.getOptions().userAgent != null) {
                connection.setRequestProperty("User-Agent", OperateSdk.getOptions().userAgent);
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // Error statuses carry their body on the error stream; that stream may be null, which
            // gives an empty body rather than a failure.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse2(status, in == null ? "" : readText(in));
        } catch (IOException e) {
            // Status -1 marks a failure before any answer arrived, and both toResult and the raw
            // request treat it as unsuccessful.
            return new HttpResponse2(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static <T> ApiResult<T> toResult(Class<T> type, HttpResponse2 response) {
        // Only connection failures land here; an HTTP error with a JSON body is still parsed
        // below.
        if (response.status < 0) {
            return new ApiResult<>(ApiResult.CODE_NETWORK_ERROR, false, response.body);
        }
        try {
            JSONObject body = new JSONObject(response.body);
            // Without a code field the HTTP status is used, so a plain model with a bare 200
            // answer counts as a success.
            int code = body.optInt("code", response.status);
            String message = body.optString("message");
            // The models may be package-private classes of their callers' packages.
            java.lang.reflect.Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            T data = make.newInstance();
            boolean success = code == 200;
            // A model implementing ResponseParser decides success itself from the status and body,
            // and is filled from the result object when there is one, otherwise from the whole
            // body.
            if (data instanceof ResponseParser) {
                ResponseParser parser = (ResponseParser) data;
                success = parser.isSuccess(response.status, body);
                if (success) {
                    JSONObject result = body.optJSONObject("result");
                    parser.parse(result != null ? result : body);
                }
            }
            // Data is passed only on success; a failed answer still carries the server's code and
            // message.
            return new ApiResult<>(code, success, message, success ? data : null);
        } catch (JSONException | ReflectiveOperationException e) {
            // A body that is not JSON, or a model without a no-argument constructor, ends here.
            return new ApiResult<>(ApiResult.CODE_PARSE_ERROR, false, e.toString());
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns spaces into + and other reserved characters into %XX escapes of
            // their UTF-8 bytes.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which stops the loop; the text is decoded as
        // UTF-8 only once all bytes are in, so multibyte characters split across reads stay
        // intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    // The blocking form of execute, for callers already off the main thread
    public <T> ApiResult<T> execute(Class<T> type) {
        return toResult(type, send());
    }

    // GET requests, parameter maps, the second names of create/execute, and a synchronous send
    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    public static RequestBuilder newRequest() {
        return create();
    }

    public RequestBuilder params(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            param(e.getKey(), e.getValue());
        }
        return this;
    }

    public RequestBuilder params(MapBuilder<String, ?> values) {
        for (Map.Entry<String, ?> e : values.toMap().entrySet()) {
            // Values are turned into text with String.valueOf, and null ones become empty fields
            // through param.
            param(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return this;
    }

    public <T> void request(Class<T> type, ResultConsumer<T> consumer) {
        execute(type, consumer);
    }

    /**
     * Sends on the calling thread and ignores the answer; for callers already off the main thread.
     */
    public void execute() {
        send();
    }

    // The second names of create and param the captcha requests use
    public static RequestBuilder newApiRequest() {
        return create();
    }

    public RequestBuilder query(String key, String value) {
        return param(key, value);
    }

    // The raw form of request, whose consumer gets the HTTP answer itself
    public void request(final ResultConsumer<HttpResponse2> consumer) {
        OperateSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse2 response = send();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw answer is wrapped with its HTTP status as code, success only for
                        // 200 and an empty message; a connection failure arrives with status -1
                        // and the exception's text as body.
                        consumer.onResult(new ApiResult<>(response.status, response.status == 200, "", response));
                    }
                });
            }
        });
    }

    // The builder name RedirectResolver uses, and the unsent connection HttpMethod opens
    public static RequestBuilder newBuilder() {
        return create();
    }

    HttpURLConnection open(String method) throws IOException {
        // Only sets the method: there are no timeouts, user agent or parameters, and nothing is
        // sent until the caller uses the connection.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        return connection;
    }
}
