/*
 * Covers the upgrade steps that OperateCenter offers. doCheck, doDownload and doInstall run in
 * that order. Each step reports through an UpgradeProgress that into turns into a code-and-data
 * pair, and run waits for that pair. The model returned by the check decides between a full apk
 * and a patch of the installed apk. Install must end in an installer intent whose file matches the
 * model's md5. The class also checks the texts of the optional-upgrade dialog, and that Md5Utils
 * refuses a changed or missing file.
 */
package cn.m4399.operate.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    /** An installed apk that data/upgrade.json has a patch for (dl/demo.apk.patch, made with xdelta3). */
    private static final String OLD_APK = "demo package 1.0 body\n";

    /**
     * Polls up to 200 times, 50 ms apart, idling the main looper between polls. It returns null if
     * no answer came, and callers that index the result then fail.
     */
    static Object[] run(AtomicReference<Object[]> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * onStart is ignored. onFinished stores the code and the data in one array, so a non-null
     * reference means the step has finished.
     */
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

    /** doCheck then doDownload, as the game calls them; the installer's intent after doInstall. */
    private static void upgrade(Activity activity, boolean patch) throws Exception {
        OperateCenter center = OperateCenter.getInstance();
        AtomicReference<Object[]> checked = new AtomicReference<>();
        center.doCheck(activity, UpgradeManagerTest.<UpgradeInfo>into(checked));
        Object[] result = run(checked);
        // The check's success code is 200, while the download's is 0, as the assertions show.
        assertEquals(200, result[0]);
        UpgradeModel model = (UpgradeModel) result[1];
        assertEquals("2.0.0", model.apkVersionName());
        // The first call in the test expects a full apk. A patch is expected only after sourceDir
        // points at the known old apk.
        assertEquals(patch, model.isPatchUpgrade());

        AtomicReference<Object[]> downloaded = new AtomicReference<>();
        center.doDownload(model, UpgradeManagerTest.<Void>into(downloaded));
        assertEquals(0, run(downloaded)[0]);

        AtomicReference<Object[]> failed = new AtomicReference<>();
        center.doInstall(model, UpgradeManagerTest.<Void>into(failed));
        Intent[] installer = {null};
        // Waits until either install reports a failure or an activity start appears. The
        // one-element array lets the lambda hand the intent out, because a lambda cannot assign to
        // a local variable.
        assertTrue(TestGame.idleUntil(() -> failed.get() != null
                || (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(null, failed.get());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The intent must point at the downloaded temp file, and that file's md5 must match the
        // model's. For a patch, the file checked is the one install points at.
        assertEquals(new File(model.tempFilePath()).getName(), installer[0].getData().getLastPathSegment());
        assertTrue(Md5Utils.checkMd5(model.tempFilePath(), model.apkMd5()));
    }

    @Test
    public void aFullApkOrAPatchOfTheInstalledApkGivesTheInstallIntent() throws Exception {
        TestGame game = new TestGame().start("example-game-key");
        upgrade(game.activity, false);
        // Writes the old apk's content to a temp file and makes it the app's sourceDir, so the
        // second check offers the patch made for that content.
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), OLD_APK.getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = installed.getPath();
        upgrade(game.activity, true);
    }

    @Test
    public void dialogOffersAnOptionalUpgrade() throws Exception {
        new TestGame().start("example-game-key");
        UpgradeModel model = new UpgradeModel();
        // With is_compel "0" the upgrade is optional, which gives the dialog a "Later" button
        // beside "Upgrade now".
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
        // The digest of the three written bytes matches. A different digest gives false, and so
        // does a path that does not exist, without throwing.
        assertTrue(Md5Utils.checkMd5(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(Md5Utils.checkMd5(file.getPath(), "00000000000000000000000000000000"));
        assertFalse(Md5Utils.checkMd5(file.getPath() + ".gone", "900150983cd24fb0d6963f7d28e17f72"));
    }

    /**
     * Reads a dialog TextView's text by its resource id name.
     */
    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResUtils.getIdOf(id))).getText().toString();
    }
}
