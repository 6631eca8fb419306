package cn.m4399.operate.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import cn.m4399.operate.User;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    static Object[] run(AtomicReference<Object[]> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    static <T> UpgradeProgress<T> into(final AtomicReference<Object[]> ref) {
        return new UpgradeProgress<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(int code, String msg, T data) {
                ref.set(new Object[]{code, data});
            }
        };
    }

    @Test
    public void doCheckFindsTheNewVersionAndDoDownloadFetchesIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(activity).setGameKey("example-game-key").build());
        final AtomicReference<Object[]> started = new AtomicReference<>();
        center.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean ok, User user) {
                started.set(new Object[]{ok});
            }

            @Override
            public void onSwitchUserAccountFinished(boolean succeed, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean manually) {
            }
        });
        run(started);

        AtomicReference<Object[]> checked = new AtomicReference<>();
        center.doCheck(activity, UpgradeManagerTest.<UpgradeInfo>into(checked));
        Object[] result = run(checked);
        assertEquals(200, result[0]);
        UpgradeModel model = (UpgradeModel) result[1];
        assertEquals("2.0.0", model.apkVersionName());
        assertFalse(model.isCompel());

        AtomicReference<Object[]> downloaded = new AtomicReference<>();
        center.doDownload(model, UpgradeManagerTest.<Void>into(downloaded));
        assertEquals(0, run(downloaded)[0]);
        assertEquals(true, model.hasLocalApk());
    }

    @Test
    public void dialogOffersAnOptionalUpgrade() throws Exception {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        SessionManager.getInstance().setActivity(Robolectric.setupActivity(Activity.class));
        UpgradeModel model = new UpgradeModel();
        model.parse(new JSONObject("{\"version\":\"2.0.0\",\"is_compel\":\"0\",\"applog\":\"Fixes\",\"dateline\":1}"));
        UpgradeManager.showDialog(model, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version 2.0.0", text(dialog, "m4399_id_tv_dialog_title"));
        assertEquals("Upgrade now", text(dialog, "m4399_id_tv_positive"));
        assertEquals("Later", text(dialog, "m4399_id_tv_negative"));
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

    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtils.getIdOf(id))).getText().toString();
    }
}
