/*
 * Shows a dialog listing the accounts offered by quick login so the user can pick one. onCreate
 * sets a title, a tip containing the account count, and a ListView whose rows come from
 * ChannelAdapter, with AccountItemHolder binding the avatar, nickname and a label on the first
 * row. Tapping a row's login view calls login() on that account and dismisses the dialog, while
 * the close icon cancels it, which fires any cancel listener the caller set.
 */
package cn.m4399.operate.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.AccountData;
import cn.m4399.operate.BaseViewHolder;
import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.network.ImageLoader;
import cn.m4399.operate.support.network.NetworkImageView;

import java.util.List;

class QuickAuthDialog extends AlertDialog {
    private final String title;
    private final List<AccountData> accounts;

    public QuickAuthDialog(Context context, String title, List<AccountData> accounts) {
        // The dialog style is looked up by name at run time through ResUtils instead of through
        // generated resource ids.
        super(context, ResUtils.getStyleId("m4399.Theme.Dialog.Base"));
        this.title = title;
        this.accounts = accounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtils.getLayoutId("m4399_ope_quick_auth"));

        ((TextView) findViewById(ResUtils.getIdOf("m4399_ope_id_tv_title"))).setText(title);
        ((TextView) findViewById(ResUtils.getIdOf("m4399_ope_id_tv_content"))).setText(
                ResUtils.getFormattedStringById(
                        ResUtils.getStringId("m4399_ope_account_quick_auth_choice_tip"),
                        accounts.size()
                )
        );

        ListView lvUsers = (ListView) findViewById(ResUtils.getIdOf("m4399_ope_id_lv"));
        // An empty LinearLayout used as a footer adds space after the last row; applyDimension
        // turns the 20 dp into pixels, e.g. 60 px on a screen with density 3.
        LinearLayout padding = new LinearLayout(getContext());
        final float pixelsBottom = 20;
        padding.setPadding(
                0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsBottom,
                        getContext().getResources().getDisplayMetrics())
        );
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to be shown.
        lvUsers.addFooterView(padding);
        lvUsers.setAdapter(
                new ChannelAdapter<AccountData>(
                        lvUsers, accounts, AccountItemHolder.class,
                        ResUtils.getLayoutId("m4399_ope_quick_auth_item")
                ) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        // The superclass builds or reuses the row view; the click listener is set
                        // again on each call, so a recycled row acts on its current position.
                        final View view = super.getView(position, convertView, parent);
                        view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_login")).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        accounts.get(position).login();
                                        // dismiss rather than cancel, so the caller's cancel
                                        // listener does not report a user cancel after an account
                                        // was chosen.
                                        dismiss();
                                    }
                                }
                        );

                        return view;
                    }
                }
        );
        findViewById(ResUtils.getIdOf("m4399_ope_id_iv_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() triggers the OnCancelListener set by the caller, which
                        // QuickLoginFlow uses to report a user cancel.
                        cancel();
                    }
                }
        );
    }

    /**
     * Finds the row views once in initViews and fills them in bindData for each position.
     */
    private static class AccountItemHolder extends BaseViewHolder<AccountData> {

        private TextView titleView;
        private TextView latestLabelView;
        private NetworkImageView avatarView;

        @Override
        protected void initViews(View rootView) {
            avatarView = (NetworkImageView) rootView.findViewById(
                    ResUtils.getIdOf("m4399_ope_id_img_avatar"));
            titleView = (TextView) rootView.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_title"));
            latestLabelView = (TextView) rootView.findViewById(
                    ResUtils.getIdOf("m4399_ope_id_tv_latest_label"));
        }

        @Override
        protected void bindData(int position, AccountData data) {
            // Avatars show the default image as placeholder and on error, and loaded images are
            // passed through the transform below.
            ImageLoader
                    .with(3)
                    .load(data.getAvatarUrl())
                    .header("referer", "example")
                    .placeholder(ResUtils.getDrawableId("m4399_ope_avatar_default"))
                    .error(ResUtils.getDrawableId("m4399_ope_avatar_default"))
                    .transform(new ImageLoader.ImageTransform() {
                        @Override
                        public Drawable transform(BitmapDrawable drawable) {
                            Bitmap bitmap = drawable.getBitmap();
                            RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(
                                    ResUtils.getResources2(), bitmap
                            );
                            // For a square bitmap a corner radius equal to its width exceeds half
                            // of each side, so the image is drawn as a circle.
                            roundedBitmap.setCornerRadius(bitmap.getWidth());
                            roundedBitmap.setAntiAlias(true);
                            roundedBitmap.setDither(true);
                            return roundedBitmap;
                        }
                    })
                    .into(avatarView);

            titleView.setText(data.getNickname());
            // Only the first row, position 0, shows the latest label; INVISIBLE keeps its space so
            // rows stay aligned.
            latestLabelView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
