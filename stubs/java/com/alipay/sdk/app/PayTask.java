package com.alipay.sdk.app;

import android.app.Activity;

/*
 * Stand-in for the Alipay SDK's pay task (a billing service that can't be had here). It takes no
 * payment: every pay answers that the user cancelled (resultStatus 6001), in the SDK's result form.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Both arguments are ignored here, unlike the real Alipay SDK, which runs the payment for
     * orderInfo.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={};result={}";
    }
}
