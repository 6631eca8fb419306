package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Takes the user back to the user-centre index: the pages opened over the index close, the index
 * stays. "Close all" (DialogHelper) closes them too.
 */
public class IndexNavigator {
  private static final String SHOW_INDEX_ACTION = "show.user.center.index";

  public static IntentFilter closeFilter() {
    // One receiver with this filter closes its page on either broadcast: "close all" or "show
    // index".
    IntentFilter filter = DialogHelper.createCloseFilter();
    filter.addAction(SHOW_INDEX_ACTION);
    return filter;
  }

  public static void showIndex(Activity activity) {
    // Every receiver registered with closeFilter gets this broadcast.
    activity.sendBroadcast(new Intent(SHOW_INDEX_ACTION));
  }
}
