/*
 * Drives the real-name check for a logged-in tester and collects each auth result in one list
 * shared by both rounds. In the first round, authReward opens AuthDialog, the test fills the name
 * and ID fields and commits. A CloseDialog prompt whose message must mention "under 18" appears,
 * and its negative button, labelled Submit, finishes the check. The second round calls authReward
 * again and follows the foreign-user link to a web page. That page's "finishActivity" bridge call
 * must deliver a second result equal to the first, and the session must stay logged in.
 */
package cn.m4399.operate.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.guard.anti.AuthDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void authRewardAsksAnUnderAgeHolderToConfirmThenSucceedsAndTheForeignPageReportsTheSameState() throws Exception {
        TestGame game = new TestGame().start("example-game-key").login("tester", "tester-pass");
        // Final so the anonymous listener can add to it; its size tells the polls below how many
        // results have arrived.
        final List<Integer> results = new ArrayList<>();
        OperateCenter.NameAuthSuccessListener listener = new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int authResult) {
                results.add(authResult);
            }

            @Override
            public void onCancel() {
            }
        };
        OperateCenter.getInstance().authReward(game.activity, listener);

        Dialog auth = TestGame.awaitDialog(AuthDialog.class, null);
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_name"))).setText("Li Lei");
        ((TextView) auth.findViewById(ResUtils.getId("m4399_ope_id_edt_identify"))).setText("110105201503070013");
        auth.findViewById(ResUtils.getId("m4399_ope_id_tv_commit")).performClick();

        Dialog prompt = TestGame.awaitDialog(CloseDialog.class, auth);
        assertTrue(((TextView) prompt.findViewById(ResUtils.getId("m4399_component_tv_message"))).getText().toString().contains("under 18"));
        TextView submit = prompt.findViewById(ResUtils.getId("m4399_id_tv_negative"));
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        // idleUntil must report true, so the first result has to arrive before the second round
        // starts; otherwise the size check at the end would count wrongly.
        assertTrue(TestGame.idleUntil(() -> !results.isEmpty()));

        // The foreign-user page's finish loads the user again: it keeps the state the check gave.
        OperateCenter.getInstance().authReward(game.activity, listener);
        TestGame.awaitDialog(AuthDialog.class, auth).findViewById(ResUtils.getId("m4399_ope_id_tv_foreign")).performClick();
        WebView page = game.page().getView().findViewById(ResUtils.getId("m4399_native_webview"));
        // Calls the JavaScript interface the page registered under "android" directly, as the web
        // content would, with an empty argument.
        TestGame.callBridge(shadowOf(page).getJavascriptInterface("android"), "finishActivity", "");
        assertTrue(TestGame.idleUntil(() -> results.size() == 2));
        // Both rounds must report the same value, 1, in order.
        assertEquals("[1, 1]", results.toString());
        assertTrue(OperateCenter.getInstance().isLogin());
    }
}
