package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.extension.index.UserCenterDialog;
import cn.m4399.operate.extension.person.OauthUrlLoader;

/**
 * The float ball's listener: a tap opens the user centre at its index page, whose URL the server
 * gives by type; each place the ball moves to is saved for restorePosition at the next init.
 */
class UserCenterOpener implements FloatBallView.FloatBallListener {
    private final Activity activity;
    private final FloatBallView ball;

    UserCenterOpener(Activity activity, FloatBallView ball) {
        this.activity = activity;
        this.ball = ball;
    }

    @Override
    public void onClick() {
        OauthUrlLoader.fetchUrl(activity, "INDEX", new ResultConsumer<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                new UserCenterDialog(activity, result.getData()).show();
            }
        });
    }

    @Override
    public void onPositionChanged(int width, int height) {
        // Saved on each change, so restorePosition at the next init finds the latest place.
        ball.savePosition(false);
    }

    /**
     * The remaining callbacks need no action here.
     */
    @Override
    public void onRelease() {
    }

    @Override
    public void onPress() {
    }

    @Override
    public void onDragging(boolean dragging) {
    }

    @Override
    public void onAttachChanged(boolean attached) {
    }
}
