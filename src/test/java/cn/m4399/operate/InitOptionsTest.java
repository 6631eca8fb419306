/*
 * Checks that with this game key, init first shows a notice dialog and gives the game no callback
 * until the notice is closed and the user has signed in on the login page.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A start with the game key whose init options are on; the SDK keeps a process's first key, so it runs alone. */
@RunWith(RobolectricTestRunner.class)
public class InitOptionsTest {
    private final TestGame game = new TestGame();

    @Test
    public void initShowsTheNoticeThenOpensTheLogin() throws Exception {
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(game.activity).setGameKey("init-options-key").build());
        OperateCenter.getInstance().init(game.activity, game);
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog));
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView page = notice.findViewById(ResUtils.getId("m4399_native_webview"));
        assertEquals("http://m.api.example/stub/page.html?type=NOTICE", shadowOf(page).getLastLoadedUrl());
        // While the notice shows, the game must not have heard of init yet.
        assertTrue(game.events.isEmpty());

        notice.findViewById(ResUtils.getId("m4399_nav_close")).performClick();
        game.enter("tester", "tester-pass");
        // Only one event: init reports loggedIn true after the login, and no separate login
        // callback is recorded.
        assertEquals("[init true]", game.events.toString());
        assertEquals("10001", game.user.getUid());
        assertTrue(OperateCenter.getInstance().isLogin());
    }
}
