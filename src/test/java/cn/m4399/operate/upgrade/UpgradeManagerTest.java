package cn.m4399.operate.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;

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
    public void checkFindsTheNewVersionAndDownloadsIt() throws Exception {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        OperateSdk.getOptions().setAppId("example-game-key");
        AtomicReference<Object[]> checked = new AtomicReference<>();
        UpgradeManager.fetchUpgradeInfo(UpgradeManagerTest.<UpgradeInfo>into(checked));
        Object[] result = run(checked);
        assertEquals(200, result[0]);
        UpgradeModel model = (UpgradeModel) result[1];
        assertEquals("2.0.0", model.apkVersionName());
        assertFalse(model.isCompel());

        AtomicReference<Object[]> downloaded = new AtomicReference<>();
        UpgradeManager.download(model, UpgradeManagerTest.<Void>into(downloaded));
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

    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtils.getIdOf(id))).getText().toString();
    }
}
