package cn.m4399.operate.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.RequestBuilder;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void underAgePromptShowsTheServerTipAndClosesOnTheCloseBroadcast() throws Exception {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.setupActivity(Activity.class);
        final AtomicReference<ApiResult<UnderAgeTip>> ref = new AtomicReference<>();
        RequestBuilder.create().url("https://api.example/openapiv2/label-index.html")
                .param("state", "s1").param("key", "sdk_smrz_window_ok")
                .execute(UnderAgeTip.class, new ResultConsumer<UnderAgeTip>() {
                    @Override
                    public void onResult(ApiResult<UnderAgeTip> result) {
                        ref.set(result);
                    }
                });
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UnderAgeTip tip = ref.get().getData();
        CloseDialog dialog = new CloseDialog(activity, new AbsDialog.Builder()
                .setNegativeButton(tip.getOkButton().getName(), null), tip.getUnderAgeTip());
        dialog.show();
        TextView message = dialog.findViewById(ResUtils.getId("m4399_component_tv_message"));
        assertTrue(message.getText().toString().contains("under 18"));
        assertEquals("Submit", ((TextView) dialog.findViewById(ResUtils.getId("m4399_id_tv_negative"))).getText().toString());

        activity.sendBroadcast(new Intent(CloseDialog.CLOSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
