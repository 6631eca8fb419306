/*
 * Draws a square floating indicator: a latency count over a background whose colour band depends
 * on the count, or a logo when there is no count, with an optional red dot and a lock icon. A
 * Theme built by the nested Builder supplies density-scaled sizes, thresholds and drawables. Each
 * setter changes one piece of state and calls invalidate only on a real change, and onDraw then
 * reads that state. updateProgress drives a slide in which the whole canvas shifts by up to half
 * the view's size, while the animating flag also moves the lock, text and dot.
 */
package cn.m4399.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

class PingIndicatorView extends View {
    static final int MODE_SLIDE_LEFT = 1;
    static final int MODE_SLIDE_RIGHT = 2;
    static final int MODE_SLIDE_UP = 3;
    static final int MODE_SLIDE_DOWN = 4;

    static final float ZERO_PROGRESS = 0.0f;
    /**
     * Held by reference; setCount writes the current count text back into it, so any other holder
     * of this Theme sees the new value.
     */
    final Theme theme;
    int mode = MODE_SLIDE_LEFT;
    private final Paint paint;
    /**
     * Applied only to the background drawable; the lock, text and dot are drawn at full opacity.
     */
    private int alpha = 255;
    private boolean locked;
    private boolean highlighted;
    private boolean showDot;
    private boolean hasCount;
    private boolean animating;
    /**
     * Slide fraction, 0 at rest; onDraw multiplies it by half the view size, so 1 shifts the
     * drawing by half its width or height.
     */
    private float progress;
    private int rotation;
    /**
     * Index into pingIcons chosen by setCount from the thresholds: 0 below low, 1 below high, 2
     * otherwise.
     */
    private int level;
    private static final float COS_45_DEG = 0.70710677f;
    private static final int MAX_COUNT = 9999;

    PingIndicatorView(Context context, Theme theme) {
        super(context);
        this.theme = theme;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(theme.sizes.textSize);
    }

    static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidate();
        }
    }

    void setCount(int count) {
        // hasCount reflects the raw input before clamping, so a count of 0 or less switches the
        // view to the lock or logo background.
        hasCount = count > 0;
        if (count > MAX_COUNT) {
            count = MAX_COUNT;
        }

        // valueText starts as -1, so the first call with any count of 0 or more takes this branch,
        // and repeating the same count does nothing. With the default thresholds of 3000 and 6000,
        // 4500 gives level 1, and 12000 is clamped to 9999 and gives level 2.
        if (Integer.parseInt(theme.images.valueText) != count) {
            Theme.Sizes sizes = theme.sizes;
            if (count < sizes.lowThreshold) {
                level = 0;
            } else if (count < sizes.highThreshold) {
                level = 1;
            } else {
                level = 2;
            }

            theme.images.valueText = String.valueOf(count);

            // A count change while highlighted and partly slid restarts the lock's slide animation
            // with no rotation.
            if (progress > ZERO_PROGRESS && highlighted) {
                animating = true;
                rotation = 0;
            }

            invalidate();
        }
    }

    public int getSize() {
        return theme.sizes.size;
    }

    void setLocked(boolean locked) {
        if (locked != this.locked) {
            this.locked = locked;
            invalidate();
        }
    }

    void setShowDot(boolean showDot) {
        if (this.showDot != showDot) {
            this.showDot = showDot;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int r = theme.sizes.size;
        final int R = r / 2;

        // Rotation pivots on a point that moves from the centre at progress 0 to the middle of the
        // leading edge at progress 1. The canvas then shifts by R times progress in the slide
        // direction. Any mode other than left, right or up only shifts downward, without rotating.
        if (progress > ZERO_PROGRESS) {
            if (mode == MODE_SLIDE_UP) {
                canvas.rotate(rotation, R, (1.0f - progress) * R);
                canvas.translate(0, -R * progress);
            } else if (mode == MODE_SLIDE_LEFT) {
                canvas.rotate(rotation, (1.0f - progress) * R, R);
                canvas.translate(-R * progress, 0);
            } else if (mode == MODE_SLIDE_RIGHT) {
                canvas.rotate(rotation, (1.0f + progress) * R, R);
                canvas.translate(R * progress,  0);
            } else {
                canvas.translate(0, R * progress);
            }
        }

        final Drawable backgroundImage;
        // A count shows the background for its level; without one, highlighting shows the lock
        // icon and otherwise the logo, using index 1 when locked.
        if (hasCount && highlighted) {
            backgroundImage = theme.images.pingIcons[level];
        } else if (hasCount) {
            backgroundImage = theme.images.pingIcons[level];
        } else if (highlighted) {
            backgroundImage = theme.images.lockIcon;
        } else {
            backgroundImage = theme.images.logoIcons[locked ? 1 : 0];
        }

        backgroundImage.setBounds(0, 0, r, r);
        backgroundImage.setAlpha(alpha);
        backgroundImage.draw(canvas);

        if (hasCount && highlighted) {
            if (animating) {
                int lockSize = theme.sizes.logoSize;
                int left = R - lockSize / 2;
                int top = (int) (R - lockSize * 1.3);
                // The lock starts centred above the middle and moves by up to 0.8 of its size:
                // toward the lower right when sliding left, the lower left when sliding right, and
                // straight down by twice that when sliding up.
                float offset = 0.8f * lockSize;

                final Drawable lockImage = theme.images.pingLockIcon;
                if (mode == MODE_SLIDE_LEFT) {
                    left += offset * progress;
                    top += offset * progress;
                } else if (mode == MODE_SLIDE_RIGHT) {
                    left -= offset * progress;
                    top += offset * progress;
                } else if (mode == MODE_SLIDE_UP) {
                    top += 2.0f * offset * progress;
                }

                lockImage.setBounds(left, top, left + lockSize, top + lockSize);
                lockImage.draw(canvas);
            } else {
                int lockSize = theme.sizes.logoSize;
                final Drawable lockImage = theme.images.pingLockIcon;
                // A top of R - 1.3*lockSize and a bottom of R - 0.3*lockSize give exactly one
                // lockSize of height above the centre; at R 60 and lockSize 16 that is 39 to 55
                // after truncation.
                lockImage.setBounds(R - lockSize / 2, (int) (R - lockSize * 1.3), R + lockSize / 2, (int) (R - lockSize * 0.3));
                lockImage.draw(canvas);
                // The paint is shared with the red dot, so its colour is reset before every text
                // draw.
                paint.setColor(theme.colors.color);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float height = fontMetrics.descent - fontMetrics.ascent;
                canvas.drawText(theme.images.valueText, R, R + height * 2 / 3, paint);
            }
        } else if (hasCount) {
            paint.setColor(theme.colors.color);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float height = fontMetrics.descent - fontMetrics.ascent;
            if (animating) {
                // Starting from the resting value baseline, the value slides down by one text
                // height at full progress, and the unit line is left out.
                float y = R - height / 6 + progress * height;
                canvas.drawText(theme.images.valueText, R, y, paint);
            } else {
                canvas.drawText(theme.images.valueText, R, R - height / 6, paint);
                canvas.drawText(theme.images.unitText, R, R + height * 2 / 3, paint);
            }
        }

        if (showDot) {
            int margin = theme.sizes.dotRadius;
            paint.setColor(Color.RED);

            // 默认位置：左上
            float x = R - (R - margin) * COS_45_DEG;
            // Both coordinates put the dot on a circle of radius R - margin, at 45 degrees toward
            // the upper left, so it stays within the view's inscribed circle.
            float y = R - (R - margin) * COS_45_DEG;

            // x轴动画通过修改`x`实现，y轴通过修改`y`实现
            if (animating && mode == MODE_SLIDE_LEFT) {
                // Moves x linearly from the upper-left spot at progress 0 to its mirror on the
                // right at progress 1; with R 60 and margin 8, x goes from about 23 to 97. The up
                // branch does the same for y.
                x = R + COS_45_DEG * (margin - R + 2 * (R - margin) * progress);
            } else if (animating && mode == MODE_SLIDE_UP) {
                y = R + COS_45_DEG * (margin - R + 2 * (R - margin) * progress);
            }

            canvas.drawCircle(x, y, margin, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for a square of the theme size.
        int width = theme.sizes.size;
        setMeasuredDimension(width, width);
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }
    }

    void updateProgress(int rotation, float progress) {
        // An unchanged progress returns before anything else, so a new rotation passed with the
        // same progress is ignored.
        if (progress == this.progress) {
            return;
        } else {
            animating = false;
        }

        this.progress = progress;

        // With a count while highlighted, or with a count while unhighlighted and sliding up,
        // rotation is forced to 0 and animating follows whether progress is positive. Otherwise
        // only the rotation is taken, and animating stays false.
        if (highlighted && hasCount) {
            this.rotation = 0; // 强制不旋转
            if (progress > 0) {
                animating = true;
            } else {
                animating = false;
            }
        } else if (!highlighted && hasCount && mode == MODE_SLIDE_UP) {
            this.progress = progress;
            this.rotation = 0; // 强制不旋转
            if (progress > 0) {
                animating = true;
            } else {
                animating = false;
            }
        } else if (rotation != this.rotation) {
            this.rotation = rotation;
        }

        // A negative progress is stored but does not trigger a redraw.
        if (progress >= 0) {
            invalidate();
        }
    }

    static class Theme {
        final Colors colors = new Colors();
        final Sizes sizes = new Sizes();
        final Images images = new Images();

        class Colors {
            int color;
        }

        class Sizes {
            int size;
            int textSize;
            int dotRadius;
            int logoSize;
            int valueOffset;
            int lowThreshold;
            int highThreshold;
        }

        class Images {
            Drawable lockIcon;
            Drawable pingLockIcon;
            Drawable[] pingIcons;
            Drawable[] logoIcons;
            /**
             * setCount parses this with Integer.parseInt, so it must always hold an integer
             * string.
             */
            String valueText;
            String unitText;
        }
    }

    static class Builder {
        private final Context context;
        private final Theme theme;

        private Builder(Context context) {
            this.context = context;
            this.theme = new Theme();

            applyDefaults();
        }

        private void applyDefaults() {
            // Pixels per dp and per sp for this display; the sp factor also follows the user's
            // font scale, so text size tracks that setting while the other sizes follow density
            // only.
            float textFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            float textSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());

            // 合适大小
            theme.sizes.size = (int) (60 * textFactor);
            theme.sizes.textSize = (int) (9 * textSp);
            theme.sizes.dotRadius = (int) (4 * textFactor);
            theme.sizes.logoSize = (int) (8 * textFactor);
            theme.sizes.valueOffset = 0;

            // 最低和最高延迟
            theme.sizes.lowThreshold = 3000;
            theme.sizes.highThreshold = 6000;

            theme.colors.color = Color.WHITE;

            // 默认配置：
            // 延迟较好的悬浮球背景
            // 延迟较一般的悬浮球背景
            // 延迟较差的悬浮球背景
            Drawable[] pingIcons = new Drawable[]{
                    ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_ping_green")),
                    ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_ping_orange")),
                    ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_ping_red"))};
            Drawable[] logoIcons = new Drawable[]{
                    ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_one_normal")),
                    ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_one_hide"))
            };

            theme.images.pingIcons = pingIcons;
            theme.images.logoIcons = logoIcons;
            theme.images.lockIcon = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_lock"));
            theme.images.pingLockIcon = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_ping_lock"));
            theme.images.valueText = "-1";
            theme.images.unitText = "ms";
        }

        /**
         * Passes this builder's single Theme instance rather than a copy, so later setter calls on
         * the builder change that same object.
         */
        public FloatBallView build() {
            return new FloatBallView(context, theme);
        }

        Builder setValueOffset(int offset) {
            theme.sizes.valueOffset = offset;
            return this;
        }

        Builder setThresholds(int low, int high) {
            theme.sizes.lowThreshold = low;
            theme.sizes.highThreshold = high;
            return this;
        }

        /**
         * Styles 1 to 3 swap in a different normal and hidden logo pair; any other value keeps the
         * current pair.
         */
        Builder setLogoStyle(int style) {
            Drawable[] logoIcons;
            if (style == 1) {
                Drawable normal = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_two_normal"));
                Drawable hide = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_two_hide"));
                logoIcons = new Drawable[]{normal, hide};
            } else if (style == 2) {
                Drawable normal = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_three_normal"));
                Drawable hide = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_three_hide"));
                logoIcons = new Drawable[]{normal, hide};
            } else if (style == 3) {
                Drawable normal = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_four_normal"));
                Drawable hide = ResUtils.getDrawableById(ResUtils.getDrawableId("m4399_ope_pop_logo_four_hide"));
                logoIcons = new Drawable[]{normal, hide};
            } else {
                logoIcons = theme.images.logoIcons;
            }
            theme.images.logoIcons = logoIcons;
            return this;
        }
    }

}
