package cn.m4399.operate.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportAppTest {
    private Activity activity;

    @Before
    public void setUp() {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void progressDialogShowsItsMessageAndASpinningCircle() {
        ProgressDialog dialog = ProgressDialog.show(activity, ResUtils.getStringId("m4399_ope_loading"));

        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(ResUtils.getId("m4399_id_tv_progress_message"));
        assertEquals("Loading…", message.getText().toString());
        ImageView spinner = dialog.findViewById(ResUtils.getId("m4399_id_iv_cpb"));
        assertTrue(((Animatable) spinner.getDrawable()).isRunning());
    }

    @Test
    public void htmlPageInTheHostActivityShowsItsTitleAndSwapsToTheErrorViewUntilRetried() {
        HtmlFragment.newBuilder().setEntryUrl("https://help.example/page").setTitle("Help")
                .launch(activity, OperateActivity.class);
        Intent started = shadowOf(activity).getNextStartedActivity();
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        HtmlFragment page = (HtmlFragment) host.getSupportFragmentManager()
                .findFragmentById(ResUtils.getId("m4399_fragment_container"));
        TextView title = host.findViewById(ResUtils.getId("m4399_nav_title"));
        assertEquals("Help", title.getText().toString());

        page.onLoadError("https://help.example/page", "offline");
        View webView = host.findViewById(ResUtils.getId("m4399_webview_parent"));
        View container = host.findViewById(ResUtils.getId("m4399_webview_error_view_container"));
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(container.isShown());

        container.performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.errorView.getVisibility());
    }
}
