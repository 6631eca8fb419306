/*
 * Full-screen host of the player fragment taken from the engine's display state; subclasses change
 * only the locked orientation.
 */
package cn.m4399.ad.advert.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.component.BackPressAware;

/**
 * Hosts the displayed video player in landscape.
 */
public class VideoActivityLand extends FragmentActivity {
    private static final String TAG_PLAYER = "player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdEngine engine = AdEngine.getInstance();
        // The window goes full screen only when the engine is ready and the status bar option is
        // off.
        if (engine.isReady() && !engine.isShowStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(getOrientation());

        AdEngine.DisplayState state = engine.getDisplayState();
        if (state == null) {
            // With no display state there is no player to show, so the page closes.
            finish();
        } else if (savedInstanceState == null) {
            Fragment player = Fragment.instantiate(this, state.fragmentClass.getName());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, player, TAG_PLAYER).commit();
        }
    }

    protected int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onBackPressed() {
        Fragment player = getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
        // The player gets back first; returning true keeps the page open.
        if (player instanceof BackPressAware && ((BackPressAware) player).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
