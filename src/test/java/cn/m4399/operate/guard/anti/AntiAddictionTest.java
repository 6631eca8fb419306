package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;

/**
 * The play-time watch from the game's init and a login on, with the main looper's clock driven forward.
 * The watch is one per process and its foreground checks are posted at the first init only, so the
 * case that plays on them runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AntiAddictionTest {
    private static final String PLAYER_UID = "10010";
    private TestGame game;

    /**
     * Plays up to {@code seconds} in 5-second steps, each step's heartbeat answered (the play time
     * not yet sent stays under the interval); the seconds played when {@code shown} holds, or -1.
     */
    private static int play(int seconds, Callable<Boolean> shown) throws Exception {
        for (int played = 5; played <= seconds; played += 5) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertTrue(TestGame.idleUntil(() -> AntiPrefs.getCount(PLAYER_UID) < 300));
            if (shown.call()) {
                return played;
            }
        }
        return -1;
    }

    /** The game goes to the background (home key) or comes back, as the system reports it. */
    private static void background(boolean background) {
        RunningAppProcessInfo app = new RunningAppProcessInfo();
        app.pid = Process.myPid();
        app.importance = background ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(app));
    }

    private Callable<Boolean> bubble(String text) {
        return () -> {
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.activity.getWindowManager())).getViews()) {
                TextView content = view.findViewById(ResUtils.id("m4399_ope_id_banner_content"));
                if (content != null && content.getText().toString().contains(text)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** An anti-addiction dialog shows, with the button. */
    private static Callable<Boolean> dialog(String button) {
        return () -> ShadowDialog.getLatestDialog() instanceof AgaDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_id_tv_negative"))).getText().toString().equals(button);
    }

    @Test
    public void foregroundPlayIsSentEachIntervalUntilTheCountdownAndTheTimeOut() throws Exception {
        new TestGame().start("example-game-key"); // the game's Activity is made again (a rotation) and inits again
        game = new TestGame().start("example-game-key").login("player", "player-pass");
        assertTrue(TestGame.idleUntil(dialog("I understand")));
        ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_id_tv_negative")).performClick();

        background(true);
        assertEquals(-1, play(600, () -> AntiPrefs.getCount(PLAYER_UID) > 0));
        background(false);
        // limit 5400 s, warn 600 s: the heartbeat at 4801 s starts the countdown (599 s), whose stages show bubbles
        assertEquals(5100, play(5400, bubble("Five minutes of play time are left today.")));
        assertEquals(240, play(300, bubble("One minute of play time is left today.")));
        assertEquals(60, play(300, dialog("Quit game")));
        // one watch: one notice, one time-out
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AgaDialog).count());
    }

    @Test
    public void theNoticesDetailsPageGivesTheUserToItsOwnPagesOnly() throws Exception {
        game = new TestGame().start("example-game-key").login("player", "player-pass");
        assertTrue(TestGame.idleUntil(dialog("I understand")));
        ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_ll_detail")).performClick();
        Activity details = Robolectric.buildActivity(OperateActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
        WebView page = details.findViewById(ResUtils.id("m4399_native_webview"));
        Object bridge = shadowOf(page).getJavascriptInterface("operateSDK");
        Method getUser = bridge.getClass().getMethod("getUser");
        getUser.setAccessible(true);
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertTrue(((String) getUser.invoke(bridge)).contains("\"uid\":\"" + PLAYER_UID + "\""));
        page.loadUrl("https://outside.example/post"); // a link in a post
        ShadowLooper.idleMainLooper();
        assertEquals("", getUser.invoke(bridge));
    }

    @Test
    public void theNoticesBackButtonClosesItWhenNoDialogCameBefore() throws Exception {
        // The watcher's notice: its title has a short hex colour (#f60), its one button goes back.
        game = new TestGame().start("example-game-key").login("watcher", "watcher-pass");
        assertTrue(TestGame.idleUntil(dialog("Back")));
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(ResUtils.id("m4399_id_tv_negative")).performClick();
        assertFalse(notice.isShowing());
    }
}
