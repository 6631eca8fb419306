/*
 * Waits a fixed time for an SMS-type payment to settle, polling the server each second, and
 * reports one PayResult to the callback. initModel sets the duration: 6 s for pay types 39 and 54,
 * otherwise the channel's finishTime in seconds, and 15 s when that gives zero. onStart starts a
 * CountDownTimer that ticks every second. While remainMillis is above zero, each tick sends a
 * status query, lowers remainMillis by 1000 and updates the countdown text. The first result wins
 * among three: a confirmed payment (9000), a failed or empty reply after the count reaches zero
 * (7003), or the timer's end (buildResult). The finished flag stops any later report. onStop
 * cancels the timer, and the next onStart starts a new full-length timer without resetting
 * remainMillis.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.PayResultListener;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.PayChannel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;
import cn.m4399.operate.support.component.progress.CircleProgressHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class SmsTimerFragment extends BaseFragment {
    /**
     * Matches the 1000 that onTick subtracts from remainMillis, so the shown count drops by one
     * second per tick.
     */
    private static final int TICK_INTERVAL = 1000;
    // default 15 secs
    private static final int DEFAULT_DURATION = 15 * 1000;
    private static final int DEFAULT_COUNT = 1;

    private PayResultListener callback;
    private int payType;
    private PayChannel channel;

    private String orderId;

    private long durationMillis;
    private long remainMillis;

    private SmsCountDownTimer timer;

    /**
     * Set as soon as a result is delivered. onFinish, finishIfExpired and handleInquiryResult all
     * check it, so the callback gets at most one result.
     */
    private boolean finished;
    /**
     * Set by any non-null query reply. buildResult uses it for pay types 39 and 54 to choose 6001
     * over 3002.
     */
    private boolean userCancelled;


    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // time out

            if (!finished) {
                // The timer ran out before any result was delivered, so buildResult picks the
                // code. Queries may still be in flight, and finished stops their reports.
                callback.onResult(buildResult());
                finished = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts remainMillis down on its own, apart from millisUntilFinished. With 6000 it
            // goes 6000, 5000, … 0, one query per step. Once it reaches 0, later ticks do nothing.
            // After a stop and restart they also send no queries, but onFinish still fires.
            if (remainMillis > 0) {
                inquirePayResult();
                remainMillis -= 1000;
                updateTimerText();
            }
        }
    }

    @Override
    protected void initModel() {
        payType = getIndex();
        channel = PayChannelFactory.getPayType(payType);
        orderId = getArguments().getString("porder");

        // For example, a finishTime of 20 gives 20000 ms. For types 39 and 54 the duration is
        // fixed at 6000 ms whatever the channel says.
        if (payType == 39 || payType == 54) {
            durationMillis = 6 * 1000;
        } else {
            durationMillis = channel.payType.finishTime * 1000;
        }

        // default duration
        if (durationMillis == 0) {
            durationMillis = DEFAULT_DURATION;
        }

        remainMillis = durationMillis;
    }

    @Override
    protected void initViews() {
        setupNavBar();
    }

    /**
     * All three report paths call the callback without a null check, so it has to be set before
     * the timer starts in onStart.
     */
    public void setCallback(PayResultListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shouldAbort()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(ResUtils
                .layout("m4399_rec_page_duanxin_timer"), container, false);
        // Draws the circular progress indicator in the progress colour, starting at 0.
        ImageView cpbView = (ImageView) rootView.findViewById(ResUtils.id("m4399_id_iv_cpb"));
        CircleProgressHelper.showProgress(cpbView,
                ResUtils.getColor(ResUtils.color("m4399_color_progress")), 0);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start creates a new timer for the full durationMillis. remainMillis carries over
        // from earlier runs.
        timer = new SmsCountDownTimer(durationMillis, TICK_INTERVAL);
        timer.start();
    }

    @Override
    public void onStop() {
        // Cancelling here means no ticks, queries or onFinish report happen while the fragment is
        // stopped.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    /**
     * After the last tick sets remainMillis to 0, a failed or empty query reports code 7003 and
     * sets finished, unless a result has already been reported.
     */
    private void finishIfExpired() {
        if (remainMillis <= 0 && !finished) {
            PayResult result = new PayResult(payType, 7003, getErrorText(7003), orderId, getHintText());
            callback.onResult(result);
            finished = true;
        }
    }

    private void handleInquiryResult(JSONObject response) {
        // Set on every non-null reply, whether or not the order is paid.
        userCancelled = true;
        if (response.optInt("upstat") == 1
                && response.optString("order_stat").equals("1")
                && response.optString("stat").equals("success")) {
            // The timer is cancelled before reporting 9000 so that onFinish cannot fire
            // afterwards.
            timer.cancel();

            PayResult result = new PayResult(payType, 9000, getErrorText(9000), orderId, "");
            if (!finished) {
                callback.onResult(result);
                finished = true;
            }
        }
    }

    private void inquirePayResult() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        String url = "https://pay.vendor.example/sdk_pay_notify.php?ac=display&porder=" + orderId;
        Logger.debug("inquiryPayResult, url: " + url);
        // Replies arrive after onTick has already lowered remainMillis. The reply to the query
        // sent on the last step (1000 to 0) therefore sees 0 and can finish with 7003.
        ahc.get(url, new JsonHttpResponseHandler() {
            // Both failure overloads, with a JSON body or a plain string, lead to finishIfExpired.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode="
                        + statusCode + ", errorResponse=" + errorResponse + "]");

                finishIfExpired();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug("inquiryPayResult, onSuccess: [ statusCode="
                        + statusCode + ", response=" + response + "]");

                // An empty body is handled like a failure. Only a non-null reply reaches
                // handleInquiryResult and sets userCancelled.
                if (response == null) {
                    finishIfExpired();
                } else {
                    handleInquiryResult(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debug("inquiryPayResult, onFailure: [ statusCode="
                        + statusCode + ", responseString=" + responseString + "]");
                finishIfExpired();
            }
        });
    }

    private PayResult buildResult() {
        PayResult result;
        // Types 39 and 54 report 6001 with the user-cancelled message if any reply came, and 3002
        // with the no-response hint if none did. Every other type reports 9002 with the channel's
        // hint.
        if (payType == 39 || payType == 54) {
            if (userCancelled) {
                result = new PayResult(payType, 6001,
                        ResUtils.getString(ResUtils.string("m4399_rec_result_user_canclled")),
                        orderId, getHintText());
            } else {
                final String hint = ResUtils.getString(ResUtils.string("m4399_rec_sms_hint_prefix"))
                        + ResUtils.getString((ResUtils.string("m4399_rec_result_no_response_result")));
                result = new PayResult(payType, 3002, getErrorText(3002), orderId, hint);
            }
        } else {
            result = new PayResult(payType, 9002, getErrorText(9002)
                    , orderId, getHintText());
        }

        return result;
    }

    private boolean isCountingDown() {
        // After initModel the duration is at least 6000 ms when finishTime is not negative, so
        // this is true in those cases.
        return durationMillis > 1;
    }

    private void updateTimerText() {
        TextView timerText = (TextView) findView(ResUtils.id("left_time_text"));
        if (timerText != null && isCountingDown()) {
            timerText.setVisibility(View.VISIBLE);
            // Whole seconds left, so 6000 shows "6". That number is highlighted green within the
            // timer string.
            String prog = String.valueOf(remainMillis / 1000);
            CharacterStyle[] spans = {
                    new ForegroundColorSpan(0xff54ba3d),
            };
            timerText.setText(StringUtils.highlight(prog,
                    ResUtils.getString(ResUtils.string("m4399_rec_duanxin_timer")), spans));
        }
    }

    private String getHintText() {
        // The shared SMS prefix followed by the channel's own hint text. This is the hint for the
        // 7003, 6001 and 9002 results.
        return ResUtils.getString(ResUtils.string("m4399_rec_sms_hint_prefix")) + channel.payType.hintText;
    }

    private void setupNavBar() {
        navBar = (RechargeNavBarView) findView(ResUtils.id("nav"));
        navBar.setLeftText(channel.payType.sdkName);
        navBar.setHelpIconVisible(false);
        // Both navigation handlers are empty, so neither nav button does anything on this page.
        navBar.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }

}
