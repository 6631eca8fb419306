/*
 * Click handler for the quick login screen that submits the flow's web URL pair through
 * ActivationCallback.submitLogin, with the clicked view.
 */
package cn.m4399.operate.account;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ActivationCallback owner;

    SubmitClickListener(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitLogin(v, owner.info.webMainUrl, owner.info.webBackupUrl);
    }
}
