/*
 * Lists the recharge channels in a dialog that cannot be cancelled and returns the user's pick.
 * The constructor asks for the user's balance through RechargeIdVerifier. The reply writes that
 * balance into every channel with id 0, sets the YoubiExchange unit, and then builds the list. The
 * list is filled only inside that reply, so it stays empty until the request reports. Tapping a
 * row that can be chosen stores its id in selectedChannelId and cancels the dialog.
 * ChannelItemHolder draws each row from the channel's balance, maintenance state, level and label.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ChannelRepository;
import cn.m4399.operate.RechargeIdVerifier;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.BaseViewHolder;
import cn.m4399.operate.BalanceRequest;
import cn.m4399.operate.YoubiExchange;
import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.network.NetworkImageView;
import cn.m4399.operate.support.network.ImageLoader;
import cn.m4399.operate.SessionManager;

import java.util.List;

class ChannelSelectDialog extends Dialog {
    private final ListView channelList;
    private final List<ChannelInfo> channels;

    /**
     * Stays null until a row that can be chosen is tapped. A pick calls cancel(), while the left
     * arrow calls dismiss() and leaves the field unset, so cancel versus dismiss tells the two
     * outcomes apart.
     */
    Integer selectedChannelId;

    ChannelSelectDialog(Activity activity) {
        super(activity, ResUtils.style("m4399.Theme.Dialog.Base"));
        // The back key and outside touches do not close the dialog. The only exits are the left
        // navigation arrow and picking a channel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOwnerActivity(activity);
        setContentView(ResUtils.layout("m4399_rec_channel_select_fragment"));

        channels = ChannelRepository.getChannels();

        channelList = (ListView) findViewById(ResUtils.id("channel_lv"));

        initTitle();
        // Update the panel with the latest balance
        fetchBalance();
        // Listeners are attached before the list has an adapter. Taps can only arrive once the
        // balance reply has called populateList.
        setListeners();
    }

    private void initTitle() {
        findViewById(ResUtils.id("coupon_update")).setVisibility(View.GONE);
        ((TextView) findViewById(ResUtils.id("title"))).setText(ResUtils
                .getString(ResUtils.string("m4399_rec_choose_channel_title")));
    }

    private void setListeners() {
        findViewById(ResUtils.id("navigation_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelInfo channel = channels.get(position);

                // Rows at level -1 or -2 ignore taps and the dialog stays open.
                if (channel.getLevel() == -1 || channel.getLevel() == -2) {
                    return;
                }

                // On the id-0 row, "-1" means the last balance fetch failed. Tapping that row
                // retries the fetch instead of selecting it, so the row cannot be picked until a
                // fetch succeeds.
                if (channel.getId() == 0 && channel.balance.equals("-1")) {
                    fetchBalance();
                } else {
                    selectedChannelId = channel.getId();
                    // cancel() runs any cancel listener before dismissing, so a listener set by
                    // the owner can read selectedChannelId.
                    cancel();
                }
            }
        });
    }

    private void populateList() {
        // The repository is updated with the current order amount before a new adapter is made.
        // Each balance reply rebuilds the whole list, retries included.
        ChannelRepository.update(RechargeOrder.getInstance().getMoneyInt());
        channelList.setAdapter(new ChannelAdapter(channelList, channels
                , ChannelItemHolder.class, ResUtils.layout("m4399_rec_channel_item")));
    }

    private void fetchBalance() {
        final RequestParams params = new RequestParams();
        params.put("uid", SessionManager.getInstance().getUser().uid);
        params.put("token", SessionManager.getInstance().getUser().accessToken);
        params.put("game_union", SessionManager.getInstance().getGameInfo().gameUnion);
        // The request is wrapped with the ID-card check flag and shows a progress message over
        // this dialog. The listener below receives the outcome.
        new RechargeIdVerifier<>(getOwnerActivity(), new BalanceRequest(params),
                new RechargeIdVerifier.ResultListener2<String>() {

                    @Override
                    public void onResult(boolean success, int code, String message, String data) {
                        // Every id-0 channel gets the balance. On success each ".00" is removed,
                        // so "12.00" becomes "12" and "12.50" stays as it is. On failure the field
                        // becomes the "-1" marker that the click handler and bindData check.
                        for (ChannelInfo channel : channels) {
                            if (channel.getId() == 0) {
                                channel.balance = success ?
                                        data.replace(".00", "") : "-1";
                            }
                        }

                        // The Youbi pay checks the order against this balance.
                        YoubiExchange.setUnit(success ? data : YoubiExchange.FAIL_UNIT);
                        // The list is rebuilt on failure too, so the channels still appear and the
                        // balance row shows the refresh prompt.
                        ChannelSelectDialog.this.populateList();
                        // 获取失败时，弹出提示
                        // Toast the error message if failed.
                        if (!success) {
                            ToastUtils.show(message);
                        }
                    }
                }).requestWithDialog(RechargeIdVerifier.FLAG_IDCARD_CHECK,
                ResUtils.string("m4399_rec_fetching_youbi_balance"), ChannelSelectDialog.this);
    }

    /**
     * Given to ChannelAdapter as a class object. initViews looks up the row views once, and
     * bindData fills them for each position.
     */
    public static class ChannelItemHolder extends BaseViewHolder<ChannelInfo> {
        private NetworkImageView icon;
        private TextView nameView;
        private TextView supplementView;
        private TextView labelView;
        private View arrowView;

        @Override
        protected void initViews(View view) {
            icon = (NetworkImageView) view.findViewById(ResUtils.id("m4399_ope_id_iv_channel"));
            nameView = (TextView) view.findViewById(ResUtils.id("m4399_ope_id_tv_channel"));
            supplementView = (TextView) view.findViewById(ResUtils.id("m4399_ope_id_tv_channel_supplement"));
            labelView = (TextView) view.findViewById(ResUtils.id("m4399_ope_id_tv_label"));
            arrowView = view.findViewById(ResUtils.id("m4399_ope_id_iv_arrow"));
        }

        @Override
        protected void bindData(int pos, ChannelInfo item) {
            // The icon request sends a referer header and uses the default image both while
            // loading and on error.
            ImageLoader.getInstance().load(item.icoUrl)
                    .header("referer", "vendor")
                    .placeholder(ResUtils.drawable("m4399_ope_img_default"))
                    .error(ResUtils.drawable("m4399_ope_img_default"))
                    .into(icon);

            nameView.setText(item.name);
            // Coupon state is read from the shared order on every bind, so the coupon labels match
            // the order at the time the row is drawn.
            boolean couponUsable = RechargeOrder.getInstance().getCouponPay().isAvailable();

            // The label starts visible and only the last branch hides it. Each branch sets alpha,
            // colour and label itself, because a row view may still carry settings from an earlier
            // item.
            labelView.setVisibility(View.VISIBLE);

            if (item.getId() == 0) {
                supplementView.setVisibility(View.VISIBLE);
                String remainText = item.balance;
                if (remainText.equals("-1")) {
                    supplementView.setText(ResUtils.getString(ResUtils.string("m4399_rec_inquiry_refresh")));
                } else {
                    // Builds prefix + <font>amount unit</font> + suffix. Html.fromHtml then
                    // colours only the amount and the unit.
                    String text = ResUtils.getString(ResUtils.string("m4399_rec_remaind_money_pre"))
                            + "<font color='#FD9615'>"
                            + remainText
                            + ResUtils.getString(ResUtils.string("m4399_rec_unit_youbi")) + "</font>"
                            + ResUtils.getString(ResUtils.string("m4399_rec_remaind_money_after"));
                    supplementView.setText(Html.fromHtml(text));
                }
            } else {
                supplementView.setVisibility(View.GONE);
            }

            // Maintenance is checked before level, so a maintained channel shows the maintenance
            // label even at level -1. Both greyed cases use 0.5 alpha and the grey label
            // background.
            if (item.isMaintained()) {
                arrowView.setAlpha(0.5f);
                icon.setAlpha(0.5f);
                nameView.setAlpha(0.5f);
                nameView.setTextColor(ResUtils.getColor(ResUtils.color("m4399_rec_color_gray_bbbbbb")));
                labelView.setText(ResUtils.getString(ResUtils.string("m4399_rec_in_maintained")));
                labelView.setBackgroundResource(ResUtils.
                        drawable("m4399_rec_channel_label_gray_bg"));
            } else if (item.getLevel() == -1) { // 金额不支持
                arrowView.setAlpha(0.5f);
                icon.setAlpha(0.5f);
                nameView.setAlpha(0.5f);
                nameView.setTextColor(ResUtils.getColor(ResUtils.color("m4399_rec_color_gray_bbbbbb")));
                labelView.setText(ResUtils.getString(ResUtils.string("m4399_rec_unsupport_money_recharge")));
                labelView.setBackgroundResource(ResUtils.
                        drawable("m4399_rec_channel_label_gray_bg"));
            } else {
                // Full alpha and the dark text colour are restored here, because this row may have
                // been greyed for an earlier item.
                arrowView.setAlpha(1.0f);
                icon.setAlpha(1f);
                nameView.setAlpha(1.0f);
                nameView.setTextColor(ResUtils.getColor(ResUtils.color("m4399_rec_color_black_333333")));

                // Coupon labels apply only when the order's coupon is usable. Level 2 and level 3
                // each get their own text on a green background. Otherwise the channel's own label
                // is shown if it has one, and the label is hidden if not.
                if (couponUsable && item.getLevel() == 2) {
                    labelView.setText(ResUtils.getString(ResUtils.string("m4399_rec_unsupport_coupon")));
                    labelView.setBackgroundResource(ResUtils.
                            drawable("m4399_rec_channel_label_green_bg"));
                } else if (couponUsable && item.getLevel() == 3) {
                    labelView.setText(ResUtils.getString(ResUtils.string("m4399_rec_transform_coupon")));
                    labelView.setBackgroundResource(ResUtils.
                            drawable("m4399_rec_channel_label_green_bg"));
                } else if (!TextUtils.isEmpty(item.getLabel())) {
                    labelView.setText(item.getLabel());
                    labelView.setBackgroundResource(ResUtils.
                            drawable("m4399_rec_channel_label_bg"));
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }


        }
    }

}
