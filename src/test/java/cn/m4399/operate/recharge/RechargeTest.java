/*
 * Runs recharges end to end through the SDK entry point and checks what the listener reports and
 * what the pay server records. The recharge and screen helpers ask OperateCenter for a recharge,
 * catch the intent it starts, and build RechargeActivity from it. The tag and choose helpers pick
 * a channel, tap and page navigate the fragments, and orders reads the server's order list back
 * over HTTP. Every test shares one listener that stores success, status and message as a
 * three-element array. Each new callback overwrites the last, so an assertion sees only the latest
 * result.
 */
package cn.m4399.operate.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.TestGame;
import cn.m4399.operate.recharge.ui.RechargeActivity;
import cn.m4399.operate.recharge.ui.fragment.concrete.SingleCardMissFragment;
import cn.m4399.operate.recharge.ui.fragment.other.HistoryRecordFragment;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * One TestGame per test instance; recharge and screen both start from its activity.
     */
    private final TestGame game = new TestGame();
    /**
     * Holds the latest {success, status, message} array; null until the listener is first called.
     */
    private final AtomicReference<Object[]> result = new AtomicReference<>();
    private final OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
        @Override
        public void onRechargeFinished(boolean success, int status, String message) {
            result.set(new Object[]{success, status, message});
        }
    };

    /**
     * Answers whichever fragment currently sits in the content container, so repeated calls see
     * page changes after navigation.
     */
    private static Fragment page(RechargeActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(ResUtils.getId("frag_content"));
    }

    /**
     * Looks the id up through ResUtils at call time; a missing view makes performClick throw a
     * NullPointerException.
     */
    private static void tap(View root, String id) {
        root.findViewById(ResUtils.getId(id)).performClick();
    }

    /** The orders the pay server made for the tester, oldest first. */
    private static String orders() throws Exception {
        try (InputStream in = new URL("https://pay.example/stub/pay/orders?uid=10001").openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The tester logs in and the game asks for a recharge of the amount: the recharge screen. */
    private ActivityController<RechargeActivity> recharge(int money) throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        // Login happens only here, so later calls to screen reuse the same session.
        return screen(money);
    }

    /** The game asks the logged-in tester for a recharge of the amount: the recharge screen. */
    private ActivityController<RechargeActivity> screen(int money) throws Exception {
        OperateCenter.getInstance().recharge(game.activity, money, "", "", listener);
        // A one-element array lets the lambda store the intent it found, since a captured local
        // must be effectively final.
        Intent[] next = {null};
        // Polls until the game activity has started an intent; Robolectric records that intent
        // instead of launching the activity, so the test builds it itself.
        assertTrue(TestGame.idleUntil(() -> (next[0] = shadowOf(game.activity).getNextStartedActivity()) != null));
        // setup() takes the activity through create, start and resume, so its first page is laid
        // out before the helpers search it.
        return Robolectric.buildActivity(RechargeActivity.class, next[0]).setup();
    }

    /** The main page's quick channel tag of that name. */
    private static View tag(RechargeActivity screen, String name) {
        ViewGroup channels = screen.findViewById(ResUtils.getId("m4399_ope_id_fl_channel"));
        // Scans the channel tags in layout order and returns the first whose label matches
        // exactly; it returns null when none does.
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView text = channels.getChildAt(i).findViewById(ResUtils.getId("m4399_ope_id_tv_pay_channel"));
            if (text.getText().toString().equals(name)) {
                return channels.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks the channel in the channel choice ("Other"), once it shows the Youbi balance; answers the row. */
    private static View choose(RechargeActivity screen, String name) throws Exception {
        tag(screen, "Other").performClick();
        // The latest dialog is the channel choice the "Other" tap just opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(ResUtils.getId("channel_lv"));
        // The adapter is set only once the channel list has loaded, so reading rows before this
        // would fail.
        assertTrue(TestGame.idleUntil(() -> list.getAdapter() != null));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for position i rather than reading an on-screen child; it is
            // enough for reading its label and for the click.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(ResUtils.getId("m4399_ope_id_tv_channel"))).getText().toString().equals(name)) {
                // Position and id are both i; the listener gets the row just built.
                list.performItemClick(row, i, i);
                // Runs the main-looper tasks the pick posted, so the choice has taken effect
                // before the caller taps pay.
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        // No row matched; callers that use the answer would then throw.
        return null;
    }

    @Test
    public void youbiIsShortOfTheTestersBalanceACardPayEndsWithTheServersOrderAndYoubiWithinItEndsUnpaid() throws Exception {
        ActivityController<RechargeActivity> controller = recharge(10);
        RechargeActivity screen = controller.get();

        // The channel choice shows the tester's 5 Youbi, not enough for 10.
        View youbi = choose(screen, "Youbi");
        // The supplement line of the chosen row carries the balance text.
        assertEquals("Balance: 5 Youbi left",
                ((TextView) youbi.findViewById(ResUtils.getId("m4399_ope_id_tv_channel_supplement"))).getText().toString());
        tap(screen.getWindow().getDecorView(), "goto_pay");
        // With 10 asked and 5 in balance, pay is refused with a toast and the screen stays on the
        // main page.
        assertEquals("Not enough Youbi", ShadowToast.getTextOfLatestToast());

        // A Junnet card: its page sends the card to the pay server, which makes the order but is not paid.
        choose(screen, "Junnet card");
        tap(screen.getWindow().getDecorView(), "goto_pay");
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof SingleCardMissFragment));
        View card = page(screen).getView();
        ((EditText) card.findViewById(ResUtils.getId("serial"))).setText("1234567890123456");
        ((EditText) card.findViewById(ResUtils.getId("passwd"))).setText("6543210987654321");
        tap(card, "goto_pay");
        // Each poll round also advances the main looper by one second, letting delayed steps of
        // the card pay run.
        assertTrue(TestGame.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return page(screen) instanceof PayResultFragment;
        }));
        String orders = orders();
        // matches() needs the whole string to fit. Because the pattern ends in "}]", the card
        // order must be the last entry, which is the newest, since orders are listed oldest first.
        assertTrue(orders, orders.matches(".*\"serial\":\"1234567890123456\",\"pay_type\":\"160\",\"money\":\"10\",\"coupon_id\":\"\"}]"));
        // The greedy leading ".*" backtracks to the last "order" value, so this captures the
        // newest order's number. That number must equal the one shown on the result page.
        assertEquals(orders.replaceAll(".*\"order\":\"(\\d+)\".*", "$1"),
                ((TextView) page(screen).getView().findViewById(ResUtils.getId("pay_eorder"))).getText().toString());
        controller.pause().stop().destroy();
        // Read after the activity is destroyed, so the value checked is whatever the listener last
        // set up to then, here status 9002.
        assertEquals(9002, result.get()[1]);

        // Youbi within the balance: the pay server keeps the order but takes no money, so it ends unpaid.
        controller = screen(5);
        choose(controller.get(), "Youbi");
        tap(controller.get().getWindow().getDecorView(), "goto_pay");
        // A final copy for the lambda, because controller is reassigned and so cannot be captured.
        RechargeActivity youbiScreen = controller.get();
        assertTrue(TestGame.idleUntil(() -> page(youbiScreen) instanceof PayResultFragment));
        // contains rather than matches: an order with these fields may sit anywhere in the list.
        assertTrue(orders().contains("\"pay_type\":\"0\",\"money\":\"5\""));
        controller.pause().stop().destroy();
        assertFalse((Boolean) result.get()[0]);
        // Unpaid here gives 7002, where the card round gave 9002.
        assertEquals(7002, result.get()[1]);
    }

    @Test
    public void anAlipayPayWithTheAccountsCouponEndsUnpaidAndShowsInTheOrderHistory() throws Exception {
        ActivityController<RechargeActivity> controller = recharge(6);
        RechargeActivity screen = controller.get();

        // The coupon choice lists the account's coupon once refreshed; a tap on it picks it.
        tap(screen.getWindow().getDecorView(), "ll_coupon_container");
        Dialog coupons = ShadowDialog.getLatestDialog();
        tap(coupons.getWindow().getDecorView(), "m4399_ope_id_iv_update");
        ListView list = coupons.findViewById(ResUtils.getId("m4399_ope_id_lv"));
        // Waits for three rows; position 1 is then tapped without a row view, which is enough for
        // the click listener.
        assertTrue(TestGame.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        list.performItemClick(null, 1, 1);
        // Picking a coupon must close the dialog by itself.
        assertFalse(coupons.isShowing());

        // Alipay among the offered channels, then pay: Alipay's stand-in answers cancelled.
        tag(screen, "Online pay").performClick();
        tap(screen.getWindow().getDecorView(), "goto_pay");
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof PayResultFragment));
        String orders = orders();
        // The order is asked for 6 but recorded with money 4 and coupon c2001, and it must be the
        // newest order.
        assertTrue(orders, orders.matches(".*\"pay_type\":\"77\",\"money\":\"4\",\"coupon_id\":\"c2001\"}]"));

        // Help, then the order history: the unpaid order, newest first.
        tap(page(screen).getView(), "go_help");
        // Lets the help page settle so the next lookup finds the page that carries the title-right
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        tap(page(screen).getView(), "sdk_title_right");
        // Both conditions are needed: the history page appears before its list adapter is filled.
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof HistoryRecordFragment
                && ((ListView) page(screen).getView().findViewById(ResUtils.getId("lv_order_list"))).getAdapter() != null));
        ListView history = page(screen).getView().findViewById(ResUtils.getId("lv_order_list"));
        View row = history.getAdapter().getView(0, null, history);
        // Row 0 is the order just made; it shows the asked 6, not the 4 recorded with the coupon.
        assertEquals("6", ((TextView) row.findViewById(ResUtils.getId("tv_record_pmoney"))).getText().toString());

        controller.pause().stop().destroy();
        assertFalse((Boolean) result.get()[0]);
        // Same unpaid shape as before, with 6001 as the status for this channel.
        assertEquals(6001, result.get()[1]);
    }

    @Test
    public void anAmountOutsideOneTo50000IsRefusedWith67() throws Exception {
        // Started but not logged in. 50001 is one above the 50000 limit, and the assertions follow
        // at once with no idling, so the refusal must reach the listener during the recharge call.
        game.start("example-game-key");
        OperateCenter.getInstance().recharge(game.activity, 50001, "", "", listener);
        assertFalse((Boolean) result.get()[0]);
        assertEquals(67, result.get()[1]);
    }

    @Test
    public void aRechargeFromTheGamesFinishedActivityIsRefusedWith153AndOpensNoScreen() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        // The activity is finished before the call, so the SDK gets a finished Activity as its
        // context.
        game.activity.finish();
        OperateCenter.getInstance().recharge(game.activity, 10, "", "", listener);
        // Runs any posted work so a refusal delivered through the main looper is in result before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The whole array is compared: success false, status -153 and the exact message.
        assertArrayEquals(new Object[]{false, -153, "The SDK is not started or its process was killed"}, result.get());
        // No intent was started, so no recharge screen opened.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        // Some log line must name the recharge method.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("method:recharge()")));
    }

    @Test
    public void aRechargeWithNoMarkOpensTheRechargeScreen() throws Exception {
        game.start("example-game-key").login("tester", "tester-pass");
        // A null third argument is still accepted and leads to the screen being opened.
        OperateCenter.getInstance().recharge(game.activity, 10, null, "", listener);
        assertTrue(TestGame.idleUntil(() -> shadowOf(game.activity).getNextStartedActivity() != null));
    }

    @Test
    public void withExcessPayATapOnACardSuggestionSetsItsAmountWhenTheSumIsNotAmongThem() throws Exception {
        // The game turns excess pay on, then its Activity is made again and inits again, which takes it up.
        new TestGame().start("example-game-key").login("tester", "tester-pass");
        OperateCenter.getInstance().setSupportExcess(true);
        game.start("example-game-key");
        ActivityController<RechargeActivity> controller = screen(5);
        RechargeActivity screen = controller.get();

        // The Junnet card page suggests the server's amounts from 5 on: 10, 30, 50 and 100, none selected.
        choose(screen, "Junnet card");
        tap(screen.getWindow().getDecorView(), "goto_pay");
        assertTrue(TestGame.idleUntil(() -> page(screen) instanceof SingleCardMissFragment));
        GridView grid = page(screen).getView().findViewById(ResUtils.getId("rmd_gridview"));
        // Four cells means four suggested amounts, as the comment above lists, before any is
        // clicked.
        assertTrue(TestGame.idleUntil(() -> grid.getChildCount() == 4));
        // Child 1 is the second cell, the 30 suggestion; its rmd_item view takes the click.
        View thirty = grid.getChildAt(1).findViewById(ResUtils.getId("rmd_item"));
        thirty.performClick();
        assertTrue(thirty.isSelected());
        // Since 5 is not among the suggestions, the tap writes the cell's amount into the sum
        // field.
        assertEquals("30", ((TextView) page(screen).getView().findViewById(ResUtils.getId("sum"))).getText().toString());
        controller.pause().stop().destroy();
    }
}
