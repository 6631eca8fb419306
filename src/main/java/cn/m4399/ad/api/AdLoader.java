/*
 * Loads one ad on AsyncTask's thread pool: a form POST to the load endpoint carries the media key,
 * package, unit, channel, ids and versions, and the JSON reply becomes a material of the
 * prototype's kind. The background step returns either that material or an error string, and
 * onPostExecute, on the main thread, hands the listener the prototype's advert or the message. Set
 * the prototype and listener before load; each load call sends a new request.
 */
package cn.m4399.ad.api;

import android.os.AsyncTask;

import cn.m4399.ad.R;
import cn.m4399.ad.ad1way.video.VideoMaterial1Way;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.support.DeviceInfo;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ResourcesHolder;
import cn.m4399.ad.support.json.DefaultJsonModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Requests one ad of a prototype from the ad server, parses its material and hands the listener
 * the advert the prototype makes of it.
 */
public class AdLoader {
    private static final String AD_LOAD_URL = "https://ad.adsdk.example/v2/ad/load";

    private AdArchetype mArchetype;
    private Listener mListener;

    public AdLoader withListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public AdLoader withPrototype(AdPrototype prototype) {
        // The prototype must be an AdArchetype, or the cast throws.
        mArchetype = (AdArchetype) prototype;
        return this;
    }

    public void load() {
        // The task keeps the prototype and listener as they are now, so later with calls don't
        // affect a load under way.
        new LoadTask(mArchetype, mListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface Listener {
        void onAdLoaded(Advert advert);

        void onAdLoadFailed(String message);
    }

    private static class LoadTask extends AsyncTask<Void, Void, Object> {
        private final AdArchetype archetype;
        private final Listener listener;

        LoadTask(AdArchetype archetype, Listener listener) {
            this.archetype = archetype;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            AdEngine engine = AdEngine.getInstance();
            if (!engine.isReady()) {
                // Before the engine is ready no request is sent; the result is a localized error
                // message.
                return ResourcesHolder.getString(R.string.m4399ad_error_context_not_inited);
            }
            try {
                // Each value is URL-encoded as UTF-8, with null sent as empty; the network type
                // goes in as given.
                String form = "key=" + encode(engine.getAdMedia().getKey())
                        + "&pkg=" + encode(engine.getPkgName())
                        + "&unit=" + encode(archetype.getAdUnitId())
                        + "&channel=" + encode(archetype.getChannel())
                        + "&tracker=" + encode(engine.getTrackerId())
                        + "&reporter=" + encode(engine.getReporterId())
                        + "&network=" + DeviceInfo.getNetworkType()
                        + "&version=" + encode(AdEngine.getVersion());
                HttpURLConnection connection = (HttpURLConnection) new URL(AD_LOAD_URL).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // Writing a body makes HttpURLConnection send a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The stream closes before the reply is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // read takes the error stream for codes of 400 and up, so an error reply's JSON
                // message can still reach the listener.
                JSONObject json = new JSONObject(read(connection));
                DefaultJsonModel model = new DefaultJsonModel();
                model.setJSON(json);
                // Both the model's check and a "code" of 200 in the body must pass; otherwise the
                // server's message, or the no-ad string, is returned.
                if (!model.isSuccess(code, json) || json.optInt("code") != 200) {
                    return json.optString("message", ResourcesHolder.getString(R.string.m4399ad_error_no_ad));
                }
                return createMaterial(model.getJSON().getJSONObject("result"));
            } catch (Exception e) {
                Logger.warn("Load ad failed: %s", e);
                return String.valueOf(e.getMessage());
            }
        }

        private AdMaterial createMaterial(JSONObject material) throws IOException {
            if (archetype instanceof AbsVideoAd.Prototype) {
                // A missing "source" reads as empty, which picks the 4399 material.
                return "1way".equals(material.optString("source")) ?
                        new VideoMaterial1Way(material) : new VideoMaterial4399(material);
            }
            // Every other prototype loads an image ad.
            return new ImageMaterial(material);
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof AdMaterial) {
                listener.onAdLoaded(archetype.incubate((AdMaterial) result));
            } else {
                // Every result that isn't a material is a string.
                listener.onAdLoadFailed((String) result);
            }
        }

        private static String encode(String value) throws UnsupportedEncodingException {
            // For example "a b&c" becomes "a+b%26c".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        }

        private static String read(HttpURLConnection connection) throws IOException {
            InputStream in = connection.getResponseCode() < 400 ?
                    connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
    }
}
