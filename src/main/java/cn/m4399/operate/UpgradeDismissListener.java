/*
 * Resumes start-up after the forced-upgrade dialog closes, reusing the owner callback's
 * initializer, activity and game info.
 */
package cn.m4399.operate;

import android.content.DialogInterface;

class UpgradeDismissListener implements DialogInterface.OnDismissListener {
    final UpgradeCheckCallback owner;

    UpgradeDismissListener(UpgradeCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.sdkInitializer.showNoticeThenComplete(owner.activity, owner.gameInfo);
    }
}
