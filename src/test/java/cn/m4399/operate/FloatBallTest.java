package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void initShowsTheBallInTheConfiguredStyleAndPosition() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The SDK takes its options once per process; an earlier test may have set them already.
        OperateSdk.initialize(new OperateSdk.Options(activity.getApplicationContext()));
        OperateSdk.getOptions().setAppId("example-game-key");
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(activity).setGameKey("example-game-key")
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_RIGHT).build());
        center.init(activity, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean isOpenBBS, User currentAccount) { }
            public void onSwitchUserAccountFinished(boolean succeed, User currentAccount) { }
            public void onUserAccountLogout(boolean isOpenBBS) { }
        });

        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        FloatBallView ball = null;
        for (int i = 0; i < 200 && ball == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (View v : windows.getViews()) {
                if (v instanceof FloatBallView) ball = (FloatBallView) v;
            }
        }
        assertNotNull(ball);
        assertEquals(ball.getPosX(), (int) SessionManager.getInstance().floatWindow().position().first);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(ball.getScreenWidth() - ball.getSize(), params.x);
        assertEquals((ball.getScreenHeight() - ball.getSize()) / 2, params.y);
        assertEquals(ResUtils.getDrawableId("m4399_ope_pop_logo_three_normal"),
                shadowOf(ball.theme.images.logoIcons[0]).getCreatedFromResId());
    }
}
