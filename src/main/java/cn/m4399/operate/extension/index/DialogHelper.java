/*
 * Shared helpers for the user-centre dialogs. They convert dp to pixels, decide orientation from
 * the operate config, and set padding that places the dialog panel on one side of the screen. They
 * also provide the send and filter halves of the close broadcast that BaseHtmlCloseDialog
 * instances listen for.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.View;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;

public class DialogHelper {
  private static final String CLOSE_ACTION = "close.user.center.html.dialog";

  public static int dpToPx(int dp) {
    // The cast truncates: at density 3.0, 10 dp gives 30 px, and at density 1.5, 15 dp gives 22
    // px.
    return (int)
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, ResUtils.getResources2().getDisplayMetrics());
  }

  public static boolean isPortrait() {
    int orientation = OperateCenter.getInstance().getConfig().getOrientation();
    // Only the two portrait constants count; any other configured orientation, including sensor or
    // unspecified ones, is treated as landscape.
    return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
  }

  public static void applyPadding(View contentView, int borderWidth) {
    View container = contentView.findViewById(ResUtils.getIdOf("m4399_ope_id_ll_container"));
    container.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Nothing to do, just to block event passing to those parent layouts.
          }
        });

    boolean portraitOrientation = isPortrait();

    int screenWidth = ResUtils.getScreenWidth();
    int screenHeight = ResUtils.getScreenHeight();
    // In landscape the names swap roles: minSize holds the longer side and maxSize the shorter
    // one.
    int minSize =
        portraitOrientation
            ? Math.min(screenWidth, screenHeight)
            : Math.max(screenWidth, screenHeight);
    int maxSize =
        portraitOrientation
            ? Math.max(screenWidth, screenHeight)
            : Math.min(screenWidth, screenHeight);

    // 透明填充区域占 7 : 9
    int screenHorizontalPadding = minSize * 7 / 16 - borderWidth;
    // Portrait on 1080x1920 with border 0: the vertical padding is 1920*3/16 = 360, applied on
    // top. Landscape on the same screen: the horizontal padding is 1920*7/16 = 840, applied on the
    // left. A positive borderWidth reduces the padding by that many pixels.
    int screenVerticalPadding = maxSize * 3 / 16 - borderWidth;

    int leftPadding = portraitOrientation ? 0 : screenHorizontalPadding;
    int topPadding = portraitOrientation ? screenVerticalPadding : 0;
    int bottomPadding = 0;
    int rightPadding = 0;
    contentView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
  }

  public static void sendCloseBroadcast(Activity activity) {
    activity.sendBroadcast(new Intent(CLOSE_ACTION));
  }

  public static IntentFilter createCloseFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(CLOSE_ACTION);
    return filter;
  }
}
