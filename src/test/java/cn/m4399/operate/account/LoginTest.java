/*
 * Drives login, account switch, restore on a second start, account state and logout through
 * OperateCenter, with TestGame as both the activity host and the listener. Each test checks the
 * events the game receives, in the order they came, as the strings show them: a kind, a flag and,
 * for logins, a result code. Codes 21 and 25 mark refused logins here, and 16 marks a finished
 * one.
 */
package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.support.app.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final TestGame game = new TestGame();

    @Test
    public void webLoginFinishesWithTheAccountsUser() throws Exception {
        // start returns the same TestGame, so login can be chained on it; uid 10001 is what the
        // server gives for the account "tester".
        game.start("example-game-key").login("tester", "tester-pass");
        assertEquals("[init false, login true 16]", game.events.toString());
        assertEquals("10001", game.user.getUid());
    }

    @Test
    public void loginFromABadActivityGives21AndAnEmptyUser() {
        OperateCenter.getInstance().login(null, game);
        game.activity.finish();
        OperateCenter.getInstance().login(game.activity, game);
        assertEquals("[login false 21, login false 21]", game.events.toString());
        assertEquals("", game.user.getState());
    }

    @Test
    public void aFailedSwitchKeepsTheUser() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        OperateCenter.getInstance().switchAccount(game.activity, game);
        // A wrong password on the switch's page fails with 25, and the session from the first
        // login is kept: isLogin stays true and the uid stays 10001.
        game.enter("tester", "wrong-pass");
        assertEquals("[init false, login true 16, login false 25]", game.events.toString());
        assertTrue(OperateCenter.getInstance().isLogin());
        assertEquals("10001", OperateCenter.getInstance().getCurrentAccount().getUid());
    }

    @Test
    public void aSecondStartRestoresTheLoggedInUserWithTheServerTheGameSet() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        // The server is set after the login, so the second start must carry it into the device
        // info; setting it again changes the same device string. "[init true]" is what the second
        // start reports when it restores the user.
        OperateCenter.getInstance().setServer("s-1001");
        TestGame again = new TestGame().start("example-game-key");
        assertEquals("[init true]", again.events.toString());
        assertEquals("10001", again.user.getUid());
        assertTrue(OperateCenter.getInstance().isLogin());
        assertTrue(SessionManager.getInstance().getDevice().contains("\"SERVER_SERIAL\":\"s-1001\""));
        OperateCenter.getInstance().setServer("s-2002");
        assertTrue(SessionManager.getInstance().getDevice().contains("\"SERVER_SERIAL\":\"s-2002\""));
    }

    @Test
    public void accountStateAfterLoginVersionAndResultTexts() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        OperateCenter center = OperateCenter.getInstance();
        assertTrue(center.isLogin());
        assertEquals("10001", center.getCurrentAccount().getUid());
        assertEquals("Tester", center.getCurrentAccount().getNick());
        // Only checks that the version is not empty; its value isn't checked.
        assertFalse(OperateCenter.getVersion().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(ResUtils.getStringId("m4399_ope_provider_checking_error_not_inited")),
                OperateCenter.getResultMsg(21));
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        // logout sends the game a single "logout true" event, and then leaves a ConfirmDialog
        // showing.
        OperateCenter.getInstance().logout();
        assertEquals("[init false, login true 16, logout true]", game.events.toString());
        assertFalse(OperateCenter.getInstance().isLogin());
        Dialog intercept = ShadowDialog.getLatestDialog();
        assertTrue(intercept instanceof ConfirmDialog && intercept.isShowing());
    }
}
