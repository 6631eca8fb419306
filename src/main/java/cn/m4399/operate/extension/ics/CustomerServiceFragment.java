/*
 * Customer-service screen: a full-screen web page plus a native question box whose actions are
 * passed into the page's JavaScript. initWebView finds the input, registers a CustomerServiceJs
 * bridge, tags the user agent and then calls setupInputViews, so the input and bridge exist before
 * the send button and layout listener use them. A global layout listener on the window's decor
 * view scrolls the content above the soft keyboard and sets keyboardVisible, which onTouch reads
 * to hide the keyboard. The activity is held in portrait from onCreate until onDestroy restores
 * the configured orientation and removes the listener.
 */
package cn.m4399.operate.extension.ics;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.support.component.SimpleTextWatcher;

/**
 * Fragment for customer service UI. Under which WebView is associated.
 */
public class CustomerServiceFragment extends HtmlFullScreenFragment implements View.OnTouchListener {
    /**
     * Assigned in initWebView; the watcher, click handler and onTouch all depend on it and on
     * customerServiceJs.
     */
    private EditText questionInput;
    private CustomerServiceJs customerServiceJs;

    /**
     * Set to true once the visible frame is shorter than the parent and never reset here. After
     * the keyboard first appears, every touch on the web view asks to hide it.
     */
    private boolean keyboardVisible;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View decorView;

    private void setupInputViews() {
        final TextView sendButton = (TextView) rootView.findViewById(ResUtils.id("m4399_ope_id_tv_send"));

        questionInput.setMovementMethod(ScrollingMovementMethod.getInstance());
        questionInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled only when the trimmed text is non-empty; for example "   "
                // leaves it disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(questionInput.getText().toString().trim()));
                // The page is notified on every edit, including the setText("") that follows a
                // send.
                webView.loadJs("javascript:window.editorInputStatus();");
            }
        });

        // If the activity is gone, decorView stays null: no listener is attached and onDestroy
        // skips the removal.
        if (ActivityUtils.isAlive(getActivity())) {
            decorView = getActivity().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    createLayoutListener(rootView.findViewById(ResUtils.id("m4399_ope_id_ll_parent")),
                            rootView.findViewById(ResUtils.id("m4399_ope_id_ll_content"))));
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Escape the text so it stays inside the JavaScript string literal
                String question = questionInput.getText().toString()
                        .replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                webView.loadJs("javascript:window.editorRenderData('" + question + "');");
                // The box is cleared and the keyboard hidden only after the escaped text has been
                // handed to the page.
                questionInput.setText("");
                customerServiceJs.hideSoftInputFromWindow();
            }
        });

    }

    /**
     * The listener is kept in layoutListener so onDestroy can remove this same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final View parent, final View content) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (decorView == null) return;
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // This is the parent's measured height minus the visible frame height. For
                // example, a parent of 1920 and a frame of 1200 give 720, so the content scrolls
                // up 720 px. When the frame is as tall as the parent the value is 0 and the
                // content scrolls back to the top.
                int screenBottom = parent.getMeasuredHeight() - rect.height();
                content.scrollTo(0, screenBottom);
                if (screenBottom > 0) keyboardVisible = true;
                // Posting delays the page scroll until this layout pass is over.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadJs("javascript:window.editorScrollToBottom(0);");
                    }
                });
            }
        };
        return layoutListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate; onDestroy puts back the orientation from
        // the SDK config.
        if (ActivityUtils.isAlive(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (keyboardVisible) {
            customerServiceJs.hideSoftInputFromWindow();
        }

        // Returning false lets the web view still handle the touch itself.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.layout("m4399_ope_customer_service_fragment");
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        questionInput = (EditText) rootView.findViewById(ResUtils.id("m4399_ope_id_edt_question"));
        customerServiceJs = new CustomerServiceJs(getActivity(), questionInput);
        // Page scripts reach the bridge under the name "android".
        webView.addJsInterface(customerServiceJs, "android");

        // Add the session state and the game key to the user agent.
        webView.appendUserAgent("State/" + SessionManager.getInstance().getUserInfo().state
                + " GameKey/" + OperateCenter.getInstance().getConfig().getGameKey());
        webView.setOnTouchListener(this);
        setupInputViews();
    }

    @Override
    public void onLoadError(String url, String description) {
        // After the base error handling, the question bar is hidden. Tapping the error container
        // shows the web view again, brings the bar back and reloads entryUrl.
        super.onLoadError(url, description);

        // hide the question input component.
        findViewById(ResUtils.id("m4399_ope_ll_question")).setVisibility(View.GONE);
        errorView.findViewById(ResUtils.id("m4399_webview_error_view_container"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);

                        findViewById(ResUtils.id("m4399_ope_ll_question")).setVisibility(View.VISIBLE);
                        webView.loadPage(entryUrl);
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (ActivityUtils.isAlive(getActivity())) {
            getActivity().setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        }
        // removeOnGlobalLayoutListener only exists from JELLY_BEAN, so older systems use the
        // deprecated call. decorView is then nulled so any late callback returns early.
        if (null != decorView && null != layoutListener) {
            // remove global layout listener
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            decorView = null;
        }
        super.onDestroy();
    }
}
