package cn.m4399.operate.guard.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.User;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.ConfirmDialog;

/** The anti-addiction watch and the logout, from the game's init and a login on. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final List<String> events = new ArrayList<>();

    private void idleUntil(int size) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof AgaDialog && !events.contains("dialog")) {
                events.add("dialog");
            }
        }
    }

    /** Inits the game SDK, then logs a user in as the login does. */
    private void initAndLogIn() throws InterruptedException {
        Activity game = Robolectric.setupActivity(Activity.class);
        OperateSdk.getOptions().setAppId("example-game-key");
        OperateCenter.getInstance().setConfig(new OperateCenterConfig.Builder(game).setGameKey("example-game-key").build());
        OperateCenter.getInstance().init(game, new OperateCenter.OnInitGloabListener() {
            public void onInitFinished(boolean loggedIn, User user) {
                events.add("init " + loggedIn);
            }

            public void onSwitchUserAccountFinished(boolean succeed, User user) {
            }

            public void onUserAccountLogout(boolean manually) {
                events.add("logout " + manually);
            }
        });
        idleUntil(1);
        UserInfo user = new UserInfo();
        user.uid = "20250001";
        user.state = "state-1";
        SessionManager.getInstance().saveUser(user);
    }

    @Test
    public void firstHeartbeatAfterLoginShowsTheGamesNotice() throws Exception {
        initAndLogIn();
        idleUntil(2);
        assertEquals("[init false, dialog]", events.toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        initAndLogIn();
        OperateCenter.getInstance().logout();
        assertEquals("[init false, logout true]", events.toString());
        assertFalse(OperateCenter.getInstance().isLogin());
        Dialog intercept = ShadowDialog.getLatestDialog();
        assertTrue(intercept instanceof ConfirmDialog && intercept.isShowing());
    }
}
