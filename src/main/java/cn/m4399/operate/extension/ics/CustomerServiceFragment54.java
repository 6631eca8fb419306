/*
 * Alternative customer-service screen: it hosts a web page with a "customerService" bridge and
 * resizes the activity's content view around the soft keyboard. initWebView wires the bridge, the
 * back button and setupContentLayout, then adds the uid to the user agent. setupContentLayout
 * attaches a global layout listener to the first child of android.R.id.content. On each layout
 * pass adjustContentHeight sets that view's height to the visible height while the keyboard takes
 * more than a quarter of the root, and to the full root height otherwise. Leaving goes through a
 * confirmation dialog, and onDestroyView removes the listener.
 */
package cn.m4399.operate.extension.ics;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;

public class CustomerServiceFragment54 extends HtmlFullScreenFragment {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass always computes a height.
     */
    private int lastVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void adjustContentHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        // requestLayout below causes another global layout callback; returning on an unchanged
        // height ends that cycle.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        int rootHeight = contentView.getRootView().getHeight();
        // Example: with a root of 2000 and a visible height of 1200, the difference of 800 exceeds
        // 500, so the height becomes 1200. With a visible height of 1900 the difference is 100, so
        // the height goes back to 2000.
        int heightDifference = rootHeight - visibleHeight;
        if (heightDifference > (rootHeight / 4)) {
            // keyboard is active
            contentLayoutParams.height = rootHeight - heightDifference;
        } else {
            // keyboard is hidden
            contentLayoutParams.height = rootHeight;
        }
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        webView.addJsInterface(new CustomerServiceInterface(), "customerService");
        new NavigationBar(findViewById(ResUtils.id("m4399_navigation_bar")))
                .setReturnListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The back button reuses the confirmation flow; its true return value is
                        // ignored here.
                        shouldShowTitleBar();
                    }
                });
        // Resize the content when the soft keyboard shows or hides
        setupContentLayout();
        // Add the uid to the user agent
        webView.appendUserAgent("Uid/" + SessionManager.getInstance().getUserInfo().uid);
    }

    @Override
    public boolean shouldShowTitleBar() {
        new ConfirmDialog(getActivity(), new AbsDialog.Builder()
                .positive(ResUtils.string("m4399_action_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        webView.loadJs("javascript:window.IM.SDKServer.closeByWindow()");
                        CustomerServiceFragment54.this.close();
                    }
                })
                .message(ResUtils.string("m4399_ope_customer_54_return_title"))
                .negative(ResUtils.string("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
        ).show();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (ActivityUtils.isAlive(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(bundle);
    }

    public void setupContentLayout() {
        // Requires the content frame to have a first child whose layout params are
        // FrameLayout.LayoutParams, since both casts depend on it.
        contentView = ((FrameLayout) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CustomerServiceFragment54.this.adjustContentHeight();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    @Override
    public void onDestroyView() {
        // layoutListener is nulled so a repeated call does not try the removal again.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.layout("m4399_ope_support_fragment_html");
    }

    private class CustomerServiceInterface {
        @JavascriptInterface
        public void browserByIntent(String url) {
            // The url is opened in any app that can browse it. Clearing the component and selector
            // leaves the match to the action, category and data alone.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }
    }
}
