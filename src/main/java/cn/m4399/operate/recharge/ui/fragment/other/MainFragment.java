/*
 * Drives the main recharge page: it shows the account, product name, price and coupon state of the
 * shared RechargeOrder, lets the user pick a payment channel, and starts payment. initModel binds
 * the order singleton and initialises the channel factory with the amount. initViews then sets up
 * the nav bar and views, may pick the best coupon and restore the last channel, builds the channel
 * strip and redraws the page. Tag clicks, the channel dialog and the restore step all set
 * selectedChannel, and refreshViews redraws from it. startPay either hands special channels to the
 * host through onStep or creates a PayImpl and pays, reporting results through FragmentListener.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ChannelRepository;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.PayConfig;
import cn.m4399.operate.PayImpl;
import cn.m4399.operate.PayImplFactory;
import cn.m4399.operate.RechargeRecordStore;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.coupon.CouponSelectDialog;
import cn.m4399.operate.coupon.CouponList.CouponItem;
import cn.m4399.operate.recharge.flowlayout.FlowLayout;
import cn.m4399.operate.recharge.flowlayout.FlowTagLayout;
import cn.m4399.operate.recharge.flowlayout.TagAdapter;
import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.model.Currency;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;
import cn.m4399.operate.support.network.ImageLoader;
import cn.m4399.operate.support.network.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainFragment extends BaseFragment {
    /**
     * Id for the "other" tag that opens the full channel dialog. It parses to -2, the value the
     * tag code compares against.
     */
    public static final String OTHER_CHANNEL_ID = "-2";
    /**
     * Coupon id meaning no coupon. refreshCoupon sets it for channels that take no coupons, and
     * reads it as the cue to pick the best coupon automatically.
     */
    public static final String NO_COUPON_ID = "-3";

    /**
     * Stays null until a channel is picked or restored. The refresh methods check for null, but
     * startPay and updatePayButtonText need it set.
     */
    private ChannelInfo selectedChannel;// 当前选中通道
    private TextView couponUrlText;
    private LinearLayout couponContainer;
    private View couponView;
    protected PayImpl payTask;

    private TextView accountText;
    private TextView sumText;
    private TextView productNameText;
    private TextView originMoneyText;

    private ImageView couponIcon;
    private Button payButton;
    /**
     * Channel tag adapter. It is replaced each time refreshChannels runs and is used to mark the
     * selected tag.
     */
    private TagAdapter<ChannelInfo> channelAdapter;
    /**
     * Set when Pay is tapped with no channel, so that choosing one in the dialog starts payment
     * straight away.
     */
    private boolean pendingPay = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentListener; otherwise attaching fails with a
            // ClassCastException.
            listener = (FragmentListener) activity;
            lastPayTime = 0;// 激活界面，初始化上次充值时间
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragChangedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shouldAbort()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(ResUtils.layoutId("m4399_rec_page_main"), container, false);
        initViews();
        // Listeners are bound after initViews because they use couponContainer and payButton,
        // which findViews assigns.
        bindListeners2();
        return rootView;
    }

    private void bindListeners2() {
        couponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon picker for the current order amount; refreshViews runs when it
                // is cancelled.
                showCouponDialog(order.getMoney());
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择通道充值
                if (selectedChannel == null) {
                    // The dialog's cancel handler sees this flag and starts payment once a valid
                    // channel has been chosen.
                    pendingPay = true;
                    showPaymentDialog();
                } else {
                    pendingPay = false;
                    startPay();
                }
            }
        });

    }

    private void showPaymentDialog() {
        if (!ActivityUtils.isAlive(getActivity())) {
            return;
        }
        // The dialog reports its pick only through selectedChannelId, which is read when the
        // dialog is cancelled.
        Dialog dialog = new ChannelSelectDialog(getActivity());
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                ChannelSelectDialog channelSelectDialog = (ChannelSelectDialog) di;
                // An id with no match in ChannelRepository leaves the selection and pendingPay
                // unchanged.
                if (ChannelRepository.get(channelSelectDialog.selectedChannelId) != null) {
                    final ChannelInfo selected = ChannelRepository.get(channelSelectDialog.selectedChannelId);
                    selectedChannel = selected;
                    refreshViews();

                    if (pendingPay) {
                        // Payment starts before the flag is cleared, so a later dialog opened from
                        // a tag click will not pay.
                        startPay();
                        pendingPay = false;
                    }

                    // Rebuilding the tags adds the newly chosen channel to the strip, unless it is
                    // channel 77 or 54, and marks it as selected.
                    refreshChannels();
                }
            }
        });
        dialog.show();
    }

    private void openHelp() {
        HelpFragment fragment = new HelpFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ResUtils.viewId("frag_content"), fragment);
        // 将当前界面添加到活动返回栈中
        transaction.addToBackStack(HelpFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    private void startPay() {
        // The channel and the displayed product label are stored on the order before any branch,
        // so special channels handed to the host carry them too.
        order.setPayIco(selectedChannel);
        order.setSubject(productNameText.getText().toString());
        // Special channels are not paid here. The host moves to the step for that channel id, and
        // this method stops.
        if (selectedChannel.isSpecial()) {
            notifyChannelChange(selectedChannel.getId());
            return;
        }

        // Channel 54 requires WeChat; isWeixinInstalled shows the install hint itself before
        // returning false.
        if (selectedChannel.getId() == 54 && !isWeixinInstalled()) {
            return;
        }
        // 检查是否安装 qq 客户端
        if (selectedChannel.getId() == 39 && !isQqWalletInstalled()) {
            Toast.makeText(getActivity(), ResUtils.getString(ResUtils.stringId("m4399_rec_qq_wallet_not_support")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        doPay();
    }

    private void doPay() {
        // The factory may return null for a channel it cannot handle, in which case nothing
        // happens.
        payTask = PayImplFactory.create(getActivity(), selectedChannel.getId());
        if (payTask == null) return;
        // When the base class's checkPayFrequency returns false, the payment is skipped.
        if (!checkPayFrequency()) return;
        // Success and failure both pass the resulting page and next stage to the host, which
        // decides what to show next.
        payTask.pay(order, new PayCallback() {
            @Override
            public void onSuccess(BaseFragment fragment, int nextStage) {
                listener.onPageDone(fragment, nextStage);
            }

            @Override
            public void onFailure(BaseFragment fragment, int nextStage) {
                listener.onPageDone(fragment, nextStage);
            }
        });
    }

    /**
     * Select maximum-amount coupon from those valid ones as default.
     */
    private void selectBestCoupon() {
        List<CouponItem> validCoupons = order.getCouponPay().getCoupons();
        // Starting at -1 means an empty list leaves couponId untouched; the first loop pass sets
        // the index to 0.
        int maxIndex = -1;
        for (int i = 0; i < validCoupons.size(); i++) {
            if (maxIndex < 0) {
                maxIndex = 0;
            }
            CouponItem maxCoupon = validCoupons.get(maxIndex);
            CouponItem checkingCoupon = validCoupons.get(i);
            // A coupon replaces the current best only when its status is 1 and its quota is
            // strictly larger. For example, quotas 5 (status 0), 10 (status 1) and 10 (status 1)
            // end on index 1, because the second 10 is not larger.
            if (checkingCoupon.status == 1 && checkingCoupon.quota > maxCoupon.quota) {
                maxIndex = i;
            }
        }
        if (maxIndex > -1) {
            // Writing the id into the order's coupon state is what getSelected reads later.
            order.getCouponPay().couponId = validCoupons.get(maxIndex).id;
        }
    }

    private void refreshViews() {
        // Coupon state is refreshed before the product name and price, because refreshCoupon can
        // change couponId, and the later steps read it through getSelected.
        refreshPayButton();
        refreshCoupon();
        refreshProductName();
        refreshPriceDisplay();
    }

    private void updatePayButtonText() {
        // Special channels lead on to another step, so the button reads "next step" instead of
        // "confirm pay".
        if (selectedChannel.isSpecial()) {
            payButton.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_next_step")));
        } else {
            payButton.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_confirm_pay")));
        }
    }

    /**
     * 充值通道列表配置
     */
    private void refreshChannels() {
        FlowTagLayout flowTagLayout = (FlowTagLayout) findView(ResUtils.viewId("m4399_ope_id_fl_channel"));
        final SparseArray<ChannelInfo> channels = ChannelRepository.getAll();
        // The strip first lists channels 77 and 54 when the repository holds them, in the
        // repository's order.
        List<ChannelInfo> frequentEntries = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo entry = channels.valueAt(i);
            if (entry.getId() == 77
                    || entry.getId() == 54) {
                frequentEntries.add(entry);
            }
        }

        ChannelInfo selected = this.selectedChannel;
        if (selected != null) {
            // Any other selected channel is appended as an extra tag, so a channel picked in the
            // dialog stays visible in the strip.
            if (selected.getId() != 77 && selected.getId() != 54) {
                frequentEntries.add(this.selectedChannel);
            }
        }

        // The list always ends with the "other" tag (id -2), so it is never empty.
        frequentEntries.add(
                new ChannelInfo(Integer.valueOf(OTHER_CHANNEL_ID),
                        ResUtils.getString(ResUtils.stringId("m4399_ope_pay_channel_other")))
        );

        final List<ChannelInfo> channelsInfo = frequentEntries;
        // The adapter must exist before initChannelSelection, which calls setSelectedList on it.
        setupChannelAdapter(flowTagLayout, channelsInfo);
        initChannelSelection(channelsInfo);
        setupChannelClick(flowTagLayout, channelsInfo);
    }

    private void restoreSelectedChannel() {
        // Restores the channel saved by RechargeRecordStore. Special channels are skipped, so the
        // page never opens on a channel that leads away to another step.
        ChannelInfo prefChannelInfo = ChannelRepository.get(RechargeRecordStore.getType());
        if (prefChannelInfo != null && !prefChannelInfo.isSpecial()) {
            selectedChannel = prefChannelInfo;
            order.setPayIco(selectedChannel);
        }
    }

    private void refreshCoupon() {
        if (order.getCouponPay().isAvailable()) { // Coupons are available.
            couponView.setVisibility(View.VISIBLE);
            // With no channel chosen, type 1 is assumed, which allows coupons.
            final int channel = selectedChannel != null ? selectedChannel.getType() : 1;
            if (channel == 2) { // This channel type doesn't support coupons.
                couponIcon.setVisibility(View.GONE);
                couponContainer.setEnabled(false);
                couponUrlText.setEnabled(false);
                couponUrlText.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_coupon_unsupport")));
                // Clearing the coupon means that switching to a coupon-capable channel later runs
                // selectBestCoupon again.
                order.getCouponPay().couponId = NO_COUPON_ID;
            } else { // Coupons can be chosen.
                couponIcon.setVisibility(View.VISIBLE);
                couponContainer.setEnabled(true);
                couponUrlText.setEnabled(true);

                // The automatic pick runs only when the order has no coupon, so a choice made in
                // the dialog is kept.
                if (NO_COUPON_ID.equals(order.getCouponPay().couponId)) {
                    selectBestCoupon();
                }

                // When a coupon is selected, its quota is shown; otherwise the number of coupons
                // is shown.
                CouponItem choosenCoupon = order.getCouponPay().getSelected();
                if (choosenCoupon != null) {
                    couponUrlText.setText(ResUtils.format(
                            ResUtils.stringId("m4399_rec_coupon_choose"),
                            new Object[]{choosenCoupon.quota}
                    ));
                } else {
                    couponUrlText.setText(ResUtils.format(
                            ResUtils.stringId("m4399_rec_coupon_number"),
                            new Object[]{order.getCouponPay().getCoupons().size()}
                    ));
                }
            }
        } else { // No coupons available.
            // The container stays enabled here, so tapping it still opens the coupon dialog.
            couponIcon.setVisibility(View.VISIBLE);
            couponContainer.setEnabled(true);
            couponUrlText.setEnabled(false);
            couponUrlText.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_coupon_no_amount")));
        }
    }

    private void refreshPriceDisplay() {
        CouponItem choosenCoupon = order.getCouponPay().getSelected();
        // A discount shows only when a coupon is selected and the channel is absent or not
        // special. For example, an amount of 100 with a quota of 10 shows "90", with 100 struck
        // through beneath it.
        if (choosenCoupon != null && (selectedChannel == null || !selectedChannel.isSpecial())) {
            sumText.setText("" + (order.getMoneyInt() - choosenCoupon.quota));
            originMoneyText.setVisibility(View.VISIBLE);
            originMoneyText.setText(ResUtils.format(ResUtils.stringId("m4399_rec_origin_money"),
                    new Object[]{order.getMoneyInt()}));
            // Setting the paint flags replaces any flags already on the paint with strike-through
            // plus anti-aliasing.
            originMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            sumText.setText(order.getMoney());
            originMoneyText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新商品名称
     */
    private void refreshProductName() {
        final Currency currency = PayConfig.getInstance().getCurrency();
        String productName;
        // When the base class reports a valid amount, the order's subject is used. Otherwise the
        // name is the amount times the currency rate, followed by the currency unit.
        if (isAmountValid()) {
            productName = order.getSubject();
        } else {
            productName = order.getMoneyInt() * currency.getRate() + currency.getUnit();
        }
        CouponItem choosenCoupon = order.getCouponPay().getSelected();
        // Type 3 channels show the coupon's value as an extra, appended in green HTML. The whole
        // string goes through Html.fromHtml, so the subject text is parsed as HTML as well.
        if (selectedChannel != null && selectedChannel.getType() == 3 && choosenCoupon != null) {
            String couponProductName = choosenCoupon.quota * currency.getRate() + currency.getUnit();
            productName = productName + "+<font color='#54ba3d'>" + couponProductName + "</font>";
        }
        productNameText.setText(Html.fromHtml(productName));
    }

    private void setupChannelAdapter(FlowTagLayout flowTagLayout,
                                     final List<ChannelInfo> channels) {
          flowTagLayout.setAdapter(channelAdapter = new TagAdapter<ChannelInfo>(channels) {
              @Override
              public View getView(FlowLayout parent, int position, ChannelInfo info) {
                  View convertView = LayoutInflater.from(parent.getContext()).inflate(
                          ResUtils.layoutId("m4399_ope_pay_channel_item"), parent, false);

                  NetworkImageView niv = (NetworkImageView) convertView
                          .findViewById(ResUtils.viewId("m4399_ope_id_niv_pay_channel"));
                  TextView tv = (TextView) convertView
                          .findViewById(ResUtils.viewId("m4399_ope_id_tv_pay_channel"));
                  ImageView iv = (ImageView) convertView
                          .findViewById(ResUtils.viewId("m4399_ope_id_iv_pay_channel"));

                  // The "other" tag shows a local image instead of loading a network icon.
                  if (info.getId() == -2) {
                      iv.setVisibility(View.VISIBLE);
                      niv.setVisibility(View.GONE);
                  } else {
                      iv.setVisibility(View.GONE);
                      // Channel icons load through ImageLoader with a referer header, and show a
                      // default image until the icon arrives.
                      ImageLoader.with(3).load(info.icoUrl).header("referer", "acme")
                              .placeholder(ResUtils.drawableId("m4399_ope_img_default")).into(niv);
                  }
                  tv.setText(info.name);
                  return convertView;
              }
          });
    }

    private void setupChannelClick(FlowTagLayout flowTagLayout, final List<ChannelInfo> channels) {
        flowTagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ChannelInfo info = channels.get(position);

                // The "other" tag opens the dialog and leaves the selection as it is. In both
                // branches the tags are then marked again from selectedChannel.
                if (info.getId() == -2) {
                    showPaymentDialog();
                } else {
                    // 选中充值通道，并更新界面
                    selectedChannel = info;
                    refreshViews();
                }
                // 更新选择样式
                selectChannelInList(channels);
                return true;
            }
        });
    }

    private void initChannelSelection(List<ChannelInfo> channelsInfo) {
        // This always holds when called from refreshChannels, which appends the "other" tag.
        if (channelsInfo.size() >= 1) {
            if (selectedChannel == null) {
                // With no prior choice, the first tag is taken: channel 77 or 54 when present,
                // otherwise the "other" tag.
                selectedChannel = channelsInfo.get(0);
                channelAdapter.setSelectedList(new int[]{0});
            } else {
                selectChannelInList(channelsInfo);
            }
        }
    }

    private void selectChannelInList(List<ChannelInfo> channels) {
        for (int i = 0; i < channels.size(); i++) {
            // Matching is by id. If the selected channel is not in the list, the marks are left
            // unchanged.
            if (selectedChannel.getId() == channels.get(i).getId()) {
                channelAdapter.setSelectedList(new int[]{i});
                break;
            }
        }
    }

    private void showCouponDialog(String expense) {
        if (!ActivityUtils.isAlive(getActivity())) {
            return;
        }
        // 显示优惠券列表
        Dialog dialog = new CouponSelectDialog(getActivity(),
                expense, RechargeOrder.getInstance().getCouponPay().couponId);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                refreshViews();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void notifyChannelChange(int channelId) {
        // The host moves to the step for this channel id.
        listener.onStep(channelId);
    }

    /**
     * Writes the current channel back to the shared order whenever the page stops, so other pages
     * reading the order see the latest choice.
     */
    @Override
    public void onStop() {
        // Be sure save the changes.
        order.setPayIco(this.selectedChannel);
        super.onStop();
    }

    @Override
    protected void initModel() {
        // Same singleton that the coupon dialog reads the current coupon id from.
        order = RechargeOrder.getInstance();
        // The channel factory is initialised with the order amount before any view builds the
        // channel list.
        PayChannelFactory.init(order.getMoney());
    }

    @Override
    protected void initViews() {
        setupNavBar();
        findViews();
        // A null order shows an empty account field.
        accountText.setText(order == null ? "" : order.getUname());
        // The coupon pick and channel restore happen only when the host reports support. Otherwise
        // no channel is preset, and refreshChannels falls back to the first tag.
        if (listener.isSupported()) {
            selectBestCoupon();
            restoreSelectedChannel();
        }
        // Channels are built before refreshViews because refreshChannels may set selectedChannel,
        // which the pay button and coupon state read.
        refreshChannels();
        refreshViews();
    }

    private boolean isQqWalletInstalled() {
        final String uri = "mqqapi://forward/url?src_type=web&style=default&="
                + "1&version=1&url_prefix=aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmR"
                + "leC5zaHRtbD9zY2hlbWE9bTQzOTlzZGs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHB"
                + "fanVtcD0xJl93dj0xMDI3JnQ9MVYzZDY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=";
        // Only checks whether some installed activity resolves this ACTION_VIEW intent; nothing is
        // started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .resolveActivity(getActivity().getPackageManager()) != null;
    }

    private boolean isWeixinInstalled() {
        if (!ActivityUtils.hasWeixin()) {
            // 提示首先安装微信
            Toast.makeText(getActivity(), ResUtils.stringId("m4399_rec_wx_install_tips"),Toast.LENGTH_LONG)
                            .show();
            // The hint toast has already been shown, so the caller just returns.
            return false;
        }
        return true;
    }

    private void setupNavBar() {
        navBar = (RechargeNavBarView) findView(ResUtils.viewId("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.stringId("m4399_rec_main_title")));
        navBar.setRightText(ResUtils.getString(ResUtils.stringId("m4399_rec_help_title")));
        navBar.setHelpIconVisible(true);
        // 监听帮助, 或退出事件
        navBar.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
                // Left button closes the whole recharge activity instead of going back one page.
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
                openHelp();
            }
        });
    }

    private void findViews() {
        // Some views are found through rootView.findViewById and some through the base class
        // findView; all must exist in m4399_rec_page_main.
        couponUrlText = (TextView) rootView.findViewById(ResUtils.viewId("tv_coupon_url"));
        couponContainer = (LinearLayout) rootView.findViewById(ResUtils.viewId("ll_coupon_container"));
        couponView = rootView.findViewById(ResUtils.viewId("coupon_view"));
        accountText = (TextView) findView(ResUtils.viewId("rec_account"));
        sumText = (TextView) findView(ResUtils.viewId("sum"));
        productNameText = (TextView) findView(ResUtils.viewId("product_name"));
        originMoneyText = (TextView) findView(ResUtils.viewId("origin_money"));
        couponIcon = (ImageView) findView(ResUtils.viewId("main_coupon_icon"));
        payButton = (Button) findView(ResUtils.viewId("goto_pay"));
    }

    private void refreshPayButton() {
        // With no channel chosen, the button keeps its current text.
        if (selectedChannel == null) return;
        updatePayButtonText();
    }
}
