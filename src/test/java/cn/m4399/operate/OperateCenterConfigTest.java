package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterConfigTest {

    @Test
    public void builderIgnoresAnInvalidOrientationAndLoginFollowsTheScreen() {
        OperateCenterConfig config = new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication())
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setLoginOrientation(12345)
                .build();
        assertTrue(config.isPortrait());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, config.getLoginOrientation());
    }
}
