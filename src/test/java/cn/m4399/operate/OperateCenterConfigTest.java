package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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

    @Test
    public void md5CheckRejectsAChangedOrMissingFile() throws Exception {
        File file = File.createTempFile("upgrade", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertTrue(Md5Utils.checkMd5(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(Md5Utils.checkMd5(file.getPath(), "00000000000000000000000000000000"));
        assertFalse(Md5Utils.checkMd5(file.getPath() + ".gone", "900150983cd24fb0d6963f7d28e17f72"));
    }
}
