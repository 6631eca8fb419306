/*
 * Runs a recharge on the shared singleton. init must come first, since requestPayment and
 * submitPay use the session and PaymentHub it stores. recharge saves amount, mark, subject and
 * listener in fields, validates amount then mark, and branches on whether init received pay info.
 * On either branch an account that is not ready shows the login dialog and reports 606. Otherwise
 * requestPayment posts a signed order request, a code-200 reply hands the order token to
 * submitPay, and PaymentHub's outcome is forwarded. Outcomes reach the caller through the
 * listener, not through return values.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.util.Base64;

import cn.m4399.operate.recharge.deprecated.RecHttpClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 充值管理类.
 */
public class RechargeManager {

    private static final String EMPTY_PREFIX = "";

    private static final String ALLOWED_MARK_CHARS = EMPTY_PREFIX;
    private static final int MAX_MARK_LENGTH = 32;
    private static final String PAY_URL = "https://pay.example/openapiv2/pay-index.html";

    private static final RechargeManager INSTANCE = new RechargeManager();
    private SessionManager session;
    private PaymentHub processor;
    private boolean jeLockEnabled;
    private boolean hasPayInfo;
    private int payAmount;
    private String mark;
    private String subject;
    /**
     * Does nothing, so outcomes are dropped until a caller supplies a listener; recharge keeps the
     * previous listener when it is passed null.
     */
    private OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
        @Override
        public void onRechargeFinished(boolean success, int status, String message) {

        }
    };

    // The game hears 606 at once; the login dialog's own outcome goes nowhere.
    private final ResultConsumer<Void> loginDone = new ResultConsumer<Void>() {
        @Override
        public void onResult(ApiResult<Void> result) {
        }
    };

    /**
     * Bounds are inclusive: 1 and 50000 pass, while 0 or 50001 report status 67 and stop the flow.
     */
    private boolean validateAmount() {
        if (payAmount < 1 || payAmount > 50000) {
            listener.onRechargeFinished(false, 67, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_pay_failed_je_error")));
            return false;
        }

        return true;
    }

    /**
     * Concatenates appId, the fixed pay type, amount, mark, uid, URL-encoded user name and access
     * token with no separators. It Base64-encodes the bytes in URL-safe form without line wraps
     * and keeps characters 8 to 23 of the MD5 string, 16 chars in all. The order of the parts
     * matters because any change alters the digest. If URL encoding fails, the raw name is used.
     */
    private String buildSignature() {
        // run when amount and mark has checked.
        SessionManager session = SessionManager.getInstance();
        String encodedName = session.getUserInfo().name;
        try {
            encodedName = URLEncoder.encode(encodedName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.wtfFormat("URLEncode error: %s", e.getMessage());
        }

        final String payType = "77";
        String rowSignature = EMPTY_PREFIX;
        rowSignature += session.getAccountData().appId;
        rowSignature += payType;
        rowSignature += payAmount;
        rowSignature += mark;
        rowSignature += session.getUserInfo().uid;
        rowSignature += encodedName;
        rowSignature += session.getUserInfo().accessToken;
        String base64Sign = Base64.encodeToString(rowSignature.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String md5Sign = Md5Utils.stringMd5(base64Sign);
        return md5Sign.substring(8, 24);
    }

    public static RechargeManager getInstance() {
        return INSTANCE;
    }

    public void setJeLockEnabled(boolean enable) {
        jeLockEnabled = enable;
    }

    /**
     * Passes the current je-lock flag to PaymentHub before posting, so it holds the same flag that
     * this request sends as jelock.
     */
    private void requestPayment(final Activity activity) {
        this.processor.setJeLockEnabled(jeLockEnabled);

        // send a new request to server to get order information.
        AsyncHttpClient httpClient = new RecHttpClient();
        final RequestParams params = new RequestParams();
        params.put("device", this.session.getDevice());
        params.put("state", this.session.getUserInfo().state);
        params.put("mark", this.mark);
        params.put("pay_type", "77");
        params.put("token", this.session.getUserInfo().accessToken);
        params.put("subject", this.subject);
        params.put("pay_money", String.valueOf(this.payAmount));
        params.put("jelock", jeLockEnabled ? "1" : "0");
        params.put("sdk_sign", buildSignature());
        params.put(EMPTY_PREFIX, "info");
        params.put("server", this.session.getUserInfo().server);
        params.put("body", this.session.getAccountData().appSecret);

        // the params hold the account token and signature, so they are not logged.
        Logger.debugObject("rechargeImp," + ":{" + PAY_URL);

        // Shown in onStart and dismissed in onFinish.
        final ProgressDialog progressDialog = new ProgressDialog(activity, ResUtils.getStringId("m4399_ope_requesting_recharge"));

        httpClient.post(PAY_URL, params, new JsonHttpResponseHandler() {

            private void reportNetworkError() {
                listener.onRechargeFinished(false, -2, getErrorMessage(-2));
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debugObject("onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // A null response object is reported as network error -2.
                if (response == null) {
                    reportNetworkError();
                } else if (response.optInt("code") == 200 && response.optJSONObject("result") != null) { // request success.
                    String orderToken = response.optJSONObject("result").optString("token");
                    submitPay(activity, orderToken);
                } else { // request failed.
                    if (response.optInt("code") == 606) {
                        // account token expired.
                        listener.onRechargeFinished(false, response.optInt("code"), ResUtils.getStringById(ResUtils.getStringId("m4399_ope_auth_error_token")));
                    } else {
                        // Success is reported as true only for code 58; any other code is passed
                        // on as a failure with the server's message.
                        listener.onRechargeFinished((response.optInt("code") == 58), response.optInt("code"), response.optString("message"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debugObject("onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                // Both failure overloads, for text and for JSON error bodies, report -2 with the
                // local error text.
                reportNetworkError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debugObject("onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                reportNetworkError();
            }
        });
    }

    /**
     * Builds RechargeSettings from the current session and config, with the allow flag taking the
     * value of jeLockEnabled at this call. hasPayInfo is only ever set to true, so after a
     * non-null JSON has been passed, later recharges skip startRecharge and its checks.
     */
    public void init(JSONObject jsonObject) {
        // inject payment agent implementation
        this.session = SessionManager.getInstance();
        this.processor = new PaymentHub(OperateSdk.getAppContext());

        String serverId = session.getUserInfo().server;
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();

        new RechargeSettings.RechargeSettingsBuilder()
                .setSupportExcess(config.isDebugEnabled())
                .setGameUnion(session.getAccountData().appSecret)
                .setGameName(session.getAccountData().appId)
                .setOrientation(config.getOrientation())
                .setAllowFlag(jeLockEnabled)
                .setServerId(serverId)
                .apply();

        if (jsonObject != null) {
            this.processor.init(jsonObject);
            this.hasPayInfo = true;
        }
    }

    /**
     * start recharge flow.
     *
     * @param activity use current activity context to start flow.
     * @param payAmount  pay amount.
     */
    public void recharge(Activity activity, int payAmount, String mark, String subject, OperateCenter.OnRechargeFinishedListener listener) {
        this.payAmount = payAmount;
        this.mark = mark == null ? "" : mark; // no mark is an empty one
        this.subject = subject;
        if (null != listener) {
            this.listener = listener;
        }

        // validate amount and mark firstly.
        if (!validateAmount() || !validateMark()) {
            return;
        }

        // With pay info from init, the account's default je lock is not applied; only
        // startRecharge applies it, and it also rejects missing account data with status 66.
        if (this.hasPayInfo) {
            if (SessionManager.getInstance().isAccountReady()) {
                requestPayment(activity);
            } else {
                LoginDialogs.show(activity, loginDone);
                this.listener.onRechargeFinished(false, 606, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_auth_error_token")));
            }
        } else {
            startRecharge(activity);
        }

    }

    /**
     * Rejects a mark longer than 32 chars, or one holding a char not found in ALLOWED_MARK_CHARS,
     * with status 68; the char error quotes the first offending char, e.g. 'a'.
     */
    private boolean validateMark() {
        int markLength = this.mark.length();
        if (markLength > MAX_MARK_LENGTH) {
            this.listener.onRechargeFinished(false, 68, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_pay_failed_mark_length_error")));
            return false;
        }

        for (int i = 0; i < markLength; i++) {
            if (ALLOWED_MARK_CHARS.indexOf(this.mark.charAt(i)) == -1) {
                this.listener.onRechargeFinished(false, 68, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_pay_failed_mark_char_error")) + "'" +this.mark.charAt(i) + "'");
                return false;
            }
        }
        return true;
    }

    private void startRecharge(final Activity activity) {
        if (null == SessionManager.getInstance().getAccountData()) {
            listener.onRechargeFinished(false, 66, getErrorMessage(66));
            return;
        }

        if (SessionManager.getInstance().isAccountReady()) {
            // Overrides any value set earlier through setJeLockEnabled with the account default
            // before the request is built.
            setJeLockEnabled(SessionManager.getInstance().getAccountData().defaultJeLock);
            requestPayment(activity);
        } else {
            LoginDialogs.show(activity, loginDone);
            listener.onRechargeFinished(false, 606, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_auth_error_token")));
        }
    }

    private void submitPay(final Activity activity, String orderToken) {
        // Sends the order token from requestPayment along with user and order data; jelock is
        // always "1" here whatever jeLockEnabled holds, and suid is added only when the account
        // enables it.
        HashMap<String, String> payParams = new HashMap<>();
        payParams.put("token", orderToken);
        payParams.put("uid", this.session.getUserInfo().uid);
        payParams.put("uname", this.session.getUserInfo().name);
        payParams.put("server", this.session.getUserInfo().server);
        payParams.put("mark", this.mark);
        payParams.put("subject", this.subject);
        payParams.put(EMPTY_PREFIX, String.valueOf(this.payAmount));
        payParams.put("jelock", "1");
        if (this.session.getAccountData().suidEnabled) {
            payParams.put("suid", this.session.getUserInfo().gzUid);
        }
        payParams.put("device_info", SessionManager.getInstance().getDevice());

        Logger.debugObject("ApiRecharge, pay params: " + payParams);

        this.processor.pay(activity, payParams, new PaymentHub.PayListener() {
            @Override
            public void onPayFinished(boolean success, int status, String message) {
                listener.onRechargeFinished(success, status, message);
            }
        });
    }

    /**
     * Passes the unknown-error string as the fallback argument for codes such as -2 or 66.
     */
    private String getErrorMessage(int errorCode) {
        String defaultMessage = ResUtils.getStringById(ResUtils.getStringId("m4399_ope_pay_failed_unknown_error"));
        return ErrorMessages.MESSAGES.get(errorCode, defaultMessage);
    }
}
