package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.m4399.operate.AccountData;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;

@RunWith(RobolectricTestRunner.class)
public class QuickAuthDialogTest {

    @Test
    public void listsTheOfferedAccountsAndReportsTheClose() {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickAuthDialog dialog = new QuickAuthDialog(activity, "Choose", Arrays.asList(
                new AccountData("Alice", "", "a"), new AccountData("Bob", "", "b")));
        final AtomicBoolean cancelled = new AtomicBoolean();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled.set(true);
            }
        });
        dialog.show();

        ListView list = dialog.findViewById(ResUtils.getIdOf("m4399_ope_id_lv"));
        shadowOf(list).populateItems();
        View second = list.getChildAt(1);
        assertEquals("Bob", ((TextView) second.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_title"))).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(ResUtils.getIdOf("m4399_ope_id_tv_latest_label")).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_latest_label")).getVisibility());

        dialog.findViewById(ResUtils.getIdOf("m4399_ope_id_iv_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.get());
    }
}
