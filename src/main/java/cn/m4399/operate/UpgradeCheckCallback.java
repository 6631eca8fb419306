/*
 * Receives the upgrade-check result and resumes start-up. Only a forced upgrade pauses the chain,
 * showing a dialog whose dismissal continues through UpgradeDismissListener. Every other outcome,
 * including errors, continues at once with showNoticeThenComplete, so a failed check never blocks
 * init.
 */
package cn.m4399.operate;

import android.app.Activity;

class UpgradeCheckCallback implements ResultConsumer<cn.m4399.operate.upgrade.UpgradeModel> {
    final SdkInitializer sdkInitializer;
    final Activity activity;
    final GameConfig.GameInfo gameInfo;

    UpgradeCheckCallback(SdkInitializer initializer, Activity activity, GameConfig.GameInfo gameInfo) {
        this.sdkInitializer = initializer;
        this.activity = activity;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onResult(final ApiResult<cn.m4399.operate.upgrade.UpgradeModel> result) {
        int code = result.getCode();
        // 200 signals a newer version and 10501 the latest version; any other code is treated as
        // an error.
        if (code == 200) { // Exists new version
            // An optional upgrade is not offered here; init just continues.
            if (result.getData().isCompel()) { // Need force upgrade
                cn.m4399.operate.upgrade.UpgradeManager.showDialog(result.getData(), new UpgradeDismissListener(this));
            } else {
                sdkInitializer.showNoticeThenComplete(activity, gameInfo);
            }
        } else if (code == 10501) { // Already latest version
            sdkInitializer.showNoticeThenComplete(activity, gameInfo);
        } else { // Error
            Logger.debugFormat("Quick check upgrade failed: %s", result.getMessage());
            sdkInitializer.showNoticeThenComplete(activity, gameInfo);
        }
    }
}
