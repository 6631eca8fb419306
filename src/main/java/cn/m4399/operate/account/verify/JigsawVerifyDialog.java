/*
 * Runs a slider captcha through JigsawPresenter: load asks for a new picture, onInfoLoaded shows
 * it and enables the slider, and releasing the slider submits its position. The presenter's
 * callbacks decide what follows. A failed load leaves the slider disabled under a failure title, a
 * rejected answer loads a new picture, and success returns the params to the callback and closes
 * the dialog.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * The jigsaw captcha: the slider moves the piece along the picture, and letting go sends its
 * position; a wrong answer or a tap on refresh loads another picture.
 */
class JigsawVerifyDialog extends BaseVerifyDialog implements JigsawPresenter.JigsawListener {
    private final String url;
    private final JigsawPresenter presenter = new JigsawPresenter(this);
    private ImageView picture;
    private SeekBar slider;
    private View loading;
    private TextView title;

    JigsawVerifyDialog(Activity activity, String url, ResultConsumer<VerifyParams> callback) {
        super(activity, new AbsDialog.Builder().setWidthRes(-1)
                        .setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                        .setContentLayout(ResUtils.getLayoutId("m4399_ope_verify_block_fragment")),
                callback);
        this.url = url;
    }

    @Override
    protected void initContent() {
        super.initContent();
        picture = (ImageView) findViewById(ResUtils.getIdOf("seek_captcha_view"));
        slider = (SeekBar) findViewById(ResUtils.getIdOf("seek_captcha_bar"));
        loading = findViewById(ResUtils.getIdOf("seek_captcha_loading_view"));
        title = (TextView) findViewById(ResUtils.getIdOf("seek_captcha_title"));
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Loading stays shown until a presenter callback hides it or loads again.
                loading.setVisibility(View.VISIBLE);
                // The progress is in picture pixels, because the max is set to the bitmap's width.
                presenter.submitPosition(seekBar.getProgress());
            }
        });
        findViewById(ResUtils.getIdOf("seek_captcha_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // The first picture is requested as soon as the views are bound.
        load();
    }

    private void load() {
        loading.setVisibility(View.VISIBLE);
        // The slider goes back to 0 and is disabled, so no position can be sent for a picture that
        // has not arrived.
        slider.setProgress(0);
        slider.setEnabled(false);
        presenter.fetchToken(url);
    }

    @Override
    public void onInfoLoaded(JigsawCaptcha info) {
        // Flag 0 is Base64.DEFAULT.
        byte[] bytes = Base64.decode(info.image, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        picture.setImageBitmap(bitmap);
        // the slider runs over the picture's own pixels, the unit the server checks
        slider.setMax(bitmap != null ? bitmap.getWidth() : 0);
        slider.setEnabled(true);
        title.setText(ResUtils.getStringId("m4399_ope_verify_seek_tip"));
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String message) {
        // The slider stays disabled from load, so only the refresh button starts over.
        loading.setVisibility(View.GONE);
        title.setText(ResUtils.getStringId("m4399_ope_verify_loading_fail_text"));
        ToastUtils.show(message);
    }

    @Override
    public void onRequestFailed(String message) {
        ToastUtils.show(message);
        // A rejected position needs a fresh picture, so one is loaded at once.
        load();
    }

    @Override
    public void onVerified(VerifyParams params) {
        loading.setVisibility(View.GONE);
        ToastUtils.show(ResUtils.getStringId("m4399_ope_verify_success"));
        // The callback hears the result first, then the dialog closes.
        callback.onResult(new ApiResult<>(ApiResult.SUCCESS, params));
        dismiss();
    }
}
