/*
 * Linear layout that rounds only the two corners of its leading edge with a 10 dp radius: the top
 * corners in portrait and the left corners in landscape. On Lollipop and newer it clips to a
 * rounded outline made larger than the view on the far side, so the far corners fall outside the
 * view. On older versions it clips the canvas to a path with per-corner radii, sized from the last
 * measure pass.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class CornerLinearLayout extends LinearLayout {
  private final float[] cornerRadii =
      new float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
  private final int cornerRadius;
  private final boolean isPortrait;

  private int measuredWidth, measuredHeight;

  public CornerLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    cornerRadius = DialogHelper.dpToPx(10);

    isPortrait = DialogHelper.isPortrait();

    // Portrait gives radii (r, r, 0, 0) for top-left, top-right, bottom-right and bottom-left;
    // landscape gives (r, 0, 0, r).
    setCornerRadii(cornerRadius, isPortrait ? cornerRadius : 0, 0, isPortrait ? 0 : cornerRadius);
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setOutlineProvider(
          new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
              // The outline extends one radius past the bottom in portrait, or past the right edge
              // in landscape. This pushes those rounded corners off the view, so only the leading
              // corners show rounded.
              int width = isPortrait ? view.getWidth() : view.getWidth() + cornerRadius;
              int height = isPortrait ? view.getHeight() + cornerRadius : view.getHeight();
              outline.setRoundRect(0, 0, width, height, cornerRadius);
            }
          });
      setClipToOutline(true);
    } else {
      int x = getScrollX();
      int y = getScrollY();

      Path path = new Path();
      path.addRoundRect(new RectF(0f, y, x + measuredWidth, y + measuredHeight), cornerRadii,
          Path.Direction.CW);
      canvas.clipPath(path);
    }

    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The size is cached for the pre-Lollipop clip path, which needs it during onDraw.
    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();
  }

  private void setCornerRadii(
      float topLeftRadius,
      float topRightRadius,
      float bottomRightRadius,
      float bottomLeftRadius) {
    // Path.addRoundRect reads eight values as x/y radius pairs for each corner, clockwise from
    // top-left, so each corner's radius is written twice.
    cornerRadii[0] = topLeftRadius;
    cornerRadii[1] = topLeftRadius;
    cornerRadii[2] = topRightRadius;
    cornerRadii[3] = topRightRadius;
    cornerRadii[4] = bottomRightRadius;
    cornerRadii[5] = bottomRightRadius;
    cornerRadii[6] = bottomLeftRadius;
    cornerRadii[7] = bottomLeftRadius;
  }
}
