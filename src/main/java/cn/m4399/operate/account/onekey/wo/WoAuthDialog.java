/*
 * An abstract confirmation dialog whose layout comes from the channel service's auth config:
 * cancel only dismisses, confirm calls onConfirm and then dismisses, and the prompt text embeds
 * two links whose taps go to onPrivacyClick and onAgreementClick. Subclasses supply just those
 * three callbacks.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.SdkManager;
import cn.m4399.operate.ResUtils;

abstract class WoAuthDialog extends Dialog {

    WoAuthDialog(Context context) {
        super(context, ResUtils.style("CtAuthDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the current SdkManager channel to be a WoLoginService whose auth config is
        // already set; otherwise the cast or the layout lookup throws.
        setContentView(((WoLoginService) SdkManager.getInstance().getChannel()).getAuthConfig().getDialogLayout());

        findViewById(ResUtils.id("ct_account_dialog_cancel"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        findViewById(ResUtils.id("ct_account_dialog_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onConfirm();
                        dismiss();
                    }
                });

        TextView privacyText = (TextView) findViewById(ResUtils.id("ct_account_dialog_privacy"));
        ClickableLinkHelper helper = new ClickableLinkHelper(privacyText);
        String unicomPrivacyName = ResUtils.getString(ResUtils.string("unicom_link_privacy_name"));
        String agreementName = ResUtils.getString(ResUtils.string("m4399_ope_quick_auth_agreement"));
        // Both names are passed into the formatter and then located again in the formatted text to
        // place their links, so the resource strings must contain them verbatim.
        helper.setTextWithLinks(
                ResUtils.format(ResUtils.string("al_two_formatter_privacy_prompt"),
                        unicomPrivacyName, agreementName),
                ClickableLinkHelper.createLinkSpec(unicomPrivacyName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPrivacyClick();
                            }
                        }),
                ClickableLinkHelper.createLinkSpec(agreementName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAgreementClick();
                            }
                        })
        );
    }

    abstract void onConfirm();

    abstract void onPrivacyClick();

    abstract void onAgreementClick();
}
