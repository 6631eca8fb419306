/*
 * JavaScript bridge for CustomerServiceFragment's page. Android runs bridge methods on a
 * background WebView thread, so each method that touches views or starts screens only posts a
 * Message to a main-looper Handler. The Message carries a code from 0 to 4 and, for startPage and
 * makePhone, the string in obj. Code 0 focuses the input and shows the keyboard, 1 fetches the
 * feedback url and opens FeedbackFragment, 2 broadcasts a close and finishes the activity, 3 opens
 * a page, and 4 opens the dialer. device() answers directly from session data. The fragment calls
 * hideSoftInputFromWindow directly.
 */
package cn.m4399.operate.extension.ics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.DialogHelper;
import cn.m4399.operate.extension.index.UrlUtils;
import cn.m4399.operate.support.app.HtmlFragment;

public class CustomerServiceJs {
    private final FragmentActivity fragmentActivity;
    private final EditText edtQuestion;
    /**
     * Overwritten by each posting method, which builds a fresh Message every time, so the handler
     * never gets a reused instance.
     */
    private Message message;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no activity or input there is nothing to act on, so every code is ignored.
            if (fragmentActivity == null || edtQuestion == null) {
                return;
            }
            switch (msg.what) {
                case 0: // Input Question
                    showSoftInputFromWindow();
                    break;
                case 1: // Start feedback
                    showFeedbackFullScreenDialog();
                    break;
                case 2: // back to game
                    DialogHelper.sendCloseBroadcast(fragmentActivity);
                    fragmentActivity.finish();
                    break;
                case 3: // start page
                    // The startPage argument is passed straight through as the page url.
                    HtmlFragment.builder().fragment(HtmlFragment.class)
                            .url((String) msg.obj)
                            .start(fragmentActivity, OperateActivity.class);
                    break;
                case 4: // make phone
                    // ACTION_DIAL only fills the number into the dialer; for example "10086"
                    // becomes "tel:10086".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragmentActivity.startActivity(intent);
                    break;
                default:
            }
        }
    };

    public CustomerServiceJs(FragmentActivity activity, EditText question) {
        fragmentActivity = activity;
        edtQuestion = question;
    }

    @JavascriptInterface
    public void inputQuestion() {
        message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    void showSoftInputFromWindow() {
        if (edtQuestion == null) {
            return;
        }
        // The box is made focusable and focused, and the cursor is placed at the end before the
        // keyboard is requested; 12 characters of text put it at 12.
        edtQuestion.setFocusable(true);
        edtQuestion.setFocusableInTouchMode(true);
        edtQuestion.requestFocus();
        edtQuestion.setSelection(edtQuestion.length());
        InputMethodManager inputManager = (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(edtQuestion, 0);
        }
    }

    void hideSoftInputFromWindow() {
        if (edtQuestion == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edtQuestion.getWindowToken(), 0);
        }
        // The cursor returns to position 0 after the keyboard is hidden.
        edtQuestion.setSelection(0);
    }

    @JavascriptInterface
    public void startFeedback() {
        message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void showFeedbackFullScreenDialog() {
        // This is the same fetch as the report dialog but with the complaintAdd type. The spinner
        // and failure toast come from fetchComplaintUrl, so this callback runs only on success.
        ComplaintHelper.fetchComplaintUrl(fragmentActivity,
                ComplaintHelper.COMPLAINT_ADD_TYPE, new ResultConsumer<ComplaintHelper.GameUrlInfo>() {
                    @Override
                    public void onResult(ApiResult<ComplaintHelper.GameUrlInfo> result) {
                        ComplaintHelper.GameUrlInfo info = result.getData();
                        HtmlFragment.builder().fragment(FeedbackFragment.class)
                                .title(info.title)
                                .url(UrlUtils.appendQuery(info.url, "sdk_version=" + SessionManager.getSdkVersion()))
                                .show(fragmentActivity);
                    }
                });
    }

    @JavascriptInterface
    public String device() {
        return SessionManager.getInstance().getDevice();
    }

    @JavascriptInterface
    public void backToGame() {
        message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void startPage(String articleID) {
        message = new Message();
        message.what = 3;
        message.obj = articleID;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void makePhone(String number) {
        message = new Message();
        message.what = 4;
        message.obj = number;
        handler.sendMessage(message);
    }
}
