/*
 * A fragment with no view that launches game-box authorization and passes activity results on to
 * its GameBoxAuthorizer. On creation it checks for a config and a ready session that has a session
 * object, and if both are present it starts the game box with the OAuth action taken from its
 * arguments. Otherwise it initializes the SDK with options built from the config. It then reports
 * a -153 broken-state result to LoginManager with a toast, and closes itself.
 */
package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.component.OperateFragment;

public class GameBoxFragment extends OperateFragment {
    private final GameBoxAuthorizer loginHelper = new GameBoxAuthorizer();

    /**
     * Forwarding here lets the authorizer handle results for activities started through this
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        loginHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initWebView() {
    }

    /**
     * Returning null leaves the fragment without a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OperateCenterConfig configObj = OperateCenter.getInstance().getConfig();
        if (configObj != null && session().isReady()
                && session().getSession() != null) {
            // The fragment must be created with arguments, because getArguments() is dereferenced.
            // When the key is absent, the built-in OAuth action string is used.
            loginHelper.launchGameBox(this,
                    getArguments().getString("LoginRelayFragment.KEY_ACTION_OAUTH",
                            "com.m4399.gamecenter.action.OAUTH"));
            return;
        }

        // Skipped when no context is attached. With no config, the app id is null and logging is
        // off.
        if (getContext() != null) {
            OperateSdk.Options defaultOptions = new OperateSdk
                    .Options(getContext()
                            .getApplicationContext());
            defaultOptions.setAppId(configObj == null ? null : configObj.getGameKey())
                    .setSdkName(SessionManager.SDK_NAME)
                    .setSdkLabel(ResUtils.getStringById(
                            ResUtils.getStringId("m4399_ope_init_prompt_sdk_name")))
                    .setSdkVersion(SessionManager.getSdkVersion())
                    .setSdkBuildType("release")
                    .setAuthority("operate")
                    .setNetworkTimeout(ResUtils.getStyleId("m4399TranslucentFullscreenActivityTheme"))
                    .setCacheSize(ResUtils.getAnimId("m4399_ope_support_slide_in_right"))
                    .setThreadPriority(ResUtils.getAnimId("m4399_ope_support_slide_out_left"))
                    .setConnectTimeout(ResUtils.getAnimId("m4399_ope_support_slide_in_left"))
                    .setReadTimeout(ResUtils.getAnimId("m4399_ope_support_slide_out_right"))
                    .setWriteTimeout(ResUtils.getStyleId("m4399.Anim.Slide"))
                    .setEnableLog(configObj == null ? false : configObj.compatNotch())
                    .setUploadCrash(true);
            OperateSdk.initialize(defaultOptions);
        }

        // Reached whenever the ready-session branch did not return, including after
        // initialization, so this path always ends with an error result and close.
        ToastUtils.showRes(ResUtils.getStringId("m4399_error_broken_state"));
        LoginManager.getInstance().onAuthResult(new ApiResult<>(-153, false,
                ResUtils.getStringId("m4399_error_broken_state")));

        close();
    }
}
