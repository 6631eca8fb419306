/*
 * Full-screen web page for submitting a complaint, opened by CustomerServiceJs with the title and
 * url from ComplaintHelper. A "CommitComplaintsSuccess" bridge dismisses the page when the page
 * reports a successful commit. On the navigation bar, back goes through shouldShowTitleBar, the
 * service icon dismisses back to customer service, and the to-game item broadcasts a close and
 * finishes the host activity.
 */
package cn.m4399.operate.extension.ics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.extension.index.DialogHelper;
import cn.m4399.operate.support.app.NavigationBar;

public class FeedbackFragment extends HtmlFullScreenFragment {
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ComplaintsJSHandler complaintsJSHandler = new ComplaintsJSHandler();
        webView.addJsInterface(complaintsJSHandler, "CommitComplaintsSuccess");
        // The success listener is set after the handler is registered, so it must be in place
        // before the page commits.
        complaintsJSHandler.setListener(new ComplaintsJSHandler.OnSuccessListener() {
            @Override
            public void onSuccess() {
                dismiss();
            }
        });

        new NavigationBar(findViewById(ResUtils.id("m4399_navigation_bar")))
                .setReturnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The return value is ignored; the base class decides what back does.
                        shouldShowTitleBar();
                    }
                })
                .setTitle(getTitle())
                .bindTools(
                        ResUtils.layout("m4399_ope_extension_nav_tools_iv_text"),
                        new NavigationBar.NavigationItem(ResUtils.id("m4399_ope_id_iv_service"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }
                                }),
                        new NavigationBar.NavigationItem(ResUtils.id("m4399_ope_id_tv_to_game"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FragmentActivity activity = getActivity();
                                        // The activity may already be gone when the item is
                                        // tapped, and then nothing happens.
                                        if (!ActivityUtils.isAlive(activity)) return;
                                        DialogHelper.sendCloseBroadcast(activity);
                                        activity.finish();
                                    }
                                }));
    }

}
