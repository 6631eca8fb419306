package cn.m4399.ad.ad1way.video;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/**
 * Reports a click on an action view (event 12) with the area, where it went down and up on
 * screen, and the size of the video view; the click itself goes on to the view.
 */
class AdTouchListener implements View.OnTouchListener {
    private final VideoMaterial1Way material;
    private final int area;
    private final SurfaceView videoView;
    private float downX;
    private float downY;

    AdTouchListener(VideoMaterial1Way material, int area, SurfaceView videoView) {
        this.material = material;
        this.area = area;
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An up with no earlier down on this listener reports the down point as 0, 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Bundle params = new Bundle();
            params.putInt("area", area);
            // Raw coordinates are screen positions, cut down to whole pixels.
            params.putInt("downX", (int) downX);
            params.putInt("downY", (int) downY);
            params.putInt("upX", (int) event.getRawX());
            params.putInt("upY", (int) event.getRawY());
            params.putInt("width", videoView.getWidth());
            params.putInt("height", videoView.getHeight());
            material.onAdEvent(12, params);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
