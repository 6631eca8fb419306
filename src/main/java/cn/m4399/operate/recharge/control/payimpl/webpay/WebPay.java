/*
 * Pays through a channel whose order the server handles. pay sends the order request built from
 * the channel id and the order. On success it stores the returned order id, opens the returned
 * page if there is one, and starts polling the result. On failure it reports the failure, then
 * either ends with a repeat mark or shows the message.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.m4399.operate.PayImpl;
import cn.m4399.operate.PayNotifyRequest;
import cn.m4399.operate.RechargeIdVerifier;
import cn.m4399.operate.RechargeValidator;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * A channel paid on the server's side: the order request carries what the user entered (a card's
 * serial and password), the pay page the server may answer is opened, and the order's status is
 * then polled.
 */
public class WebPay extends PayImpl {

    public WebPay(FragmentActivity activity, int channelId, RechargeValidator validator) {
        super(activity, channelId);
        this.validator = validator;
    }

    @Override
    public boolean pay() {
        // When the base class's pay returns true, no order request is sent here.
        if (super.pay()) {
            return true;
        }
        final RequestParams params = buildRequestParams(String.valueOf(channelId), order);
        new RechargeIdVerifier<JSONObject>(activity, new PayNotifyRequest(params),
                new RechargeIdVerifier.ResultListener2<JSONObject>() {
                    @Override
                    public void onResult(boolean success, int code, String message, JSONObject data) {
                        if (success) {
                            // orderId is set before onOrderCreated and queryResult run.
                            orderId = data.optString("order");
                            onOrderCreated();
                            String url = data.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                // The page opens in whatever app handles ACTION_VIEW, and polling
                                // starts at once rather than waiting for the user to come back.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            queryResult();
                        } else {
                            reportFailure(params, data, code);
                            // Code 4002 ends the pay with MARK_REPEAT_RESULT instead of an error
                            // message.
                            if (code == 4002) {
                                finishWithResult(PayResult.MARK_REPEAT_RESULT);
                            } else {
                                onError(message);
                            }
                        }
                    }
                }).requestWithStyle(ResUtils.getStringId("m4399_rec_on_processing"));
        return true;
    }
}
