package cn.m4399.operate.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
    @Test
    public void htmlPageInTheHostActivityShowsItsTitleAndSwapsToTheErrorViewUntilRetried() {
        OperateSdk.initialize(new OperateSdk.Options(RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
