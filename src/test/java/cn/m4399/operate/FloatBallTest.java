/*
 * Robolectric tests of the floating ball the SDK adds to the game's window after init: its style
 * and place from the config, and where a tap on it leads. The tap opens the user centre's web
 * page, whose JavaScript bridge then leads to the coupon list, to customer service with its
 * feedback form, and to the personal settings' VIP info form. Helpers find the ball among the
 * window manager's views, reach the VIP form's editors, press back, and fetch a web view's page
 * over HTTP so its text can be checked. Each test starts its own TestGame and drives the main
 * looper through TestGame.idleUntil.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.coupon.CouponListDialog;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import cn.m4399.operate.extension.ics.FeedbackFragment;
import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.extension.person.PersonalSettingDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /**
     * Polls the window manager's views until one is a FloatBallView and returns the last one seen;
     * the one-element array lets the lambda hand the result out. The assertion fails if none
     * appears within idleUntil's limit.
     */
    private static FloatBallView ball(Activity activity) throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        FloatBallView[] ball = {null};
        assertTrue(TestGame.idleUntil(() -> {
            for (View v : windows.getViews()) {
                if (v instanceof FloatBallView) ball[0] = (FloatBallView) v;
            }
            return ball[0] != null;
        }));
        return ball[0];
    }

    private static EditText field(Dialog dialog, String container) {
        // Every VIP row is a container holding an editor with the same id, so the container's id
        // picks which editor is returned.
        return ((ViewGroup) dialog.findViewById(ResUtils.viewId(container))).findViewById(ResUtils.viewId("m4399_ope_id_vip_item_editor"));
    }

    /** The back key pressed and released on the dialog. */
    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs whatever the key events posted, such as a dialog being shown or dismissed,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * POS_RIGHT must put the ball flush with the right edge, x being screen width minus ball size,
     * and centred vertically: a 1080-px-high screen and a 120-px ball give y = (1080 - 120) / 2 =
     * 480. Logo style three must give the first icon style three's normal drawable.
     */
    @Test
    public void initShowsTheBallInTheConfiguredStyleAndPosition() throws Exception {
        TestGame game = new TestGame();
        game.start(new OperateCenterConfig.Builder(game.activity).setGameKey("example-game-key")
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_RIGHT));
        FloatBallView ball = ball(game.activity);
        // The ball's x must match the x the session's float window keeps for it.
        assertEquals(ball.getPosX(), (int) SessionManager.getInstance().floatWindow().position().first);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(ball.getScreenWidth() - ball.getSize(), params.x);
        assertEquals((ball.getScreenHeight() - ball.getSize()) / 2, params.y);
        assertEquals(ResUtils.getDrawableId("m4399_ope_pop_logo_three_normal"),
                shadowOf(ball.theme.images.logoIcons[0]).getCreatedFromResId());
    }

    /** Logs in and taps the ball: the user centre's index page, its bridge. */
    private static Object userCentre(String account) throws Exception {
        // A down and an up at (5, 5) with no move in between act as a tap on the ball.
        TestGame game = new TestGame().start("example-game-key").login(account, account + "-pass");
        FloatBallView ball = ball(game.activity);
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserCenterDialog));
        WebView index = ShadowDialog.getLatestDialog().findViewById(ResUtils.getId("m4399_native_webview"));
        assertEquals("https://m.api.example/stub/page.html?type=INDEX", shadowOf(index).getLastLoadedUrl());
        // The index page's interface named personalCenter is returned; the tests call its methods
        // as the page's script would.
        return shadowOf(index).getJavascriptInterface("personalCenter");
    }

    /** The web view's page as the web view loads it (its user agent), with the form sent to it if one is given. */
    private static String page(View view, String form) throws Exception {
        WebView web = view.findViewById(ResUtils.getId("m4399_native_webview"));
        // Opens the URL the web view loaded last, sending the web view's user agent.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setRequestProperty("User-Agent", web.getSettings().getUserAgentString());
        if (form != null) {
            // Writing a body makes HttpURLConnection send a POST instead of a GET.
            page.setDoOutput(true);
            page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = page.getInputStream()) {
            // The \A delimiter matches only at the input's start, so next() returns the whole body
            // as one token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void theUserCentresCouponCentreListsTheAccountsCouponsAndItsCustomerServiceTakesAFeedback() throws Exception {
        Object bridge = userCentre("tester");
        // The bridge's itemClick with source coupon must open the coupon dialog, whose page must
        // list the account's coupon.
        TestGame.callBridge(bridge, "itemClick", "{\"source\":\"coupon\"}");
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CouponListDialog));
        assertTrue(page(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null)
                .contains("<li>Recharge coupon: 2 off a recharge of 6 or more, until 2030-12-31</li>"));

        // Customer service's feedback entry opens the feedback page: a blank feedback is refused, a typed one taken.
        TestGame.callBridge(bridge, "serviceClick");
        // serviceClick starts OperateActivity; Robolectric only records the intent, so the test
        // builds the activity from it.
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Fragment service = host.getSupportFragmentManager().findFragmentById(ResUtils.getId("m4399_fragment_container"));
        assertTrue(service instanceof CustomerServiceFragment);
        WebView chat = service.getView().findViewById(ResUtils.getId("m4399_native_webview"));
        // The chat page's android bridge opens the feedback fragment, which is added with its
        // class name as its tag.
        TestGame.callBridge(shadowOf(chat).getJavascriptInterface("android"), "startFeedback");
        assertTrue(TestGame.idleUntil(() -> host.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName()) != null));
        Fragment feedback = host.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName());
        // In form encoding '+' decodes to a space, so "content=+" is blank content and must be
        // refused, while a real text must be echoed back.
        assertTrue(page(feedback.getView(), "content=+").contains("Type your feedback first"));
        assertTrue(page(feedback.getView(), "content=The+map+does+not+load").contains("we got your feedback: The map does not load"));
        WebView form = feedback.getView().findViewById(ResUtils.getId("m4399_native_webview"));
        // A success report through the CommitComplaintsSuccess bridge must remove the feedback
        // fragment.
        TestGame.callBridge(shadowOf(form).getJavascriptInterface("CommitComplaintsSuccess"), "onCommitSuccess");
        assertFalse(feedback.isAdded());
    }

    @Test
    public void aTapOnTheBallOpensTheUserCentreWhoseVipInfoIsSetAndReadBackAndAsksBeforeBackDropsEdits() throws Exception {
        // The index page's bridge opens the personal settings; their VIP row opens the VIP info.
        TestGame.callBridge(userCentre("member"), "personalSettingClick");
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PersonalSettingDialog));
        // The phone row's prompt must show the number bound to the account.
        View phoneRow = ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_ll_bind_phone"));
        assertEquals("13800010012", ((TextView) phoneRow.findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"))).getText().toString());
        View vipRow = ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_ll_vip_info"));
        vipRow.performClick();
        // The wait ends once the VIP info dialog has its real-name row, that is, once its layout
        // is in place.
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(ResUtils.viewId("m4399_ope_id_vip_real_name_container")) != null));
        Dialog vip = ShadowDialog.getLatestDialog();
        // The user types once the screen has its saved info: no request left to answer.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) OperateSdk.getExecutor();
        // An idle executor is not the end: results its tasks posted may still wait on the main
        // looper, hence the idle() right after.
        assertTrue(TestGame.idleUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        field(vip, "m4399_ope_id_vip_real_name_container").setText("Li Lei");
        field(vip, "m4399_ope_id_vip_qq_account_container").setText("12345");
        field(vip, "m4399_ope_id_vip_phone_no_container").setText("13800001234");
        // Tapping the birthday field opens a DatePickerDialog; updateDate takes a zero-based
        // month, so 4 comes back in the field as 05.
        field(vip, "m4399_ope_id_vip_birthday_container").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestGame.idleUntil(() -> !picker.isShowing()));
        // Back with unsaved edits asks whether to discard them and keeps the VIP info open; back again drops the prompt.
        back(vip);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof ConfirmDialog && prompt.isShowing() && vip.isShowing());
        back(prompt);
        assertTrue(!prompt.isShowing() && vip.isShowing());
        // The nav bar's right button must close the dialog; the reopened dialog below shows that
        // the edits were kept.
        vip.findViewById(ResUtils.viewId("m4399_operate_nav_right")).performClick();
        assertTrue(TestGame.idleUntil(() -> !vip.isShowing()));

        // The VIP row still exists, so a click on it opens a new dialog. The wait ends once that
        // dialog is shown and its real-name editor has been filled in.
        vipRow.performClick();
        assertTrue(TestGame.idleUntil(() -> ShadowDialog.getLatestDialog() != vip && ShadowDialog.getLatestDialog().isShowing()
                && field(ShadowDialog.getLatestDialog(), "m4399_ope_id_vip_real_name_container").length() > 0));
        Dialog again = ShadowDialog.getLatestDialog();
        // The four editors are joined with spaces so that one assertEquals checks them all, in the
        // order real name, birthday, account field, phone.
        assertEquals("Li Lei 1990-05-07 12345 13800001234", field(again, "m4399_ope_id_vip_real_name_container").getText() + " "
                + field(again, "m4399_ope_id_vip_birthday_container").getText() + " " + field(again, "m4399_ope_id_vip_qq_account_container").getText()
                + " " + field(again, "m4399_ope_id_vip_phone_no_container").getText());
    }
}
