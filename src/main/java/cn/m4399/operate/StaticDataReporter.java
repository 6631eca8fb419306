/*
 * Process-wide singleton that runs an upload on a worker thread and waits for it to finish.
 * Results pass through the static volatile uploadResult, which StaticDataUploadTask writes and
 * execute polls. parseResponse checks the response format, then queries the service and reads its
 * success flag.
 */
package cn.m4399.operate;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reporter for static data
 */
public final class StaticDataReporter implements RequestExecutor {
    /**
     * Volatile so the worker thread's write becomes visible to the polling loop in execute.
     */
    static volatile UploadResult uploadResult;
    private static StaticDataReporter instance;
    private ServiceFactory rpcFactory = null;
    private StaticDataService staticDataService = null;
    UploadService uploadService = null;

    private StaticDataReporter(Context context, String token) {
        ServiceConfig config = new ServiceConfig();
        config.setToken(token);

        rpcFactory = new ProxyFactory2(context);
        staticDataService =
                rpcFactory.getService(StaticDataService.class, config);
        uploadService = rpcFactory.getService(UploadService.class, config);
    }

    /**
     * Only the first call's context and token are used; later arguments are ignored once the
     * instance exists.
     */
    public synchronized static StaticDataReporter getInstance(Context context,
                                                              String token) {
        if (null == instance) {
            instance = new StaticDataReporter(context, token);
        }
        return instance;
    }

    @Override
    public final synchronized UploadResult execute(final UploadRequest request) throws
            InterruptedException {
        if (null != uploadService) {
            // Cleared first so a result left over from an earlier upload is not mistaken for this
            // one.
            StaticDataReporter.uploadResult = null;

            new Thread(new StaticDataUploadTask(this,
                    request)).start();

            // Wait up to five minutes for the upload thread to publish its result
            for (int step = 5 * 60 * 1000; null == StaticDataReporter.uploadResult
                    && step >= 0; step -= 50) {
                // Polls every 50 ms. The counter runs from 300000 down to 0, so about 6001 sleeps,
                // roughly five minutes, before null is returned.
                Thread.sleep(50);
            }
        }

        return StaticDataReporter.uploadResult;
    }

    @Override
    public final boolean parseResponse(String response) throws JSONException {
        boolean result = false;

        if (!MapUtil.isEmpty(response)
                && null != this.staticDataService) {
            String jstr = null;
            try {
                // A bad format or a failing query both leave jstr null, which makes the method
                // return false.
                MapUtil.checkFormat(response);
                jstr = this.staticDataService.query();
            } catch (Throwable e) {
                jstr = null;
            }
            if (!MapUtil.isEmpty(jstr)) {
                // The "success" value must be a Boolean; a missing key throws JSONException and
                // another type throws ClassCastException.
                result = (Boolean) new JSONObject(jstr)
                        .get("success");
            }
        }

        return result;
    }
}
