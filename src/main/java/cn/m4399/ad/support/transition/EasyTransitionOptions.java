package cn.m4399.ad.support.transition;

import android.app.Activity;
import android.view.View;

/**
 * The activity a transition starts from and its views that lead into the next page.
 */
public class EasyTransitionOptions {
    final Activity activity;
    final View[] views;

    private EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    /**
     * Passing no views gives an empty array, not null.
     */
    public static EasyTransitionOptions makeTransitionOptions(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }
}
