/*
 * Robolectric tests of the SDK's game-facing jobs, each starting the SDK through TestGame, logged
 * in or not, and driving the dialogs and web pages it opens. The quit prompt, the game box jobs
 * with and without the box app installed, the complaint page and the password page are covered.
 * Work that finishes later on the main looper is waited for with await, which sleeps and idles in
 * turns. lastUrl then reads the address a dialog's web view loaded.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.extension.person.PersonalSettingLoader;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Collects each boolean that shouldQuitGame's callback receives, in order.
     */
    private final List<Boolean> results = new ArrayList<>();

    private static void await(Callable<Boolean> done) throws Exception {
        // Checks first, then sleeps 50 ms and idles the looper, at most 200 times. It returns
        // quietly on timeout, so the caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the SDK as the game does, logged in or not. */
    private static Activity start(boolean login) throws Exception {
        TestGame game = new TestGame().start("example-game-key");
        // With login, TestGame also signs in through the SDK's login page before the activity is
        // returned.
        return (login ? game.login("tester", "tester-pass") : game).activity;
    }

    private static String lastUrl(Dialog dialog) throws Exception {
        WebView web = dialog.findViewById(ResUtils.getId("m4399_native_webview"));
        // Waits until the web view has loaded any address.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void shouldQuitGameListsTheConfiguredCircleAndStayKeepsTheGame() throws Exception {
        Activity activity = start(false);
        // results::add records the choice passed to the callback.
        OperateCenter.getInstance().shouldQuitGame(activity, results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(ResUtils.id("m4399_ope_id_ll_quit"));
        // The quit prompt lists one item, the game circle entry.
        assertEquals(1, items.getChildCount());
        assertEquals(ResUtils.getString(ResUtils.string("m4399_ope_game_box_game_circle")),
                ((TextView) items.getChildAt(0).findViewById(ResUtils.id("m4399_ope_id_tv_quit_ic"))).getText().toString());
        // The negative action keeps the game: the callback gets false and the prompt closes.
        dialog.findViewById(ResUtils.id("m4399_id_tv_negative")).performClick();
        assertEquals(false, results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameBoxJobsPromptWithoutTheAppAndStartItOnceInstalled() throws Exception {
        Activity activity = start(false);
        OperateCenter center = OperateCenter.getInstance();
        Runnable[] jobs = {() -> center.startGameBox(activity), () -> center.showGameForum(activity),
                () -> center.showGift(activity), () -> center.showActivityDetail(activity, 3, "https://m.api.example/a"),
                () -> center.showCoupon(activity), () -> center.showGameCircleDetail(activity, 5),
                () -> center.showGameCommentArea(activity)};
        // Without the box app installed, each job must show a new dialog.
        for (Runnable job : jobs) {
            Dialog before = ShadowDialog.getLatestDialog();
            job.run();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }

        ComponentName box = new ComponentName("com.m4399.gamecenter", "com.m4399.gamecenter.Main");
        // Registers the box app with a launcher filter and a gift-details action filter so both
        // intents resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(box);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(box, launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(box, new IntentFilter("com.m4399.gamecenter.action.GIFT_DETAILS"));
        // With the app present, the job starts the app instead of prompting.
        center.startGameBox(activity);
        assertEquals("com.m4399.gamecenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        center.showGift(activity);
        // The gift intent carries a client_id extra.
        assertEquals("example-client", shadowOf(activity).getNextStartedActivity().getStringExtra("client_id"));
    }

    @Test
    public void reportViolationOpensTheComplaintPageOfTheServer() throws Exception {
        Activity activity = start(true);
        OperateCenter.getInstance().reportViolation(activity, new HashMap<>());
        // awaitDialog finds the ReportViolationDialog even if another dialog shows after it.
        String url = lastUrl(TestGame.awaitDialog(ReportViolationDialog.class, null));
        assertTrue(url, url.startsWith("https://m.api.example/stub/page.html?type=complaint&sdk_version="));
    }

    @Test
    public void personalSettingsChangePasswordRowOpensThePasswordPage() throws Exception {
        Activity activity = start(true);
        // The settings dialog fills its rows later, so the test waits for the password row.
        PersonalSettingLoader.show2(activity);
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_ll_center_pwd")) != null);
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(ResUtils.id("m4399_ope_id_ll_center_pwd")).performClick();
        // Waits for a dialog other than the settings one that holds a web view.
        await(() -> ShadowDialog.getLatestDialog() != settings
                && ShadowDialog.getLatestDialog().findViewById(ResUtils.getId("m4399_native_webview")) != null);
        assertEquals("https://m.api.example/stub/page.html?type=CHANGE_PASSWORD", lastUrl(ShadowDialog.getLatestDialog()));
    }
}
