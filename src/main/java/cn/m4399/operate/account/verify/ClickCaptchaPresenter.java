/*
 * Fetches a click captcha image, sends the user's taps back for checking, and reports each outcome
 * to a ClickCaptchaListener. loadCaptcha decodes the Base64 image, keeps the returned captcha id
 * and formats the hint. submitClicks sends that id with a JSON list of tap points. Only a
 * successful load sets the id, so a load must finish before a submit. In both requests a response
 * code of 100 counts as success; any other code passes the server message on.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Pair;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.List;

import org.json.JSONObject;

class ClickCaptchaPresenter {
    private static final String BASE_URL = "https://api.sdk.example/";
    private static final String CLICK_CHECK_URL = "https://api.sdk.example/captcha/click-check.html";
    /**
     * Set by each successful loadCaptcha response and read both in the submit query and in the
     * verified parameters.
     */
    private String captchaId;
    private final ClickCaptchaListener listener;

    public interface ClickCaptchaListener {
        void onFailure(String message);

        void onRequestFailed(String message);

        void onVerified(VerifyParams verifyParams);

        void showCaptcha(Bitmap bitmap, String hint);
    }

    ClickCaptchaPresenter(ClickCaptchaListener listener) {
        this.listener = listener;
    }

    void submitClicks(List<Pair<Integer, Integer>> clicks) {
        RequestBuilder.newRequest().url(CLICK_CHECK_URL).query("refer", "sdk").query("captchaId", this.captchaId).query("v", buildPayload(clicks)).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                if (result.getCode() == 100) {
                    JSONObject data = result.getData().getData();
                    // On success the listener gets the server token, the id of the captcha that
                    // was answered, and type "0".
                    listener.onVerified(new VerifyParams().put("v_token", data.optString("token")).put("captcha_id", captchaId).put("type", "0"));
                    return;
                }
                listener.onRequestFailed(result.getMessage());
            }
        });
    }

    void loadCaptcha(String url) {
        RequestBuilder.newRequest().url(url).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                if (result.getCode() == 100) {
                    JSONObject data = result.getData().getData();
                    // Flag 0 is Base64.DEFAULT.
                    byte[] imageBytes = Base64.decode(data.optString("img"), 0);
                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    captchaId = data.optString("captchaId");
                    String hint = ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_verify_click_captcha_text"), data.optString("text"));
                    listener.showCaptcha(imageBitmap, hint);
                    return;
                }
                listener.onFailure(result.getMessage());
            }
        });
    }

    /**
     * Builds the "v" query text from a fixed 544 by 306 size and the taps in order; taps (10,20)
     * and (30,40) give {"w":544,"h":306,"c":[{"x":10,"y":20},{"x":30,"y":40}]}, because each tap
     * adds "}," and the last comma is cut before "]}" closes the text.
     */
    private String buildPayload(List<Pair<Integer, Integer>> clicks) {
        StringBuilder json = new StringBuilder();
        json.append("{\"w\":544,\"h\":306,\"c\":[");
        for (Pair<Integer, Integer> click : clicks) {
            json.append("{\"x\":");
            json.append(click.first);
            json.append(",\"y\":");
            json.append(click.second);
            json.append("},");
        }
        // drop the trailing comma
        int index = json.lastIndexOf(",");
        json.replace(index, index + 1, "");
        json.append("]}");
        return json.toString();
    }
}
