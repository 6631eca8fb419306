/*
 * Shows a captcha image that reloads on tap. refresh switches to a spinner, requestCaptcha posts
 * to the captcha endpoint, and a successful response stores the captcha id and returns the Base64
 * image, which is decoded into a bitmap and shown. The captcha id is static, so every instance
 * shares the most recently loaded id, and each request sends the previous id back. The view loads
 * its first captcha as soon as it is constructed.
 */
package cn.m4399.operate.main.bindphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.component.progress.CircleProgressHelper;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerityCodeView extends RelativeLayout implements View.OnClickListener {

    private final ImageView captchaImageView;
    private final ImageView loadingProgress;

    /**
     * Static: written by any instance's successful load and read by all of them. The id is null
     * until the first load succeeds.
     */
    private static String captchaImageData;
    private static String captchaId;

    public VerityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated directly into this layout, so the progress and image views are children of this
        // view.
        final View root =
                LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_verify_code_loading"), this);
        loadingProgress = root.findViewById(ResUtils.viewId("m4399_ope_id_pb_loading"));
        // Starts the spinner animation once. Later loads only change its visibility.
        CircleProgressHelper.showProgress(
                loadingProgress, ResUtils.color(ResUtils.colorId("m4399_color_progress")), 0);

        captchaImageView = root.findViewById(ResUtils.viewId("m4399_ope_id_img_verify_code"));

        // Tapping anywhere on the view reloads the captcha. Clicks are off while a load runs,
        // because setLoadingState disables the view.
        setOnClickListener(this);
        refresh();
    }

    /**
     * Hides the image and disables clicks while loading; on failure the view stays in the loading
     * state, a toast is shown and clicks are enabled again so a tap can reload.
     */
    void refresh() {
        setLoadingState(true, null);
        requestCaptcha(
                new ResultConsumer<Void>() {
                    @Override
                    public void onResult(ApiResult<Void> ret) {
                        if (ret.isSuccess()) {
                            // The success message carries the Base64 image text, not display text.
                            final byte[] bytes = Base64.decode(ret.message(), Base64.DEFAULT);
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            setLoadingState(false, bitmap);
                        } else {
                            ToastUtils.show(ret.message());
                            setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        refresh();
    }

    /**
     * Returns the id from the latest successful load by any instance, or null if none has
     * succeeded.
     */
    String getCaptchaId() {
        return captchaId;
    }

    void requestCaptcha(final ResultConsumer<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SessionManager.get().device());

        final UserInfo user = SessionManager.get().user();
        if (OperateTextUtils.allNotEmpty(user.state)) {
            params.put("state", user.state);
        }

        // The id is sent only when it is non-empty, so the first request after process start goes
        // out without one.
        if (OperateTextUtils.allNotEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
        }

        RequestBuilder.create()
                .url("https://sdk.example/openapiv2/oauth-captcha.html")
                .params(params)
                .execute(
                        JsonResult.class,
                        new ResultConsumer<JsonResult>() {

                            @Override
                            public void onResult(ApiResult<JsonResult> ret) {
                                if (ret.isSuccess()) {
                                    final JSONObject data = ret.data().getData();
                                    // optString gives an empty string when a field is absent, so a
                                    // reply without captcha_id clears the stored id.
                                    captchaId = data.optString("captcha_id");
                                    captchaImageData = data.optString("image");
                                    callback.onResult(new ApiResult<Void>(0, true, captchaImageData));
                                } else {
                                    callback.onResult(new ApiResult<Void>(3, false, ret.message()));
                                }
                            }
                        });
    }

    /**
     * Clicks are disabled exactly while loading. The spinner and the image are never visible at
     * the same time.
     */
    void setLoadingState(boolean loading, Bitmap bitmap) {
        setEnabled(!loading);

        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            captchaImageView.setVisibility(View.GONE);
        } else {
            captchaImageView.setImageBitmap(bitmap);
            captchaImageView.setVisibility(View.VISIBLE);
        }
    }
}
