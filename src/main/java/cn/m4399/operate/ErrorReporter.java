/*
 * Collects one error report through chained setters and posts it to a fixed report URL. Most
 * setters write string fields into info, several into the same key, so the last call wins; params
 * is kept apart and nested under "params". send wraps info as the JSON detail next to action, a
 * millisecond timestamp and device info, and the reply is only logged. The short-named methods
 * forward to the setters.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.operate.support.network.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {
    private static final String REPORT_URL =
            "https://reports.example/playtime/report_error.html";
    private String action;
    private final Map<String, String> info = new HashMap<>();
    private Map<String, String> params;

    public ErrorReporter setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * setEntry, setFragment, setActivity and className all write "entry"; whichever runs last is
     * reported.
     */
    public ErrorReporter setEntry(String entry) {
        info.put("entry", entry);
        return this;
    }

    /**
     * Shares "errorResponse" with setThrowable: message("x") followed by exception(e) reports
     * e.toString().
     */
    public ErrorReporter setErrorResponse(String errorResponse) {
        info.put("errorResponse", errorResponse);
        return this;
    }

    public ErrorReporter setUrl(String url) {
        info.put("url", url);
        return this;
    }

    public ErrorReporter setUa(String ua) {
        info.put("ua", ua);
        return this;
    }

    public ErrorReporter setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public ErrorReporter setStatusCode(int statusCode) {
        info.put("statusCode", String.valueOf(statusCode));
        return this;
    }

    /**
     * A null throwable throws NullPointerException from toString().
     */
    public ErrorReporter setThrowable(Throwable throwable) {
        info.put("errorResponse", throwable.toString());
        return this;
    }

    /**
     * A null intent adds nothing; extras are recorded only when present, while the package key is
     * written even when getPackage() is null.
     */
    public ErrorReporter setIntent(Intent intent) {
        if (null != intent) {
            if (null != intent.getExtras()) {
                info.put("intentExtras", intent.getExtras().toString());
            }
            info.put("package", intent.getPackage());
        }

        return this;
    }

    public ErrorReporter setFragment(Fragment fragment) {
        if (null != fragment) {
            info.put("entry", fragment.getClass().getSimpleName());
        }
        return this;
    }

    public ErrorReporter setActivity(Activity activity) {
        if (null != activity) {
            info.put("entry", activity.getClass().getSimpleName());
        }
        return this;
    }

    /**
     * action is a top-level parameter, not part of detail, and is null if never set.
     */
    public void send() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", action);
        paramsMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("device", SessionManager.getInstance().getDeviceInfo());
        JSONObject detail = new JSONObject(info);
        try {
            Map<String, String> param = params;
            // Added only when setParams gave a non-null map; a JSONException is printed and the
            // report is still sent.
            if (null != param) {
                detail.put("params", param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsMap.put("detail", detail.toString());

        // The callback only logs the result, so a failed report is neither retried nor passed back
        // to the caller.
        RequestBuilder.newRequest().url(REPORT_URL)
                .params(paramsMap)
                .execute(JsonResult.class, new ResultConsumer<JsonResult>() {
                    @Override
                    public void onResult(ApiResult<JsonResult> result) {
                        Logger.debugFormat("Report SDK exception: %s", result.toString());
                    }
                });
    }

    // Second names the callers use for the setters above.
    public ErrorReporter event(String action) {
        return setAction(action);
    }

    public ErrorReporter url(String url) {
        return setUrl(url);
    }

    public ErrorReporter userAgent(String ua) {
        return setUa(ua);
    }

    public ErrorReporter message(String errorResponse) {
        return setErrorResponse(errorResponse);
    }

    public ErrorReporter code(int statusCode) {
        return setStatusCode(statusCode);
    }

    public ErrorReporter activity(Activity activity) {
        return setActivity(activity);
    }

    public ErrorReporter intent(Intent intent) {
        return setIntent(intent);
    }

    public ErrorReporter exception(Throwable throwable) {
        return setThrowable(throwable);
    }

    public ErrorReporter className(String entry) {
        return setEntry(entry);
    }

    public void report() {
        send();
    }
}
