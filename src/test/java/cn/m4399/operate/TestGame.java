package cn.m4399.operate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.m4399.operate.account.LoginWebFragment;
import cn.m4399.operate.component.OperateActivity;

/**
 * The game's part in the tests, as the example game plays it: it sets the config, calls init and logs in
 * through the login page that the SDK shows. {@link #events} keeps what the SDK told the game, in order.
 */
public class TestGame implements OperateCenter.OnInitGloabListener, OperateCenter.OnLoginFinishedListener {
    public final Activity activity = Robolectric.setupActivity(Activity.class);
    public final List<String> events = new ArrayList<>();
    /** The user of the newest callback. */
    public User user;

    /** Runs the main looper until {@code done} holds, ten seconds at most. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last shown dialog of the type other than the one given, once there is one: the first
     * heartbeat's play-time notice may show after it.
     */
    public static Dialog awaitDialog(Class<? extends Dialog> type, Dialog other) throws Exception {
        Dialog[] found = {null};
        assertTrue(idleUntil(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> type.isInstance(shown) && shown != other && shown.isShowing())
                .reduce((first, last) -> last).orElse(null)) != null));
        return found[0];
    }

    /** Calls the page's bridge as the page's script does, then runs the main looper. */
    public static void callBridge(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public TestGame start(String gameKey) throws Exception {
        return start(new OperateCenterConfig.Builder(activity).setGameKey(gameKey));
    }

    /** Sets the config and calls init, then waits for onInitFinished. */
    public TestGame start(OperateCenterConfig.Builder config) throws Exception {
        OperateCenter.getInstance().setConfig(config.build());
        OperateCenter.getInstance().init(activity, this);
        assertTrue(idleUntil(() -> !events.isEmpty()));
        return this;
    }

    /** The login page that the SDK opened in its host activity. */
    public LoginWebFragment loginPage() throws Exception {
        return (LoginWebFragment) page();
    }

    /** The page that the SDK opened in its host activity. */
    public Fragment page() throws Exception {
        final Intent[] started = {null};
        assertTrue(idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(ResUtils.getId("m4399_fragment_container"));
    }

    /** Sends an account from the open login page's form to the OAuth callback, as the page does. */
    public void enter(String account, String password) throws Exception {
        int before = events.size();
        send(account, password);
        assertTrue(idleUntil(() -> events.size() > before));
    }

    /** As {@link #enter}, without waiting for the login to end (the server may ask for a check first). */
    public void send(String account, String password) throws Exception {
        WebView web = loginPage().getView().findViewById(ResUtils.getId("m4399_native_webview"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://m.api.example/openapi/oauth-callback.html?username=" + account + "&password=" + password);
    }

    /** Calls login and signs in on the login page. */
    public TestGame login(String account, String password) throws Exception {
        OperateCenter.getInstance().login(activity, this);
        enter(account, password);
        return this;
    }

    private void record(String event, User user) {
        events.add(event);
        this.user = user;
    }

    @Override
    public void onInitFinished(boolean loggedIn, User user) {
        record("init " + loggedIn, user);
    }

    @Override
    public void onSwitchUserAccountFinished(boolean ok, User user) {
        record("switch " + ok, user);
    }

    @Override
    public void onUserAccountLogout(boolean manually) {
        record("logout " + manually, user);
    }

    @Override
    public void onLoginFinished(boolean ok, int code, User user) {
        record("login " + ok + " " + code, user);
    }
}
