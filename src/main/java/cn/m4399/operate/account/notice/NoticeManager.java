/*
 * Shows the server notice at most once per stored flag: showNotice reads a persisted boolean,
 * clears it before fetching, and on success shows a NoticeDialog whose dismissal may report the
 * notice as closed. CouponChecker.check runs after that dialog is dismissed, or directly when the
 * fetch fails with code 10605; other failures run neither.
 */
package cn.m4399.operate.account.notice;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.m4399.operate.coupon.CouponChecker;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.PrefsManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;

/**
 * Manages display of the notice dialog.
 */
public class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();
    private static final String ENABLED_KEY = "key_notice_enable";

    private NoticeManager() {}

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The notice is displayed by default.
     */
    private boolean isEnabled() {
        return PrefsManager.getBoolean(ENABLED_KEY, true);
    }

    /**
     * Display notification, if switched on.
     */
    public void showNotice() {
        if (!isEnabled()) return;

        // show only once
        setEnabled(false);
        NoticeApi.fetchNotice(new ResultConsumer<NoticeApi.NoticeInfo>() {
            @Override
            public void onResult(ApiResult<NoticeApi.NoticeInfo> ret) {
                if (ret.isSuccess()) {
                    final NoticeApi.NoticeInfo info = ret.getData();
                    NoticeDialog dialog = new NoticeDialog(info.title, info.content);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Reads the layout's checkbox from the dismissed dialog; when it is
                            // checked, the notice id is sent through closeNotice before the coupon
                            // check runs.
                            CheckBox checkBox = (CheckBox) ((NoticeDialog) dialogInterface)
                                    .findViewById(ResUtils.id("m4399_ope_id_cb_select_not_tip"));
                            if (checkBox.isChecked()) {
                                NoticeApi.closeNotice(info.id);
                            }

                            CouponChecker.check();
                        }
                    });

                    dialog.show();
                    return;
                }

                if (ret.getCode() == 10605) {
                    CouponChecker.check();
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        PrefsManager.putBoolean(ENABLED_KEY, enabled);
    }
}
