/*
 * Click handler for the quick login screen that submits the flow's sms URL pair through
 * ActivationCallback.submitLogin, passing the clicked view along.
 */
package cn.m4399.operate.account;

import android.view.View;

class ActivationClickListener implements View.OnClickListener {
    final ActivationCallback owner;

    ActivationClickListener(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitLogin(v, owner.info.smsMainUrl, owner.info.smsBackupUrl);
    }
}
