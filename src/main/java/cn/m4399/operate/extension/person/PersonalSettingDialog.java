/*
 * Builds the user-center settings page from a SettingInfo fetched by PersonalSettingLoader and
 * from the current session user. initView fills five rows in turn: VIP info, phone binding,
 * password, identity card and logout. Each row's click leads to a follow-up dialog, fragment or
 * confirm prompt. Flows that change account data report back through ResultConsumer callbacks. The
 * identity-card flow reloads the settings and rebuilds its row, and the phone flow redraws its row
 * once the session user has a number. onWindowFocusChanged repeats the phone check on every focus
 * change, which also covers returning from child dialogs.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.Statistics;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;

public class PersonalSettingDialog
        extends UserCenterDialog {
    /**
     * Replaced after a successful identity-card reload; the click handler reads this field at
     * click time, not when the handler is attached.
     */
    private PersonalSettingLoader.SettingInfo settings;

    public PersonalSettingDialog(Activity activity, PersonalSettingLoader.SettingInfo settings) {
        super(activity, new Builder().layout(ResUtils.layoutId("m4399_ope_uc_setting_dialog")));

        // Repeats what the UserCenterDialog constructor already did with the same activity.
        this.setOwnerActivity(activity);
        this.settings = settings;
    }

    /**
     * Can run more than once: after a reload, it rewrites the label, prompt, arrow, enabled state
     * and visibility, and replaces the click listener.
     */
    private void setupIdCardRow() {
        ViewGroup container = findViewById(ResUtils.id("assist_center_bind_id_card"));
        ((TextView) container.findViewById(ResUtils.id("m4399_ope_id_user_center_setting")))
                .setText(this.settings.label);

        TextView prompt = container.findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"));
        // An empty statusLabel leaves the prompt's visibility and text as they were, so a prompt
        // shown by an earlier call stays visible with its old text.
        if (!TextUtils.isEmpty(this.settings.statusLabel)) {
            prompt.setVisibility(View.VISIBLE);
            // statusLabel is parsed as HTML, so markup in it is rendered instead of shown
            // literally.
            prompt.setText(Html.fromHtml(this.settings.statusLabel));
        }

        // Worked cases: action "disable" hides the arrow and disables the row, while "url" or
        // "toast" show the arrow and keep the row enabled. A disabled view does not run its click
        // listener, so the handler below stays inactive for "disable".
        boolean isDisable = "disable".equals(this.settings.action);
        container
                .findViewById(ResUtils.id("m4399_ope_id_user_arrow"))
                .setVisibility(isDisable ? View.GONE : View.VISIBLE);
        container.setEnabled(isDisable == false);

        // unavailable is set when the server reply had no idcard object; the whole row is then
        // hidden.
        container.setVisibility(this.settings.unavailable ? View.GONE : View.VISIBLE);

        // 绑定 id_card 设置项
        container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.onEvent(25);
                        // Any action other than "url" or "toast", including "disable" and the
                        // empty string, does nothing on click.
                        if ("url".equals(settings.action)) {
                            BindIdCardFragment.open(
                                    getOwnerActivity(),
                                    settings.urlTitle,
                                    settings.url,
                                    new ResultConsumer<Void>() {
                                        @Override
                                        public void onResult(ApiResult<Void> result) {
                                            // On failure load only shows a toast and never calls
                                            // back, so settings keeps its old value and the row is
                                            // not rebuilt.
                                            PersonalSettingLoader.load(
                                                    getOwnerActivity(),
                                                    new ResultConsumer<PersonalSettingLoader.SettingInfo>() {
                                                        @Override
                                                        public void onResult(ApiResult<PersonalSettingLoader.SettingInfo> result) {
                                                            settings = result.getData();
                                                            setupIdCardRow();
                                                        }
                                                    });
                                        }
                                    });
                        } else if ("toast".equals(settings.action)) {
                            ToastUtils.show(settings.toast);
                        }
                    }
                });
    }

    /** 已绑定手机号码，刷新绑定项的状态显示 */
    private void refreshBindPhoneRow() {
        // Shows the bound number as the prompt; callers check that it is non-empty first, because
        // createRow leaves the prompt untouched when given null.
        TextView prompt =
                (TextView)
                        createRow(
                                ResUtils.id("m4399_ope_id_ll_bind_phone"),
                                ResUtils.stringId("m4399_ope_uc_action_bind_phone"),
                                getAccountInfo().bindedPhone)
                                .findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"));

        // 设置为高亮显示
        prompt.setTextColor(ResUtils.color(ResUtils.colorId("m4399_color_primary")));
    }

    private void setupBindPhoneRow() {
        // allNotEmpty over a one-element array is a plain non-empty check on bindedPhone; null or
        // "" take the unbound branch.
        if (OperateTextUtils.allNotEmpty(new CharSequence[]{getAccountInfo().bindedPhone})) {
            // 已绑定手机号码，显示绑定信息
            refreshBindPhoneRow();
        } else {
            // 未绑定，显示未绑定的界面，并提供点击响应
            // 中间部分显示灰色
            TextView prompt =
                    (TextView)
                            createRow(
                                    ResUtils.id("m4399_ope_id_ll_bind_phone"),
                                    ResUtils.stringId("m4399_ope_uc_action_bind_phone"),
                                    ResUtils.string(
                                            ResUtils.stringId(
                                                    "m4399_ope_uc_action_bind_phone_sub_title")))
                                    .findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"));
            // Grey marks the unbound state; refreshBindPhoneRow later switches the same TextView
            // to the primary color.
            prompt.setTextColor(ResUtils.color(ResUtils.colorId("m4399_ope_color_999999")));
            setClickListener(
                    ResUtils.id("m4399_ope_id_ll_bind_phone"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Statistics.onEvent(22);
                            BindPhoneDialog.open(
                                    getOwnerActivity(),
                                    new ResultConsumer<Void>() {
                                        @Override
                                        public void onResult(ApiResult<Void> result) {
                                            // Re-reads the session user instead of trusting the
                                            // result. BindPhoneDialog calls back only after
                                            // refreshUser finishes, so the new number is visible
                                            // here. If it is still empty, nothing changes and no
                                            // toast appears.
                                            if (OperateTextUtils.allNotEmpty(new CharSequence[]{getAccountInfo().bindedPhone})) {
                                                refreshBindPhoneRow();
                                                ToastUtils.showRes(
                                                        ResUtils.stringId(
                                                                "m4399_ope_uc_action_bind_phone_success"));
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Reads the session on every call, so each row sees the user as last refreshed by a child
     * dialog.
     */
    private UserInfo getAccountInfo() {
        return SessionManager.getInstance().getUser();
    }

    private void setupPasswordRow() {
        // A null prompt leaves the row's prompt view as the layout defines it.
        createRow(ResUtils.id("m4399_ope_id_ll_center_pwd"), ResUtils.stringId("m4399_ope_uc_action_change_pwd"), null);
        setClickListener(
                ResUtils.id("m4399_ope_id_ll_center_pwd"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.onEvent(23);
                        ChangePasswordDialog.open(getOwnerActivity());
                    }
                });
    }

    private void setupLogoutRow() {
        createRow(ResUtils.id("m4399_ope_id_ll_logout_account"), ResUtils.stringId("m4399_ope_uc_action_logout"), null);
        setClickListener(
                ResUtils.id("m4399_ope_id_ll_logout_account"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistics.onEvent(24);
                        // A confirmed logout dismisses the prompt, shows the index and enables
                        // quick login; cancel only dismisses the prompt.
                        new ConfirmDialog(
                                getOwnerActivity(),
                                new Builder()
                                        .positive(
                                                ResUtils.stringId("m4399_ope_confirm"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        backToIndex();

                                                        AccountFacade.setQuickLoginEnabled(true);
                                                    }
                                                })
                                        .text(ResUtils.stringId("m4399_ope_uc_logout_warning_msg"))
                                        .negative(
                                                ResUtils.stringId("m4399_action_cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }))
                                .show();
                    }
                });
    }

    private void setupVipRow() {
        ViewGroup row = createRow(
                ResUtils.id("m4399_ope_id_ll_vip_info"), ResUtils.stringId("m4399_ope_vip_info_title"), null);

        // 非VIP账号则不显示该条目
        if (getAccountInfo().vipState != 0) {
            row.setVisibility(View.VISIBLE);
            row.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Statistics.onEvent(26);
                            // Click handlers already run on the UI thread, so runOnUiThread
                            // executes the Runnable immediately.
                            getOwnerActivity()
                                    .runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    new VipInfoDialog(getOwnerActivity()).show();
                                                }
                                            });
                        }
                    });
        } else {
            row.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // navigation
        new NavigationBar(findViewById(ResUtils.id("m4399_ope_id_ll_container")))
                .setTitle(ResUtils.string(ResUtils.stringId("m4399_ope_uc_title")))
                .setOnBackClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        })
                .addTool(
                        ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backToIndex();
                            }
                        });

        // 构建设置项
        setupVipRow();
        // Each row finds its own container by id and sets only that container, so these setup
        // calls do not depend on one another.
        setupBindPhoneRow();
        setupPasswordRow();
        setupIdCardRow();
        setupLogoutRow();

        // 版本号信息
        TextView version = findViewById(ResUtils.id("m4399_ope_id_tv_version"));
        // Fills the version string resource with SessionManager.getVersion() as its single format
        // argument.
        version.setText(
                ResUtils.format(
                        ResUtils.stringId("m4399_ope_vip_info_version"), new Object[]{SessionManager.getVersion()}));
    }

    /**
     * Left empty; the rows are filled in initView from the data given to the constructor.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // After super runs, the phone check repeats whatever the value of hasFocus, so it runs
        // both when focus is gained and when it is lost.
        super.onWindowFocusChanged(hasFocus);

        // 重新获得焦点时，若已绑定手机号则刷新绑定项的显示
        if (OperateTextUtils.allNotEmpty(new CharSequence[]{getAccountInfo().bindedPhone})) {
            refreshBindPhoneRow();
        }
    }

    /**
     * Finds the row container by id, sets its title from the string resource id desc, and shows
     * prompt only when it is non-null. A null prompt leaves the prompt's text and visibility
     * unchanged. The container is returned so callers can reach its children.
     */
    private ViewGroup createRow(int rid, int desc, String prompt) {
        ViewGroup container = findViewById(rid);
        ((TextView) container.findViewById(ResUtils.id("m4399_ope_id_user_center_setting"))).setText(desc);
        if (prompt != null) {
            TextView tvPrompt = container.findViewById(ResUtils.id("m4399_ope_id_user_setting_prompt"));
            tvPrompt.setText(prompt);
            tvPrompt.setVisibility(View.VISIBLE);
        }

        return container;
    }
}
