/*
 * Base for the verify dialogs: the dialog cannot be cancelled, and a navigation bar with a title
 * and a return button goes into the content container. Pressing return closes the dialog and
 * reports a failed result with the cancelled text, so the caller's callback hears back even when
 * the user gives up.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;

abstract class BaseVerifyDialog extends AbsDialog {
    /**
     * Subclasses report success through this same consumer.
     */
    protected final ResultConsumer<VerifyParams> callback;

    public BaseVerifyDialog(Context context, Builder builder, ResultConsumer<VerifyParams> callback) {
        super(context, builder);
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        setCancelable(false);
    }

    @Override
    protected void initContent() {
        NavigationBar navigationBar = new NavigationBar(findViewById(
                ResUtils.getIdOf("m4399_fragment_container")));
        navigationBar.setTitle(
                ResUtils.getStringId("m4399_ope_verify_dialog_title")).setReturnListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls AbsDialog's dismiss directly, so a dismiss override in a subclass
                        // would not run; the dialog closes before the result is delivered.
                        BaseVerifyDialog.super.dismiss();
                        callback.onResult(
                                new ApiResult<>(3, false,
                                        ResUtils.getStringId("m4399_ope_verify_cancelled")));
                    }
                });
    }
}
