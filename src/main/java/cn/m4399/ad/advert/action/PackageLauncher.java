/*
 * Starts an installed app's launcher activity and reports the outcome as a Result. It fails with
 * the launch error text when the app has no launch intent or the start throws.
 */
package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.m4399.ad.R;
import cn.m4399.ad.support.Result;

/**
 * Opens an installed app at its launch page.
 */
public class PackageLauncher {

    public Result<Void> launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return new Result<>(Result.FAILED, false, R.string.m4399ad_error_launch_app);
        }
        // Starting an activity from a non-Activity context needs NEW_TASK, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return Result.OK;
        } catch (RuntimeException e) {
            return new Result<>(Result.FAILED, false, R.string.m4399ad_error_launch_app);
        }
    }
}
