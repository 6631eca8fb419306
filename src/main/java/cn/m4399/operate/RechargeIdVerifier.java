/*
 * Posts a pay request and turns the "stat" field of the JSON reply into a listener result or into
 * a follow-up dialog. A request starts through requestWithStyle, requestWithFlags or
 * requestWithDialog, which store the progress style, flags and parent dialog on the instance
 * before calling sendRequest. A request_unusual status opens a captcha dialog. Its image fetch and
 * its answer check share one persistent cookie store, and a passed check sends the pay request
 * again. The idcard_* statuses show a pay prompt whose buttons apply a coupon, run real-name
 * authentication or open a forum page. Failures pass through notifyResult, which reports to the
 * request and then to the listener.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.realname.RealNameFlow;
import cn.m4399.operate.realname.RealNameVerifier.AuthResult;
import cn.m4399.operate.coupon.CouponHelper;
import cn.m4399.operate.guard.anti.AgaDialog;
import cn.m4399.operate.guard.anti.BBSFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.recharge.model.PayPromptInfo;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.widget.FtnnIDCodeDialog;
import cn.m4399.operate.recharge.ui.widget.ToastUtil;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sends a pay request and handles the captcha and id-card prompts of its response.
 */
public class RechargeIdVerifier<Type> {
    /**
     * These are values of the reply's "stat" field that handleResponse compares against. The
     * idcard statuses are written as literals inside that method.
     */
    public static final String STAT_SUCCESS = "success";
    public static final String STAT_ERROR = "error";
    public static final String STAT_REQUEST_UNUSUAL = "request_unusual";
    public static final String STAT_MARK_REPEAT = "mark_repeat";

    // Error code for a successful result
    public static int defaultCode;

    /**
     * Flags are bit masks combined with |. For example, FLAG_NO_RETRY | FLAG_IDCARD_CHECK is 0x06,
     * which both hasRetryFlag and hasFlag accept.
     */
    public static int FLAG_RETRY = 0x01;

    /**
     * When set, a request_unusual response fails instead of showing the captcha dialog.
     */
    public static int FLAG_NO_RETRY = 0x04;

    /**
     * When set, no progress dialog is shown while requesting.
     */
    public static int FLAG_IDCARD_CHECK = 0x02;

    /**
     * May be null. showCaptchaDialog, the progress dialog in onStart and openUrl each check it for
     * null before use.
     */
    private final Activity activity;

    /**
     * Shared by fetchCaptcha and checkCaptcha, so the answer is checked in the same cookie session
     * that served the image. It is built on the application context.
     */
    private final PersistentCookieStore cookieStore;

    private final PayRequest<Type> request;
    private final ResultListener2<Type> callback;

    /**
     * A new dialog is created in each request's onStart and dismissed in onFinish, unless
     * FLAG_IDCARD_CHECK is set.
     */
    private ProgressDialog progressDialog;
    /**
     * Built on the first request_unusual reply and then reused; its listeners are set again each
     * time it is shown.
     */
    private FtnnIDCodeDialog captchaDialog;
    /**
     * Holds the current idcard pay prompt. A prompt that is still showing is dismissed before a
     * new one replaces it.
     */
    private AgaDialog payDialog;

    private int progressStyle;
    private int flags;
    /**
     * Set only by requestWithDialog. Cancelling the captcha dialog also dismisses this dialog.
     */
    private Dialog parentDialog;

    public RechargeIdVerifier(Activity activity, PayRequest<Type> request,
                              ResultListener2<Type> callback) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        cookieStore = new PersistentCookieStore(OperateSdk.getAppContext());
    }

    /**
     * Runs once the server accepts the captcha. It closes the dialog and sends the pay request
     * again, so the new reply goes through handleResponse and may open the captcha again on
     * another request_unusual.
     */
    private void onCaptchaPassed() {
        captchaDialog.dismiss();

        sendRequest();
    }

    private void showCaptchaDialog() {
        if (activity == null) {
            return;
        }

        if (captchaDialog == null) {
            captchaDialog = new FtnnIDCodeDialog(activity);
        }

        captchaDialog
                .setCodeClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the image clears the typed answer before a new image loads,
                        // since the old answer no longer fits.
                        captchaDialog.clearInput();

                        fetchCaptcha();
                    }
                });

        captchaDialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog stays open until checkCaptcha gets a success status, which then
                // closes it through onCaptchaPassed.
                checkCaptcha(captchaDialog.getInputText());
            }
        });

        captchaDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the captcha sends no result to the listener; only the parent dialog,
                // if there is one, is closed.
                if (parentDialog != null) {
                    parentDialog.dismiss();
                }
            }
        });

        captchaDialog.show();

        // The image is requested after show, so fetchCaptcha's success handler finds the dialog
        // ready to fill.
        fetchCaptcha();
    }

    protected void sendRequest() {
        // Each call uses a new client, and unlike the captcha calls this one sets no cookie store.
        AsyncHttpClient client = new AsyncHttpClient();
        Logger.debug("requestImpl params: { %s; %s }", request.getUrl(),
                request.getParams().toString());
        client.post(request.getUrl(), request.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject
                    errorResponse) {
                // Both failure overloads end in code 3002 with the no-network text, whether the
                // error body was JSON or plain text.
                super.onFailure(statusCode, headers, e, errorResponse);
                Logger.info("requestImp, onFailure: [ statusCode=" + statusCode + ", " +
                        "errorResponse=" + errorResponse + "]");

                notifyResult(false, 3002,
                        ResUtils.getString(ResUtils.getResId("m4399_rec_result_no_network")));
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // hasFlag tests FLAG_IDCARD_CHECK, so the flag that skipped the dialog in onStart
                // also skips the dismiss here.
                if (!hasFlag(flags) && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                if (!hasFlag(flags) && activity != null) {
                    // Replacing the field on every start means onFinish dismisses the dialog that
                    // this request showed.
                    progressDialog = new ProgressDialog(activity, progressStyle);
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.info("requestImp, onSuccess: [ statusCode=" + statusCode + ", response=" +
                        response + "]");

                // A reply with a null JSON body counts as failure 3002 with an empty message, not
                // with the no-network text.
                if (response != null) {
                    handleResponse(response);
                } else {
                    notifyResult(false, 3002, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.info("requestImp, onFailure: [ statusCode=" + statusCode + ", " +
                        "responseString=" + responseString + "]");

                notifyResult(false, 3002,
                        ResUtils.getString(ResUtils.getResId("m4399_rec_result_no_network")));
            }
        });
    }

    /**
     * Leaves flags and parentDialog unchanged; on a new instance they are 0 and null, so the
     * progress dialog shows and request_unusual opens the captcha.
     */
    public void requestWithStyle(int progressStyle) {
        this.progressStyle = progressStyle;

        sendRequest();
    }

    /**
     * Tests only the FLAG_IDCARD_CHECK bit. For example, flags 0x06 gives 0x06 & 0x02 = 0x02,
     * which is true, and flags 0x04 gives 0, which is false.
     */
    private boolean hasFlag(int flags) {
        return (flags & FLAG_IDCARD_CHECK) == FLAG_IDCARD_CHECK;
    }

    private void resetCaptchaInput() {
        // Shows the dialog's message after a rejected answer; fetchCaptcha hides it again when a
        // new image arrives.
        captchaDialog.setMessageVisibility(View.VISIBLE);
    }

    private void showToast(String message) {
        ToastUtil.showToast(OperateSdk.getAppContext(), message, 2000);
    }

    /**
     * Flags stay on the instance, so a resend from onCaptchaPassed keeps the same flags.
     */
    public void requestWithFlags(int flag, int progressStyle) {
        this.progressStyle = progressStyle;
        this.flags = flag;

        sendRequest();
    }

    public void requestWithDialog(int flag, int progressStyle, Dialog parentDialog) {
        this.progressStyle = progressStyle;
        this.flags = flag;
        this.parentDialog = parentDialog;

        sendRequest();
    }

    private void handleResponse(JSONObject response) {
        // optString gives "" when "stat" is missing, which matches no status and falls through to
        // the final else as failure 3009.
        String status = response.optString("stat");
        if (STAT_SUCCESS.equals(status)) {
            // Only this success path parses the order; it passes a null message and defaultCode.
            // It calls the listener directly, so request.reportResult is not called here.
            callback.onResult(true, defaultCode, null, request.parseResult(response));
        } else {
            // msg and error_msg are joined with no separator, and a null or missing field adds
            // nothing. For example, msg "paid" with error_msg null gives "paid".
            String msg = (response.isNull("msg") ? "" : response.optString("msg", "")) +
                    (response.isNull("error_msg") ? "" : response.optString("error_msg", ""));
            Logger.error("onRequestSuccess, but order error: " + msg);

            if (STAT_ERROR.equals(status)) {
                // 请求失败，支付失败
                notifyResult(false, 3009, msg);
            } else if (STAT_REQUEST_UNUSUAL.equals(status)) {
                // 请求异常，未设置标志时显示验证码
                if (hasRetryFlag(flags)) {
                    notifyResult(false, 3009, msg);
                } else {
                    showCaptchaDialog();
                }
            } else if (STAT_MARK_REPEAT.equals(status)) {
                // 订单号重复
                notifyResult(false, 4002, msg);
            } else if ("idcard_none".equals(status) || "idcard_less_8".equals(status) ||
                    "idcard_less_16".equals(status) || "idcard_less_18".equals(status)) {
                // When "data" is absent, optJSONObject returns null and that null is what
                // PayPromptInfo.parse receives.
                JSONObject data = response.optJSONObject("data");
                PayPromptInfo model = new PayPromptInfo();
                model.parse(data);

                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }

                // The positive button applies a coupon at once. The negative button gets empty
                // text unless getButtonNum() is 2, and it runs real-name authentication before the
                // coupon.
                AbsDialog.Builder builder = new AbsDialog.Builder()
                        .setLayout(ResUtils.getLayoutId("m4399_ope_aga_pay_dialog"))
                        .setPositiveButton(Html.fromHtml(model.getButton1Content()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The session user's uid and access token are passed as
                                        // useCoupon's couponId and couponCode arguments.
                                        useCoupon(SessionManager.getSessionHolder().getUser().uid,
                                                SessionManager.getSessionHolder().getUser().accessToken);
                                        payDialog.dismiss();
                                    }
                                })
                        .setNegativeButton(model.getButtonNum() == 2 ? model.getButton2Content() : "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkAgaAndPay(payDialog);
                                    }
                                });

                // The field is assigned before show, and the button listeners above read it only
                // when clicked, so they dismiss this dialog.
                payDialog = new AgaDialog(activity, builder)
                        .setTitleText(msg)
                        .setSubTitle(model.getTips())
                        .setDetail(TextUtils.isEmpty(model.getDetailUrl()) ? "" : ResUtils.getString(ResUtils
                                .getResId("m4399_ope_provider_remain_time_check_detail")))
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // openUrl itself checks for an empty detail URL and only logs a
                                // warning in that case.
                                openUrl(model.getDetailUrl(), model.getForumsId());
                            }
                        });

                payDialog.show();
            } else {
                notifyResult(false, 3009, msg);
            }
        }
    }

    /**
     * Uses an installed app that handles the router action when one exists; otherwise it shows the
     * URL in an in-app HTML page inside OperateActivity. A null activity or an empty URL only logs
     * a warning.
     */
    private void openUrl(String url, int attachedGameId) {
        if (activity == null) {
            Logger.warn("WARNING:  error for context is null");
        } else if (TextUtils.isEmpty(url)) {
            Logger.warn("WARNING:  error for url isEmpty");
        } else if (ActivityUtils.hasActivityFor("com.m4399.gamecenter.action.ROUTER", "com.m4399.gamecenter")) {
            int threadId = 0;
            if (url.contains("-")) {
                // The thread id is the text after the last '-'. For example, a URL ending in
                // "-12345" gives 12345, while a non-numeric tail leaves threadId at 0, as does a
                // URL with no '-'.
                String replyIdStr = url.substring(url.lastIndexOf("-") + 1);
                try {
                    threadId = Integer.parseInt(replyIdStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            new GameBoxLauncher().presetForumPost(threadId, attachedGameId, "extra_pay_anti")
                    .launch(activity);
        } else {
            HtmlFragment.newBuilder().setFragment(BBSFragment.class)
                    .setUrl(url).setNavigation(1)
                    .start(activity, OperateActivity.class);
        }
    }

    /**
     * Reads uid and token before the auth dialog opens, so both callbacks use the session user as
     * it was at that moment. The first consumer, on success with a live activity, applies the
     * coupon, closes the prompt and finishes the activity. The second consumer applies the coupon
     * and closes the prompt but keeps the activity open.
     */
    private void checkAgaAndPay(final AgaDialog dialog) {
        final String userId = SessionManager.getSessionHolder().getUser().uid;
        final String token = SessionManager.getSessionHolder().getUser().accessToken;
        RealNameFlow.showAuthDialog(activity, new ResultConsumer<Void>() {
                    @Override
                    public void onResult(ApiResult<Void> result) {
                        if (result.isSuccess() && ActivityUtils.isAlive(activity)) {
                            useCoupon(userId, token);
                            dialog.dismiss();

                            activity.finish();
                        }
                    }
                }, null, new ResultConsumer<AuthResult>() {
                    @Override
                    public void onResult(ApiResult<AuthResult> result) {
                        if (result.isSuccess()) {
                            dialog.dismiss();
                            useCoupon(userId, token);
                        }
                    }
                }
        );
    }

    /**
     * Does nothing unless a current RechargeOrder exists and has a coupon state.
     */
    private void useCoupon(String couponId, String couponCode) {
        RechargeOrder order = RechargeOrder.getInstance();
        if (order != null && order.getCouponState() != null) {
            CouponHelper.applyCoupon(order, 2, couponId, couponCode);
        }
    }

    /**
     * Every non-success result the listener gets comes through here: it is reported to the request
     * first, then to the listener with a null order.
     */
    private void notifyResult(boolean success, int errorCode, String message) {
        request.reportResult(success, errorCode);

        callback.onResult(success, errorCode, message, null);
    }

    /**
     * Sends the request with the shared cookie store, and allowedTypes limits accepted bodies to
     * PNG and JPEG images. A failure only shows a toast and leaves the dialog open.
     */
    private void fetchCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(cookieStore);
        String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
        client.post("https://pay.example/sdk_pay_notify.php?ac=captcha",
                new BinaryHttpResponseHandler(allowedTypes) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                          Throwable error) {
                        showToast(ResUtils.getString(ResUtils.getResId("m4399_rec_id_refresh_no_network")));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        Bitmap rs = null;
                        if (binaryData != null) {
                            // If BitmapFactory cannot decode the body, rs stays null and the
                            // dialog is given null.
                            rs = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        }

                        if (captchaDialog != null) {
                            captchaDialog.setCodeImage(rs);
                            captchaDialog.setMessageVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    private void checkCaptcha(String text) {
        AsyncHttpClient client = new AsyncHttpClient();

        // The answer is added to the pay request's own params, so the check is sent with the pay
        // data plus the "captcha" field.
        RequestParams params = request.getParams();
        params.put("captcha", text);
        Logger.info("checkIdCode params: " + params);

        client.setCookieStore(cookieStore);
        client.post("https://pay.example/sdk_pay_notify.php?ac=checkcap", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        showToast(ResUtils.getString(ResUtils.getResId("m4399_rec_id_fail_no_network")));
                        Logger.info("checkIdCode, onFailure: [ statusCode=" + statusCode + ", "
                                + "errorResponse=" + errorResponse + "]");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject errorResponse) {
                        super.onSuccess(statusCode, headers, errorResponse);
                        Logger.info("checkIdCode, onSuccess: [ statusCode=" + statusCode + ", "
                                + "errorResponse=" + errorResponse + "]");

                        // Any stat other than success, including a missing one, shows the message
                        // and keeps the dialog open for another try. A null body is handled like a
                        // network failure.
                        if (errorResponse != null) {
                            String status = errorResponse.optString("stat");
                            if (status.equals(STAT_SUCCESS)) {
                                onCaptchaPassed();
                            } else {
                                resetCaptchaInput();
                            }
                        } else {
                            showToast(ResUtils.getString(ResUtils.getResId("m4399_rec_id_fail_no_network")));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String
                            responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        showToast(ResUtils.getString(ResUtils.getResId("m4399_rec_id_fail_no_network")));
                        Logger.info("checkIdCode, onFailure: [ statusCode=" + statusCode + ", " +
                                "responseString=" + responseString + "]");
                    }
                });
    }

    /**
     * Tests the FLAG_NO_RETRY bit. For example, flags 0x05 gives 0x05 & 0x04 = 0x04, which is
     * true.
     */
    private boolean hasRetryFlag(int flags) {
        return (flags & FLAG_NO_RETRY) == FLAG_NO_RETRY;
    }

    /**
     * The listener receives the outcome of every reply handled without a dialog. On success, order
     * is the parsed result and message is null; on failure, order is null.
     */
    public interface ResultListener2<Type> {
        /**
         * Result of the pay request.
         *
         * @param success {@code TRUE} means the request succeeded.
         * @param error   Error code for the request.
         * @param message Error message from server.
         * @param order   Order object.
         */
        void onResult(boolean success, int error, String message, Type order);
    }
}
