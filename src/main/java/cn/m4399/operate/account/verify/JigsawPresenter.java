/*
 * Loads a jigsaw captcha description and checks the slider position the user chose, reporting to a
 * JigsawListener. fetchToken stores the parsed JigsawCaptcha. submitPosition later sends its
 * captchaId, so a successful fetch has to come first. The position goes out in the "v" query as
 * {"x":n}, encrypted and Base64 encoded. A response code of 100 yields a VerifyParams with the
 * server token; any other code passes the server message on.
 */
package cn.m4399.operate.account.verify;

import android.util.Base64;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.support.network.RequestBuilder;

import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class JigsawPresenter {
    static final String BASE_URL = "https://api.sdk.example/";
    static final String JIGSAW_CHECK_URL = "https://api.sdk.example/captcha/jigsaw-check.html";
    static final String VALIDATE_URL = "https://api.sdk.example/openapiv2/oauth-validateCaptchaToken.html";
    public static final String CAPTCHA_TYPE = "0";
    /**
     * Null until fetchToken succeeds; each later success replaces it.
     */
    private JigsawCaptcha captchaInfo;
    private final JigsawListener listener;

    public interface JigsawListener {
        void onFailure(String message);

        void onInfoLoaded(JigsawCaptcha info);

        void onRequestFailed(String message);

        void onVerified(VerifyParams params);
    }

    JigsawPresenter(JigsawListener listener) {
        this.listener = listener;
    }

    void fetchToken(String url) {
        RequestBuilder.newRequest().url(url).execute(JigsawCaptcha.class, new ResultConsumer<JigsawCaptcha>() {
            @Override
            public void onResult(ApiResult<JigsawCaptcha> result) {
                // The success test here is isSuccess, while submitPosition compares the code with
                // 100.
                if (result.isSuccess()) {
                    captchaInfo = result.getData();
                    listener.onInfoLoaded(captchaInfo);
                } else {
                    listener.onFailure(result.getMessage());
                }
            }
        });
    }

    void submitPosition(int x) {
        // Base64 flag 0 (DEFAULT) wraps long output with line breaks, so they are removed before
        // the token goes into the query; for x = 120 the plain text is {"x":120}.
        String token = encrypt(String.format(Locale.getDefault(), "{\"x\":%d}", x)).replace("\n", "");
        RequestBuilder.newRequest().url(JIGSAW_CHECK_URL).query("refer", "sdk").query("captchaId", this.captchaInfo.captchaId).query("v", token).execute(JsonResult.class, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> result) {
                if (result.getCode() == 100) {
                    JSONObject data = result.getData().getData();
                    listener.onVerified(
                        new VerifyParams().put("v_token", data.optString("token"))
                                .put("captcha_id", captchaInfo.captchaId)
                                .put("type", JigsawPresenter.CAPTCHA_TYPE));
                    return;
                }
                listener.onRequestFailed(result.getMessage());
            }
        });
    }

    // AES/CBC with an MD5-derived key; on failure the plain bytes are encoded instead
    private String encrypt(String plainText) {
        byte[] plainBytes = plainText.getBytes();
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update("YOUR_AES_KEY".getBytes("utf-8"));
            byte[] md5Bytes = md5Digest.digest();
            // An MD5 digest is 16 bytes, so the key is an AES-128 key.
            SecretKeySpec keySpec = new SecretKeySpec(md5Bytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec("YOUR_AES_IV_HERE".getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, keySpec, ivSpec);
            plainBytes = cipher.doFinal(plainText.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(plainBytes, 0);
    }
}
