/*
 * Collects taps on the captcha picture and scales each to the 544x306 grid. Once three are in, it
 * hands the listener a copy of the list; further taps are dropped until reset or showLoadFailed
 * clears them. The bar shows the hint set with the picture, or a failure text, and a tap on it
 * asks the listener for a refresh.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The click captcha: the picture takes the taps, scaled to the 544x306 grid the server checks,
 * and sends them once enough are in; the bar above it shows the hint and, tapped, asks for
 * another picture.
 */
public class ClickVerifyLayout extends FrameLayout {
    private static final int WIDTH = 544;
    private static final int HEIGHT = 306;
    private static final int CLICKS = 3;
    private final List<Pair<Integer, Integer>> clicks = new ArrayList<>();
    private final TextView bar;
    private final ImageView picture;
    private final View loading;
    private OnCaptchaListener listener;
    private String hint;

    public interface OnCaptchaListener {
        void onSubmit(List<Pair<Integer, Integer>> clicks);

        void onRefresh(boolean differentHint);
    }

    public ClickVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResUtils.getLayoutId("m4399_ope_verify_click_layout"), this);
        bar = (TextView) findViewById(ResUtils.getIdOf("click_captcha_bar"));
        picture = (ImageView) findViewById(ResUtils.getIdOf("click_captcha_view"));
        loading = findViewById(ResUtils.getIdOf("click_captcha_loading_view"));
        bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh(false);
                }
            }
        });
        picture.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the lifting finger counts, and the size check avoids dividing by zero
                // before layout. A tap at x 500 on a view 1088 pixels wide maps to 500 * 544 /
                // 1088 = 250.
                if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
                    onClickAt((int) (event.getX() * WIDTH / v.getWidth()), (int) (event.getY() * HEIGHT / v.getHeight()));
                }
                // Returning true keeps the gesture, so the ACTION_UP arrives.
                return true;
            }
        });
    }

    void onClickAt(int x, int y) {
        // Taps made while no listener is set are lost, not queued.
        if (clicks.size() >= CLICKS || listener == null) {
            return;
        }
        clicks.add(new Pair<>(x, y));
        if (clicks.size() == CLICKS) {
            // The list is copied, so clearing it later does not change what was submitted.
            listener.onSubmit(new ArrayList<>(clicks));
        }
    }

    public void setListener(OnCaptchaListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public void reset() {
        clicks.clear();
    }

    public void setCaptcha(Bitmap bitmap, String hint) {
        // Kept so showRefreshed can restore the hint after a failure text has replaced it.
        this.hint = hint;
        picture.setImageBitmap(bitmap);
        bar.setText(hint);
    }

    /**
     * Unlike showLoadFailed, this keeps the taps, so new taps are ignored until reset clears them.
     */
    public void showVerifyFailed() {
        bar.setText(ResUtils.getStringId("m4399_ope_verify_failed"));
    }

    public void showRefreshed() {
        bar.setText(hint);
    }

    public void showLoadFailed() {
        clicks.clear();
        bar.setText(ResUtils.getStringId("m4399_ope_verify_loading_fail_text"));
    }
}
