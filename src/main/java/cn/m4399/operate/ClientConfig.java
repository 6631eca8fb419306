/*
 * Holds two sets of app id, secret and API values, one read from the "tianyi" keys and one default
 * set, taken from a server response. The network layer calls isSuccess to accept a response (HTTP
 * 200, code 100, non-null result), then parse decrypts the "config" string field, reads it as JSON
 * and copies the fields. isComplete tells callers whether all six values arrived. The class is
 * Serializable so a filled instance can be stored and restored whole.
 */
package cn.m4399.operate;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.support.network.ResponseParser;

public class ClientConfig implements ResponseParser, Serializable {

    /**
     * Assigned only inside parse. Any of these stays null when its JSON object is missing, and
     * isComplete then reports the config as incomplete.
     */
    private String keyTelecom;
    private String secretTelecom;
    private String apiTelecom;
    private String keyDefault;
    private String secretDefault;
    private String apiDefault;

    /**
     * A fixed serialVersionUID lets copies serialized earlier still deserialize after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 5248967882356067238L;

    private static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final String KEY = "";
    private static final String CHARSET = "utf-8";
    private static final byte[] IV = {};

    @Override
    public boolean isSuccess(int status, final JSONObject body) {
        // optInt returns 0 for a missing code, so a body without code fails. A result key that
        // holds JSON null also fails.
        return status == 200 && body.optInt("code") == 100 && !body.isNull("result");
    }

    public String getApiDefault() {
        return apiDefault;
    }

    public String getKeyTelecom() {
        return keyTelecom;
    }

    public String getKeyDefault() {
        return keyDefault;
    }

    public String getSecretTelecom() {
        return secretTelecom;
    }

    public String getSecretDefault() {
        return secretDefault;
    }

    /**
     * True only when all six fields are non-null and non-empty. A new ClientConfig(), or one whose
     * parse failed, is therefore incomplete.
     */
    boolean isComplete() {
        return !TextUtils.isEmpty(keyTelecom)
                && !TextUtils.isEmpty(secretTelecom)
                && !TextUtils.isEmpty(apiTelecom)
                && !TextUtils.isEmpty(keyDefault)
                && !TextUtils.isEmpty(secretDefault)
                && !TextUtils.isEmpty(apiDefault);
    }

    @Override
    public String toString() {
        // Secrets are masked so that logging this object does not expose them
        return "ClientConfig{" +
                "keyTelecom='" + keyTelecom + '\'' +
                ", secretTelecom='" + "***" + '\'' +
                ", apiTelecom='" + apiTelecom + "" + keyDefault + "" + "***" + "" + apiDefault + '\'' +
                '}';
    }

    @Override
    public void parse(JSONObject body0) {
        try {
            // The encrypted payload comes from the string field config, not from result.
            String configBody = decryptConfig(body0.optString("config"));

            // Throws JSONException when the decrypted text is not a JSON object. That is caught
            // below before any field is assigned. Because decryptConfig falls back to "{}", a
            // payload that cannot be decrypted leaves every field unchanged instead of throwing.
            JSONObject body = new JSONObject(configBody);
            JSONObject app = body.optJSONObject("app");
            // A missing app or api object is skipped, and its fields keep their previous values,
            // which are null on a fresh instance.
            if (app != null) {
                JSONObject tianYi = app.optJSONObject("tianyi");
                if (tianYi != null) {
                    keyTelecom = tianYi.optString("appId");
                    secretTelecom = tianYi.optString("secret");
                }

                JSONObject def = app.optJSONObject("");
                if (def != null) {
                    keyDefault = def.optString("appId");
                    secretDefault = def.optString("secret");
                }

            }

            JSONObject api = body.optJSONObject("api");
            if (api != null) {
                apiTelecom = api.optString("tianyi");
                apiDefault = api.optString("");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes backslashes, Base64-decodes with NO_WRAP, then decrypts with DES in CBC mode with
     * PKCS5 padding, using the class constants as key and IV. Any exception (bad key spec, bad
     * Base64, bad padding) is printed, and "{}" is returned.
     */
    private String decryptConfig(String originalString) {
        try {
            // replaceAll takes a regex, so the four source backslashes match one literal
            // backslash. For example a\/b becomes a/b before decoding.
            originalString = originalString.replaceAll("\\\\", "");

            DESKeySpec dks = new DESKeySpec(KEY.getBytes(CHARSET));
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey key = skf.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IV);
            cipher.init(DECRYPT_MODE, key, iv);

            byte[] decryptBytes = Base64.decode(originalString.getBytes(CHARSET), Base64.NO_WRAP);
            byte[] source = cipher.doFinal(decryptBytes);

            // The decrypted bytes are read as UTF-8 text and handed back to parse.
            return new String(source, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    public String getApiTelecom() {
        return apiTelecom;
    }

}
