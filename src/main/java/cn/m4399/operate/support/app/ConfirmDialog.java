package cn.m4399.operate.support.app;

import android.app.Activity;

import cn.m4399.operate.ResUtils;

/**
 * A title, a message and the two actions of the builder.
 */
public class ConfirmDialog extends ActionDialog {

    public ConfirmDialog(Activity activity, Builder builder) {
        // Overwrites any layout already set on the caller's builder.
        super(activity, builder.layout(ResUtils.getLayoutId("m4399_ope_support_dialog_confirm_layout")));
    }

    @Override
    protected void initContent() {
        // The message view lives in the stub, so it exists only after this.
        inflateStub(ResUtils.getId("m4399_component_stub_msg_view"));
        setText(ResUtils.getId("m4399_component_tv_message"), options.message);
    }
}
