/*
 * Replaces the system activity animation with a fade of the content view. startActivity opens the
 * next page with no window animation, enter fades that page's content from transparent to opaque,
 * and exit fades it out and only then finishes the activity.
 */
package cn.m4399.ad.support.transition;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Fades a page in over the one it comes from, and out when it leaves.
 */
public class ActivityTransition {

    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.activity.startActivity(intent);
        options.activity.overridePendingTransition(0, 0);
    }

    public static void enter(Activity activity, int duration, Animator.AnimatorListener listener) {
        View content = activity.findViewById(android.R.id.content);
        // Alpha is set to 0 first so the content is not shown fully opaque for a frame before the
        // fade starts.
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(duration).setListener(listener).start();
    }

    public static void exit(final Activity activity, int duration) {
        activity.findViewById(android.R.id.content).animate().alpha(0f).setDuration(duration)
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.finish();
                        // Called right after finish so that no window animation plays after the
                        // fade.
                        activity.overridePendingTransition(0, 0);
                    }
                }).start();
    }
}
