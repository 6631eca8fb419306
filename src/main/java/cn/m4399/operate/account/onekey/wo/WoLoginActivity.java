/*
 * Hosts the one-key login screen: onCreate reads the masked phone number and access code from the
 * intent, plus the auth config and result callback from the channel's WoLoginService, then
 * inflates the config's layout and wires its views. Outcomes go to the service's callback: back
 * and the return button report 80200, the other-login button reports 80201, and the login button
 * reports success with the access code once the privacy box is ticked or the WoAuthDialog is
 * confirmed. finish always plays the config's close animations.
 */
package cn.m4399.operate.account.onekey.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.NegotiationListener;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperatorType;
import cn.m4399.operate.Registrar;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SdkManager;
import cn.m4399.operate.component.HtmlFullScreenDialog;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * One-key login screen for Unicom.
 */
public class WoLoginActivity extends FragmentActivity {
    /**
     * Intent extra keys that WoLoginService fills when it starts this screen.
     */
    static final String EXTRA_ACCESS_CODE = "WoLoginActivity.KEY_DESENSITISED_ACCESS_CODE";
    static final String EXTRA_PHONE_NO = "WoLoginActivity.KEY_DESENSITISED_PHONE_NO";
    /**
     * Result codes that onLoginResult treats as reasons to close the screen.
     */
    private static final long SUCCESS_CODE = 0L;
    private static final long OTHER_LOGIN_CODE = 80201L;

    private String accessCode;
    private String phoneNo;
    private ResultConsumer<String> callback;
    private NegotiationListener authConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Registrar.adaptActivity(this);
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getLoginOrientation());
        // Must run before setContentView, because the layout id comes from authConfig, which this
        // call loads.
        readIntentExtras();
        setContentView(authConfig.getLayout());
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel and finishes without calling super, so the default key handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyCancel();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void notifyCancel() {
        if (callback != null) {
            // Code 80200 is the cancel result; onLoginResult also closes the page when it sees
            // this code.
            callback.onResult(new ApiResult<>(80200, false, ResUtils.string("unicom_message_80200")));
        }
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            phoneNo = data.getStringExtra(EXTRA_PHONE_NO);
            accessCode = data.getStringExtra(EXTRA_ACCESS_CODE);
        }
        // When the intent gives no phone number, a default label from resources is shown instead.
        if (TextUtils.isEmpty(phoneNo)) {
            phoneNo = ResUtils.getString(ResUtils.string("ct_account_label_desensitise_phone_no_default"));
        }

        WoLoginService service = (WoLoginService) SdkManager.getInstance().getChannel();
        authConfig = service.getAuthConfig();
        callback = service.getLoginCallback();
    }

    private void initViews() {
        // 返回按钮 / Return button
        setClickListener(ResUtils.id("ct_account_nav_return"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
                finish();
            }
        });

        // 切换到其他登录方式 / Other login page
        setClickListener(ResUtils.id("ct_account_other_login_way"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOtherLoginWay();
            }
        });

        // 应用图标、号码和品牌 / Logo, phone number and brand
        ImageView logo = (ImageView) findViewById(ResUtils.id("ct_account_app_logo"));
        // A nonzero config logo wins; otherwise the layout's own image is kept, and only an empty
        // image view falls back to the detected operator's logo.
        if (authConfig.getLogo() != 0) {
            logo.setImageResource(authConfig.getLogo());
        } else if (logo.getDrawable() == null) {
            logo.setImageResource(OperatorType.detect().getLogoRes());
        }
        ((TextView) findViewById(ResUtils.id("ct_account_insensitive_phone")))
                .setText(phoneNo);
        ((TextView) findViewById(ResUtils.id("ct_account_brand_view")))
                .setText(ResUtils.getString(ResUtils.string("unicom_label_service_provider")));

        // 登录按钮 / Login button
        setClickListener(ResUtils.id("ct_account_login_btn"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox privacyCheckbox = (CheckBox) findViewById(ResUtils.id("ct_auth_privacy_checkbox"));
                        // Login starts directly only when the privacy box is ticked; otherwise the
                        // confirmation dialog offers the same login through onConfirm.
                        if (privacyCheckbox.isChecked()) {
                            startUnicomLogin();
                        } else {
                            showPrivacyDialog();
                        }
                    }
                });

        // 用户协议 / Privacy agreement
        TextView privacyText = (TextView) findViewById(ResUtils.id("ct_auth_privacy_text"));
        ClickableLinkHelper helper = new ClickableLinkHelper(privacyText);
        String unicomPrivacyName = ResUtils.getString(ResUtils.string("unicom_link_privacy_name"));
        helper.setTextWithLinks(
                this.getString(ResUtils.string("al_formatter_privacy_prompt"),
                        unicomPrivacyName),
                ClickableLinkHelper.createLinkSpec(unicomPrivacyName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPrivacyPage(ResUtils.string("m4399_login_privacy_protocol_unicom"));
                            }
                        })
        );

        // Bound last, so a config binding on an id already wired above replaces that earlier
        // listener.
        bindClickListeners(authConfig.getClickBindings());
    }

    private void startUnicomLogin() {
        // Shows the loading state and then reports success at once; the access code handed to the
        // callback is the one read from the intent.
        showLoginLoading();
        onLoginResult(ApiResult.SUCCESS);
    }

    private void showLoginLoading() {
        View loginButton = findViewById(ResUtils.id("ct_account_login_btn"));
        loginButton.setEnabled(false);
        View submit = findViewById(ResUtils.id("ct_account_login_text"));
        submit.setVisibility(View.GONE);
        ImageView loading = (ImageView) findViewById(ResUtils.id("ct_account_login_loading"));
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(AnimationUtils.loadAnimation(this, ResUtils.anim("ct_account_rotate_anim_iv")));
    }

    private void showPrivacyDialog() {
        new WoAuthDialog(this) {
            @Override
            void onConfirm() {
                startUnicomLogin();
            }

            @Override
            void onAgreementClick() {
                showPrivacyPage(ResUtils.string("m4399_login_privacy_protocol_4399"));
            }

            @Override
            void onPrivacyClick() {
                showPrivacyPage(ResUtils.string("m4399_login_privacy_protocol_unicom"));
            }
        }.show();
    }

    private void showPrivacyPage(int resId) {
        new HtmlFullScreenDialog(this, ResUtils.getString(resId),
                new AbsDialog.Builder()
                        .title(ResUtils.string("ct_account_title_privacy_activity")))
                .show();
    }

    private void notifyOtherLoginWay() {
        if (callback != null) {
            callback.onResult(new ApiResult<>(80201, false,
                    ResUtils.string("unicom_message_80201")));
            finish();
        }
    }

    private void bindClickListeners(NegotiationListener.ExtendedViewItem[] listeners) {
        // A null or empty array leaves the listeners set above untouched, and ids missing from the
        // layout are skipped.
        if (listeners == null || listeners.length <= 0) {
            return;
        }

        for (NegotiationListener.ExtendedViewItem l : listeners) {
            View view = findViewById(l.viewId);
            if (view != null) {
                view.setOnClickListener(l.listener);
            }
        }
    }

    private void setClickListener(int id, final View.OnClickListener l) {
        // Each id must exist in the config's layout; a missing view makes the following calls
        // throw NullPointerException.
        View v = findViewById(id);
        v.setClickable(true);
        v.setFocusable(true);
        v.setOnClickListener(l);
    }

    private void onLoginResult(ApiResult<Void> data) {
        // Undoes showLoginLoading's swap of label and spinner before the result is delivered.
        findViewById(ResUtils.id("ct_account_login_btn")).setClickable(true);
        findViewById(ResUtils.id("ct_account_login_text")).setVisibility(View.VISIBLE);
        ImageView loading = (ImageView) findViewById(ResUtils.id("ct_account_login_loading"));
        loading.clearAnimation();
        loading.setVisibility(View.GONE);

        long code = data.getCode();
        // Success passes the stored access code as data and failure passes an empty string; with
        // no callback registered, only a toast is shown.
        if (null != callback) {
            if (code == SUCCESS_CODE) {
                callback.onResult(new ApiResult<>(data.getCode(), true, "success", accessCode));
            } else {
                callback.onResult(new ApiResult<>(data.getCode(), false, data.getMessage(), ""));
            }
        } else {
            Toast.makeText(this, ResUtils.string("m4399_login_error_no_login_listener"), Toast.LENGTH_SHORT)
                    .show();
        }

        // Codes 0, 80201 and 80200 close the screen; any other failure keeps it open when the
        // config asks for that or the other-login link is visible, and closes it otherwise. For
        // example, code 80103 with a visible other-login link leaves the page open.
        if (code == SUCCESS_CODE) {
            // close auth page
            finish();
        } else if (code == OTHER_LOGIN_CODE) {
            finish();
        } else if (code == 80200L) { // 用户取消登录
            finish();
        } else if (authConfig.keepPageOnFailure() || isOtherLoginWayShown()) {
            // keep the page open
        } else {
            finish();
        }
    }

    private boolean isOtherLoginWayShown() {
        View otherLogin = findViewById(ResUtils.id("ct_account_other_login_way"));
        return otherLogin != null && otherLogin.getVisibility() == View.VISIBLE;
    }

    @Override
    public void finish() {
        // The close animation pair is applied right after super.finish, the point where
        // overridePendingTransition takes effect.
        super.finish();
        overridePendingTransition(authConfig.getCloseEnterAnim(), authConfig.getCloseExitAnim());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
