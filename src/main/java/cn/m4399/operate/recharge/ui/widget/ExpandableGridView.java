/*
 * A GridView that measures itself to its full content height instead of scrolling. It does this by
 * swapping the parent's height spec for a very large AT_MOST bound, while width measuring is
 * unchanged.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
    @Override
    public void onMeasure(int width, int height) {
        // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec can hold, because
        // the top two bits store the mode.
        super.onMeasure(width, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
