package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.User;
import cn.m4399.operate.component.OperateActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final List<Object[]> results = new ArrayList<>();
    private final Activity game = Robolectric.setupActivity(Activity.class);
    private final OperateCenter.OnLoginFinishedListener listener = new OperateCenter.OnLoginFinishedListener() {
        @Override
        public void onLoginFinished(boolean ok, int code, User user) {
            results.add(new Object[]{ok, code, user});
        }
    };

    private static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    private void init() throws Exception {
        OperateSdk.getOptions().setAppId("example-game-key");
        final boolean[] inited = {false};
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(RuntimeEnvironment.getApplication())
                .setGameKey("example-game-key").build());
        OperateCenter.getInstance().init(game, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean ok, User user) { inited[0] = true; }
            public void onSwitchUserAccountFinished(boolean ok, User user) { }
            public void onUserAccountLogout(boolean manually) { }
        });
        idleUntil(() -> inited[0]);
    }

    /** The login page the SDK opened in its host activity, as the user sees it. */
    private LoginWebFragment loginPage() throws Exception {
        final Intent[] started = {null};
        assertTrue(idleUntil(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null));
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginWebFragment) host.getSupportFragmentManager().findFragmentById(ResUtils.getId("m4399_fragment_container"));
    }

    /** Logs in through the login page as the user would: the page's form sends the account to the OAuth callback. */
    private void webLogin(String account, String password) throws Exception {
        init();
        OperateCenter.getInstance().login(game, listener);
        WebView web = loginPage().getView().findViewById(ResUtils.getId("m4399_native_webview"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://m.api.example/openapi/oauth-callback.html?username=" + account + "&password=" + password);
        assertTrue(idleUntil(() -> !results.isEmpty()));
    }

    @Test
    public void webLoginFinishesWithTheAccountsUser() throws Exception {
        webLogin("tester", "tester-pass");
        assertEquals(true, results.get(0)[0]);
        assertEquals(16, results.get(0)[1]);
        assertEquals("10001", ((User) results.get(0)[2]).getUid());
    }

    @Test
    public void loginFromABadActivityGives21AndAnEmptyUser() {
        OperateCenter.getInstance().login(null, listener);
        game.finish();
        OperateCenter.getInstance().login(game, listener);
        for (Object[] result : results) {
            assertEquals(false, result[0]);
            assertEquals(21, result[1]);
            assertEquals("", ((User) result[2]).getState());
        }
        assertEquals(2, results.size());
    }

    @Test
    public void switchAccountOpensTheLoginPageAgain() throws Exception {
        webLogin("tester", "tester-pass");
        OperateCenter.getInstance().switchAccount(game, listener);
        assertTrue(loginPage().isAdded());
    }

    @Test
    public void accountStateAfterLoginVersionAndResultTexts() throws Exception {
        webLogin("tester", "tester-pass");
        OperateCenter center = OperateCenter.getInstance();
        assertTrue(center.isLogin());
        assertEquals("10001", center.getCurrentAccount().getUid());
        assertEquals("Tester", center.getCurrentAccount().getNick());
        assertFalse(OperateCenter.getVersion().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResUtils.getStringId("m4399_ope_provider_checking_error_not_inited")),
                OperateCenter.getResultMsg(21));
    }
}
