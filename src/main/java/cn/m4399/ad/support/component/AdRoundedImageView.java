/*
 * Shows a bitmap with rounded corners and logs each click. The caller passes a dimension resource
 * for the corner. The radius is rescaled by the bitmap-to-view width ratio, so the rounding is set
 * in the bitmap's own pixel space. Clicks are logged through Logger.errorAlways and then handled
 * as normal.
 */
package cn.m4399.ad.support.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import cn.m4399.ad.support.Logger;

public class AdRoundedImageView extends AdImageView {
    public AdRoundedImageView(Context context) {
        super(context);
    }

    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * corner is a dimension resource id, not a pixel value; getDimension turns it into pixels.
     */
    public void setRoundedBitmap(Bitmap bitmap, int corner) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // A fixed layout width (positive) is preferred, because getWidth() is 0 until the view has
        // been laid out, and MATCH_PARENT and WRAP_CONTENT are negative constants.
        int viewWidth = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        // If no width is known yet the scale falls back to 1. Example: a 600 px bitmap in a 300 px
        // view gives a scale of 2, so a 16 px corner becomes a 32 px radius on the bitmap.
        float scale = viewWidth > 0 ? (float) bitmap.getWidth() / viewWidth : 1f;
        circularBitmapDrawable.setCornerRadius(getResources().getDimension(corner) * scale);
        circularBitmapDrawable.setAntiAlias(true);
        circularBitmapDrawable.setDither(true);
        setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public boolean performClick() {
        Logger.errorAlways("performClick");
        return super.performClick();
    }
}
