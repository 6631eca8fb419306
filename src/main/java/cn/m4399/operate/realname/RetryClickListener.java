/*
 * Re-runs verification with the inputs saved in the owning callback, and passes the clicked dialog
 * so that verify dismisses it once the server responds.
 */
package cn.m4399.operate.realname;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final UnderAgeCallback owner;

    RetryClickListener(UnderAgeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RealNameVerifier.verify(owner.activity, owner.realName, owner.idNumber, owner.dialog, dialog,
                owner.listener, owner.consumer);
    }
}
