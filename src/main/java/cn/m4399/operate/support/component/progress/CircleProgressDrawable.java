/*
 * Drawable that spins a progress mark around the centre of its bounds: a 270-degree arc by
 * default, or a dot or a radius line. A repeating linear animator sweeps angle from 0 to 360 once
 * per second and invalidates the host view on each frame, which leads to draw. start and stop
 * drive that animator, and the colour cycles through colors as the angle goes round.
 */
package cn.m4399.operate.support.component.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Spinning progress drawn in its host view: a ring arc, a dot or a bar turning around the centre.
 */
public class CircleProgressDrawable extends Drawable implements Animatable {
    private static final int SHAPE_DOT = 1;
    private static final int SHAPE_BAR = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ImageView host;
    private final float stroke;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
    private int shape;
    private int[] colors = {0xff888888};
    private float angle;

    public CircleProgressDrawable(Context context, ImageView host) {
        this.host = host;
        // Three density-independent pixels, used both as the line width and as the dot radius.
        this.stroke = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // The drawable redraws only because this listener invalidates host, so it must be shown in
        // that same view.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                CircleProgressDrawable.this.host.invalidate();
            }
        });
    }

    /**
     * Only 1 (dot) and 2 (bar) change the look; any other value draws the arc.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is taken off so the mark stays inside the bounds; for example, 48x48 bounds
        // at density 2 give a stroke of 6 and a radius of 18.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - stroke;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The colours split the turn evenly: with 3 colours, angle 200 gives 200/360*3 = 1.67, so
        // index 1, and the modulo maps angle 360 back to index 0. colors needs at least one entry.
        paint.setColor(colors[(int) (angle / 360 * colors.length) % colors.length]);
        if (shape == SHAPE_DOT) {
            paint.setStyle(Paint.Style.FILL);
            double rad = Math.toRadians(angle);
            canvas.drawCircle(cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, stroke, paint);
        } else if (shape == SHAPE_BAR) {
            paint.setStyle(Paint.Style.STROKE);
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // The arc starts at the current angle and always covers 270 degrees, so its gap turns
            // with it.
            canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle, 270, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
