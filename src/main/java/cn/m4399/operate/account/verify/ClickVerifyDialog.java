/*
 * Full-screen dialog that shows a click captcha and hands the taps to a ClickCaptchaPresenter,
 * which calls back into this class with the image, a pass or a failure. The captchaId string given
 * to the constructor goes straight to loadCaptcha as the request URL, on the first load and on
 * every reload. A pass reports success through the shared callback and closes the dialog. A wrong
 * answer shows the failed state and reloads after a delay, while a network error keeps the current
 * image.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;

import java.util.List;

class ClickVerifyDialog extends BaseVerifyDialog implements ClickVerifyLayout.OnCaptchaListener, ClickCaptchaPresenter.ClickCaptchaListener {
    /**
     * Created with the looper of the thread that builds the dialog; the delayed reload runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Set by a manual refresh so that the next shown captcha also shows the refreshed state;
     * cleared once used.
     */
    private boolean pendingRefresh = false;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            clickLayout.reset();
            presenter.loadCaptcha(captchaId);
        }
    };
    private ClickVerifyLayout clickLayout;
    private final String captchaId;
    private ClickCaptchaPresenter presenter;

    public ClickVerifyDialog(Context context, String captchaId, ResultConsumer<VerifyParams> callback) {
        super(context,
            new AbsDialog.Builder().setWidthRes(-1)
                    .setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                    .setContentLayout(ResUtils.getLayoutId("m4399_ope_verify_click_fragment")),
                callback);
        this.captchaId = captchaId;
    }

    @Override
    protected void initContent() {
        super.initContent();
        this.clickLayout = findViewById(ResUtils.getIdOf("click_captcha_layout"));
        this.clickLayout.setListener(this);
        this.presenter = new ClickCaptchaPresenter(this);
        this.clickLayout.showLoading();
        this.clickLayout.reset();
        this.presenter.loadCaptcha(this.captchaId);
    }

    @Override
    public void onSubmit(List<Pair<Integer, Integer>> clicks) {
        clickLayout.showLoading();
        presenter.submitClicks(clicks);
    }

    @Override
    public void onRequestFailed(String message) {
        // An empty message or the network error text means the answer was never judged, so only
        // the spinner is hidden and the user can submit the same image again.
        if (TextUtils.isEmpty(message) || message.equals(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_verify_network_err_text")))) {
            ToastUtils.show(message);
            clickLayout.hideLoading();
            return;
        }
        // a wrong answer reloads the captcha after a short delay
        clickLayout.showVerifyFailed();
        // Removing first keeps at most one reload pending when several failures arrive within the
        // 800 ms.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 800);
    }

    @Override
    public void onRefresh(boolean differentHint) {
        clickLayout.showLoading();
        clickLayout.reset();
        presenter.loadCaptcha(captchaId);
        pendingRefresh = true;
    }

    @Override
    public void onVerified(VerifyParams params) {
        clickLayout.hideLoading();
        ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_success"));
        callback.onResult(new ApiResult<>(ApiResult.SUCCESS, params));
        dismiss();
    }

    @Override
    public void showCaptcha(Bitmap bitmap, String hint) {
        clickLayout.hideLoading();
        clickLayout.setCaptcha(bitmap, hint);
        if (pendingRefresh) {
            pendingRefresh = false;
            this.clickLayout.showRefreshed();
        }
    }

    @Override
    public void onFailure(String message) {
        clickLayout.hideLoading();
        clickLayout.showLoadFailed();
        ToastUtils.show(message);
    }
}
