/*
 * Checks the login page's host activity: its navigation title, and that a load error in its
 * WebView hides the page and shows the error view, until a click on that view brings the page
 * back.
 */
package cn.m4399.operate.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;

@RunWith(RobolectricTestRunner.class)
public class SupportAppTest {
    @Test
    public void theLoginPageShowsItsTitleAndSwapsToTheErrorViewWhenOfflineUntilRetried() throws Exception {
        TestGame game = new TestGame().start("example-game-key");
        OperateCenter.getInstance().login(game.activity, game);
        Activity host = game.loginPage().getActivity();
        assertEquals("Log in", ((TextView) host.findViewById(ResUtils.getId("m4399_nav_title"))).getText().toString());

        WebView web = host.findViewById(ResUtils.getId("m4399_native_webview"));
        // The error is raised by calling the WebView's registered client directly, with the login
        // page's URL as the one that failed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", "https://m.api.example/openapi/oauth-login.html");
        View page = host.findViewById(ResUtils.getId("m4399_webview_parent"));
        View error = host.findViewById(ResUtils.getId("m4399_webview_error_view_container"));
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(error.isShown());

        // A click on the error view retries the load: the page becomes visible again and the error
        // view is hidden.
        error.performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(error.isShown());
    }
}
