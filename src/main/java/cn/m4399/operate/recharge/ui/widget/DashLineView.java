/*
 * Draws one horizontal dashed line across the full width at the view's vertical middle. The stroke
 * paint is set up once in the constructor, and the path is rebuilt on every draw.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.m4399.operate.ResUtils;

/**
 * Custom dash line
 */
public class DashLineView extends View {

    private Paint paint;
    private Path path;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(ResUtils.color("m4399_rec_color_dash_line")));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResUtils.dpToPx(1.0F));
        // Dashes alternate 6 px drawn and 4 px gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is half the height, so the line sits at the middle. For example, a 10 px tall view
        // draws at y = 5.
        int x = getHeight() / 2;
        // Clears the previous segment so repeated draws do not add extra lines to the path.
        path.reset();
        path.moveTo(0, x);
        path.lineTo(getWidth(), x);
        canvas.drawPath(path, paint);
    }
}
