/*
 * Shows a small banner view as a panel window over the current activity, one at a time, and queues
 * the rest. Callers build an instance with create and the setters, which fill its LayoutParams,
 * then call show or showDelayed; show attaches the view through the activity's WindowManager and
 * can slide it horizontally into place. The static showing flag is shared by all instances: while
 * one banner is attached, further show calls go to BannerQueue, and dismiss detaches the current
 * banner and shows the next queued one. The countdown and click helpers look up buttons inside the
 * banner view, so setView must be called first.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.PrefsManager;
import cn.m4399.operate.Registrar;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;

public class BannerBubble {
    private static final long SECOND_MS = 1000;
    /**
     * Cap on the stored close counter; the negative button stops incrementing it once the stored
     * value reaches 3.
     */
    public static final int MAX_CLOSE_TIMES = 3;
    /**
     * PrefsManager key under which the negative button's close count is kept.
     */
    public static final String CLOSE_COUNTER_KEY = "KEY_CLOSE_COUNTER";

    /**
     * Filled by the constructor and setters before show, which then sets type, flags, format,
     * token and y; animateSlide later changes x in place.
     */
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private WindowManager windowManager;
    private View bannerView;
    /**
     * Set by showDelayed. It makes dismiss schedule a 5-second auto dismiss when this banner is
     * taken from the queue, and it stops show from applying the default margin to x.
     */
    private boolean autoDismiss;
    /**
     * True only between a successful addView in show and the next dismiss, so dismiss never
     * removes a view that was not added.
     */
    private boolean attached;
    /**
     * Static, so every instance shares it: true while any banner is attached, which sends later
     * show calls to the queue.
     */
    private static boolean showing;
    /**
     * Static slide mode from the most recent show call; dismiss reuses it for the next queued
     * banner.
     */
    private static boolean slideIn;

    /**
     * Defaults to a wrap-content banner at the top end corner with the banner animation style; the
     * setters override each of these.
     */
    private BannerBubble() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.windowAnimations = ResUtils.getStyleId("m4399AnimBanner");
    }

    public static BannerBubble create() {
        return new BannerBubble();
    }

    public BannerBubble setView(View view) {
        bannerView = view;
        return this;
    }

    public BannerBubble setWidth(int width) {
        layoutParams.width = width;
        return this;
    }

    public BannerBubble setX(int px) {
        layoutParams.x = px;
        return this;
    }

    public BannerBubble setGravity(int gravity) {
        layoutParams.gravity = gravity;
        return this;
    }

    public BannerBubble setAnimation(int styleId) {
        layoutParams.windowAnimations = styleId;
        return this;
    }

    /**
     * Shows later on the main thread without sliding. It schedules no dismissal of its own, so the
     * 5-second auto dismiss applies only when the banner comes out of the queue.
     */
    public BannerBubble showDelayed(long delayMillis) {
        autoDismiss = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(false);
            }
        }, delayMillis);
        return this;
    }

    /**
     * Returns without showing when there is no view or the current activity is not alive.
     * Exceptions from the window calls are printed and swallowed, and showing stays false if
     * addView threw.
     */
    public BannerBubble show(boolean withSlide) {
        try {
            // Recorded before any check, so even a queued or ignored call changes the slide mode
            // that a later dismiss will use.
            slideIn = withSlide;

            Activity context = SessionManager.getInstance().getCurrentActivity();
            if (bannerView == null || !ActivityUtils.isAlive(context)) {
                return this;
            }

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Another banner is on screen, so this one is parked; dismiss will call show on it
            // again.
            if (showing) {
                BannerQueue.getInstance().add(this);
                return this;
            }

            if (windowManager == null) {
                return this;
            }

            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.TRANSLUCENT;

            // The panel uses the activity's decor view window token, which places it on that
            // activity's window.
            layoutParams.token = context.getWindow().getDecorView().getWindowToken();
            int width = context.getResources()
                    .getDimensionPixelOffset(ResUtils.getDimenId("m4399_ope_banner_width"));

            // An x left at 0 gets the default margin, except for delayed banners, which stay at 0.
            if (layoutParams.x == 0 && !autoDismiss) {
                layoutParams.x = context.getResources()
                        .getDimensionPixelOffset(ResUtils.getDimenId("m4399_ope_bind_input_margin_left"));
            }

            // Keeps the resting x before it is pushed off screen, so the slide knows where to
            // stop.
            int x = layoutParams.x;
            if (slideIn) {
                layoutParams.x = -width;
            }

            int margin = context.getResources()
                    .getDimensionPixelOffset(ResUtils.getDimenId("m4399_ope_bind_input_margin_left"));

            // 竖屏并且带有状态栏时适配
            layoutParams.y = OperateCenter.getInstance().getConfig().isPortrait() && Registrar.isSupported()
                    ? margin + Registrar.getStatusBarHeight(context) : margin;

            // Gives each banner window a distinct title built from the current time.
            layoutParams.setTitle("BannerNotification:" + System.currentTimeMillis());

            windowManager.addView(bannerView, layoutParams);
            if (slideIn) {
                animateSlide(width, x);
            }

            // Reached only after addView returned without throwing.
            showing = true;
            attached = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * Posts dismiss to the main thread; if the banner was already removed, dismiss does nothing.
     */
    public BannerBubble dismissAfter(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
        return this;
    }

    public BannerBubble dismiss() {
        if (!attached) {
            return this;
        }
        try {
            if (windowManager != null && bannerView != null) {
                windowManager.removeView(bannerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared flag is cleared before polling, so next.show below attaches the next banner
        // instead of queuing it again.
        showing = false;
        attached = false;

        final BannerBubble next = BannerQueue.getInstance().poll();
        if (next != null) {
            // The next banner uses the static slide mode from the last show call, not a mode of
            // its own.
            next.show(slideIn);
            // Queued delayed banners close 5 seconds after being shown unless something dismissed
            // them first.
            if (next.autoDismiss) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (next.attached) {
                            next.dismiss();
                        }
                    }
                }, 5 * 1000);
            }
        }
        return this;
    }

    /**
     * Empties the queue first, so the dismiss below has nothing to show next.
     */
    public void clearAll() {
        BannerQueue.getInstance().clear();
        dismiss();
    }

    public BannerBubble setPositiveListener(View.OnClickListener listener) {
        return setViewClickListener(ResUtils.getIdOf("m4399_ope_id_banner_action_positive"), listener);
    }

    /**
     * Unlike the other helpers this returns nothing. Empty text keeps the layout's label, but the
     * listener is set whenever the button exists.
     */
    public void setPositiveButton(Spanned text, View.OnClickListener listener) {
        if (bannerView != null) {
            TextView btn = bannerView.findViewById(ResUtils.getIdOf("m4399_ope_id_banner_action_positive"));
            if (btn != null) {
                if (!TextUtils.isEmpty(text)) {
                    btn.setText(text);
                }
                btn.setOnClickListener(listener);
            }
        }
    }

    /**
     * Counts down once per second on the negative button and then dismisses; a tap dismisses at
     * once. With millis 5000 the label shows 5, then 4, 3, 2, 1 a second apart, the close label at
     * 5 s, and the banner goes at 6 s. Under 1000 ms gives 0 seconds, so the label never changes
     * and no dismiss is scheduled. A non-empty format is passed to String.format with the seconds
     * and rendered as HTML.
     */
    public BannerBubble setNegativeCountdown(final String format, long millis, final boolean withCounter) {
        final TextView btn = bannerView.findViewById(ResUtils.getIdOf("m4399_ope_id_banner_action_negative"));
        if (btn != null) {
            // Integer division drops partial seconds, so 2500 ms gives 2.
            final long seconds = (millis / SECOND_MS);
            if (TextUtils.isEmpty(format)) {
                btn.setText(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_close_count"), seconds));
            } else {
                btn.setText(Html.fromHtml(String.format(format, seconds)));
            }
            final Runnable runnable = new Runnable() {
                long remaining = seconds;

                @Override
                public void run() {
                    if (remaining > 1) {
                        if (TextUtils.isEmpty(format)) {
                            btn.setText(ResUtils.getFormattedStringById(
                                    ResUtils.getStringId("m4399_ope_close_count"), --remaining));
                        } else {
                            btn.setText(Html.fromHtml(String.format(format, --remaining)));
                        }
                        btn.postDelayed(this, SECOND_MS);
                    } else {
                        // At 1 the label switches to the close text and dismissAfter takes over
                        // instead of another repost.
                        if (remaining == 1) {
                            btn.setText(ResUtils.getStringId("m4399_ope_close"));
                            btn.removeCallbacks(this);
                            dismissAfter(SECOND_MS);
                        }
                    }
                }
            };
            btn.postDelayed(runnable, SECOND_MS);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With withCounter, each manual close increments the stored count up to
                    // MAX_CLOSE_TIMES: a stored 2 becomes 3, and 3 stays 3.
                    if (withCounter && (PrefsManager.getInt(CLOSE_COUNTER_KEY, 0) < MAX_CLOSE_TIMES)) {
                        PrefsManager.putInt(CLOSE_COUNTER_KEY, (PrefsManager.getInt(CLOSE_COUNTER_KEY, 0) + 1));
                    }
                    // Stops the pending tick, so the countdown no longer updates the label or
                    // schedules dismissAfter after the manual close.
                    btn.removeCallbacks(runnable);
                    dismiss();
                }
            });
        }
        return this;
    }

    public BannerBubble setViewClickListener(int viewId, View.OnClickListener onClickListener) {
        if (bannerView != null) {
            final View target = bannerView.findViewById(viewId);
            if (target != null) {
                target.setOnClickListener(onClickListener);
            }
        }
        return this;
    }

    /**
     * Moves x by width/8 every 20 ms until it is no longer below -1, then snaps it to the resting
     * x. For width 400 and x 20, x starts at -400 and goes -350, -300 … -50; the next step gives
     * 0, which is not below -1, so x becomes 20 and the loop stops after 8 updates. The Handler is
     * bound to the looper of the thread that called show.
     */
    private void animateSlide(final int width, final int x) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutParams.x = layoutParams.x + width / 8;
                layoutParams.x = (layoutParams.x < (-1)) ? layoutParams.x : x;
                try {
                    windowManager.updateViewLayout(bannerView, layoutParams);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                if (layoutParams.x < -1) {
                    handler.postDelayed(this, 20);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }, 10);
    }
}
