/*
 * Edit screen for the user's member profile: real name, birthday, QQ account and phone number.
 * initData creates an empty working model and starts fetchInfo. On success savedInfo holds the
 * server's copy and vipInfo holds a clone that the editors show. Each editor's text watcher writes
 * straight into vipInfo, and isSameInfo compares vipInfo against the savedInfo baseline. The
 * submit button runs trySubmit, while the back arrow and back key run confirmDiscard, which closes
 * at once when nothing changed and otherwise asks whether to discard or submit.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.aga.anti.view.ConstraintEditText;
import cn.m4399.operate.aga.anti.view.ConstraintRule;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.SimpleTextWatcher;

class VipInfoDialog extends UserCenterDialog {
    /**
     * Working model that the field watchers, BirthdayClickListener and BirthdayDateSetListener
     * read and write. It is replaced by a clone of the fetched data when the fetch succeeds.
     */
    VipInfoModel vipInfo;
    // Just for value recording.
    private VipInfoModel savedInfo;
    /**
     * Created in initData and used for both the initial fetch and later submissions.
     */
    private VipInfoService infoApi;

    VipInfoDialog(Activity ctx) {
        super(ctx, new AbsDialog.Builder().layout(ResUtils.layoutId("m4399_ope_uc_vip_info_dialog")));
    }

    /**
     * The birthday editor takes no typed input because focus on touch is off. A tap opens the date
     * picker through BirthdayClickListener, which writes the picked date back into this editor.
     */
    private void bindBirthdayField() {
        ViewGroup container = bindItem(ResUtils.viewId("m4399_ope_id_vip_birthday_container"),
            ResUtils.stringId("m4399_ope_vip_info_birthday"),
            ResUtils.stringId("m4399_ope_vip_info_birthday_hint"));

        EditText editor = container.findViewById(ResUtils.viewId("m4399_ope_id_vip_item_editor"));
        editor.setFocusableInTouchMode(false);
        editor.setTextColor(ResUtils.color(ResUtils.colorId("m4399_color_primary")));
        editor.setOnClickListener(new BirthdayClickListener(this, editor));

        editor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps vipInfo.birthday in step with the text, whether the picker or setItemText
                // set it.
                vipInfo.birthday = editable.toString();
            }
        });
    }

    /**
     * Shows the nickname, or the account name when the nickname is empty, with the uid in the
     * display format.
     */
    private void bindNickName() {
        String nick = TextUtils.isEmpty(SessionManager.instance().user().nick) ?
            SessionManager.instance().user().name : SessionManager.instance().user().nick;
        setViewText(ResUtils.viewId("m4399_ope_id_tv_vip_nick_name"),
            ResUtils.format(ResUtils.stringId("m4399_ope_vip_fmt_display_nick"),
                new Object[]{nick, SessionManager.instance().user().uid}));
    }

    /**
     * Phone row: a phone keypad, a digits-only constraint, and a clear button shown only while the
     * field has text.
     */
    private void bindPhoneField() {
        ViewGroup container = bindItem(ResUtils.viewId("m4399_ope_id_vip_phone_no_container"),
            ResUtils.stringId("m4399_ope_vip_info_phone"), ResUtils.stringId("m4399_ope_vip_info_phone_hint"));

        final ConstraintEditText editor = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_editor"));
        final View cleaner = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_cleaner"));
        // The clear button's first state follows the value already in vipInfo, so vipInfo must
        // exist before this runs. The watcher below updates it on every change.
        cleaner.setVisibility(checkLength(vipInfo.phoneNo));
        cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
            }
        });

        editor.setInputType(InputType.TYPE_CLASS_PHONE);
        editor.setConstraints(new ConstraintRule() {
            @Override
            public String errorTip(Editable editable, int i, String s) {
                // Returns an empty tip when s is all digits and the phone-length message
                // otherwise, for example "138a" gets the message.
                return OperateTextUtils.matchesRegex(s, "[0-9]+") ?
                    "" : ResUtils.string(ResUtils.stringId("m4399_ope_vip_info_phone_length_wrong"));
            }
        });
        editor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vipInfo.phoneNo = editable.toString();
                cleaner.setVisibility(checkLength(editable));
            }
        });
    }

    private void bindQqField() {
        ViewGroup container = bindItem(ResUtils.viewId("m4399_ope_id_vip_qq_account_container"),
            ResUtils.stringId("m4399_ope_vip_info_qq"), ResUtils.stringId("m4399_ope_vip_info_qq_hint"));

        final ConstraintEditText editor = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_editor"));
        final View cleaner = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_cleaner"));
        cleaner.setVisibility(checkLength(vipInfo.qqAccount));
        cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
            }
        });

        editor.setConstraints(new ConstraintRule() {
            @Override
            public String errorTip(Editable editable, int start, String s) {
                // The class allows digits, lowercase letters, '@', backslash and '.'. Any other
                // character, such as an uppercase letter, gets the QQ error tip.
                return OperateTextUtils.matchesRegex(s, "[0-9a-z@\\\\.]+") ?
                    "" : ResUtils.string(ResUtils.stringId("m4399_ope_vip_qq_wrong"));
            }
        });
        editor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vipInfo.qqAccount = editable.toString();
                cleaner.setVisibility(checkLength(editable));
            }
        });
    }

    /**
     * Real-name row has no input constraint, unlike the phone and QQ rows. It only mirrors text
     * into vipInfo and toggles its clear button.
     */
    private void bindRealNameField() {
        ViewGroup container = bindItem(ResUtils.viewId("m4399_ope_id_vip_real_name_container"),
            ResUtils.stringId("m4399_ope_vip_info_name"), ResUtils.stringId("m4399_ope_vip_info_name_hint"));

        final ConstraintEditText editor = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_editor"));
        final View cleaner = container.findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_cleaner"));
        cleaner.setVisibility(checkLength(vipInfo.realName));
        cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText("");
            }
        });

        editor.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                vipInfo.realName = editable.toString();
                cleaner.setVisibility(checkLength(editable));
            }
        });
    }

    /**
     * With no change against savedInfo the dialog closes at once. Otherwise a cancelable confirm
     * dialog offers to discard or submit. savedInfo stays null until a fetch succeeds, and
     * isSameInfo(null, non-null) is false, so until then every back press shows the confirm
     * dialog.
     */
    private void confirmDiscard() {
        if (VipInfoModel.isSameInfo(savedInfo, vipInfo)) {
            dismiss();
        } else {
            new ConfirmDialog(getOwnerActivity(),
                new AbsDialog.Builder().cancelable(true).
                    message(ResUtils.stringId("m4399_ope_vip_info_dialog")).
                    negative(ResUtils.stringId("m4399_ope_vip_discard_submit"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the confirm dialog first, then this dialog through the outer
                            // dismiss.
                            dialog.dismiss();
                            dismiss();
                        }
                    }).
                    positive(ResUtils.stringId("m4399_ope_vip_info_submit"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats trySubmit's validation but not its all-empty or unchanged
                            // checks. On a validation error the confirm dialog stays open. After
                            // submitting, the confirm dialog closes, and this dialog closes only
                            // when the server reports success.
                            int err = vipInfo.validate();
                            if (err != 0) {
                                ToastUtils.show(err);
                            } else {
                                submitToServer();
                                dialog.dismiss();
                            }
                        }
                    })
            ).show();
        }
    }

    /**
     * Checks run in this order: all fields empty, then the first validate error, then no change
     * against savedInfo. The form is submitted only when all three pass. For example, fetched data
     * left unchanged that passes validate still gets the nothing-to-submit toast.
     */
    private void trySubmit() {
        if (vipInfo.isAllEmpty()) {
            ToastUtils.show(ResUtils.stringId("m4399_ope_vip_info_nothing_to_submit"));
        } else {
            int err = vipInfo.validate();
            if (err != 0) {
                ToastUtils.show(err);
            } else {
                if (VipInfoModel.isSameInfo(savedInfo, vipInfo)) {
                    ToastUtils.show(ResUtils.stringId("m4399_ope_vip_info_nothing_to_submit"));
                } else {
                    submitToServer();
                }
            }
        }
    }

    /**
     * Disables the nav-bar submit view, the same one initView labels, while the request runs so it
     * can't be pressed again, and re-enables it on any outcome.
     */
    private void submitToServer() {
        final View navRight = findViewById(ResUtils.viewId("m4399_operate_nav_right"));
        navRight.setEnabled(false);
        infoApi.submitInfo(vipInfo, new ResultConsumer<JsonResult>() {
            @Override
            public void onResult(ApiResult<JsonResult> response) {
                navRight.setEnabled(true);

                if (response.isSuccess()) {
                    // Assigns the reference, not a copy, so savedInfo and vipInfo become one
                    // object and later isSameInfo checks report no change.
                    savedInfo = vipInfo;
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // vipInfo starts as an empty model so the bind methods and watchers have a target before
        // the fetch returns. savedInfo stays null until the fetch succeeds.
        vipInfo = new VipInfoModel();
        infoApi = new VipInfoService();
        infoApi.fetchInfo(new ResultConsumer<VipInfoModel>() {
            @Override
            public void onResult(ApiResult<VipInfoModel> response) {
                if (response.isSuccess()) {
                    // savedInfo keeps the server values and vipInfo gets a clone, so edits don't
                    // change the baseline.
                    savedInfo = response.data();
                    vipInfo = savedInfo.copy();
                    setItemText(ResUtils.viewId("m4399_ope_id_vip_real_name_container"),
                        savedInfo.realName);
                    setItemText(ResUtils.viewId("m4399_ope_id_vip_birthday_container"),
                        savedInfo.birthday);
                    setItemText(ResUtils.viewId("m4399_ope_id_vip_qq_account_container"),
                        savedInfo.qqAccount);
                    setItemText(ResUtils.viewId("m4399_ope_id_vip_phone_no_container"),
                        savedInfo.phoneNo);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        // The nav bar is built from the dialog's root container.
        NavigationBar nav = new NavigationBar(findViewById(
            ResUtils.viewId("m4399_ope_id_ll_container")));
        // The return arrow goes to confirmDiscard, and the single-text tool view goes to trySubmit
        // and is labelled as the submit button.
        nav.setTitle(ResUtils.stringId("m4399_ope_vip_info_title"))
            .setReturnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDiscard();
                }
            }).setViewClickListener(
            ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trySubmit();
                }
            });
        ((TextView) findViewById(ResUtils.viewId("m4399_operate_nav_right")))
            .setText(ResUtils.stringId("m4399_ope_vip_info_submit"));

        // The bind methods read vipInfo for each clear button's first state, so vipInfo must
        // already be set at this point.
        bindNickName();
        bindRealNameField();
        bindBirthdayField();
        bindQqField();
        bindPhoneField();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed on key down and opened once per press, so one back press opens the discard
        // check instead of also closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                confirmDiscard();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns VISIBLE for any non-empty text and INVISIBLE when empty, so the button keeps its
     * layout space. Model fields start as empty strings, so the first call gets a non-null value.
     */
    private int checkLength(CharSequence editable) {
        return editable.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Every row uses the same item layout, so its child views are found inside the row's container
     * by shared ids. Sets the row's label and editor hint, then returns the container for further
     * wiring.
     */
    private ViewGroup bindItem(int containerId, int nameRes, int hintRes) {
        ViewGroup container = findViewById(containerId);
        ((TextView) container.findViewById(ResUtils.viewId("m4399_ope_id_vip_item_name")))
            .setText(nameRes);
        ((EditText) container.findViewById(ResUtils.viewId("m4399_ope_id_vip_item_editor")))
            .setHint(hintRes);
        return container;
    }

    /**
     * Writes text into a row's editor by container id, using the same shared editor id as
     * bindItem.
     */
    private void setItemText(int containerId, String text) {
        ((EditText) ((ViewGroup) findViewById(containerId)).findViewById(
            ResUtils.viewId("m4399_ope_id_vip_item_editor")))
            .setText(text);
    }
}
