/*
 * Shows the final outcome of a recharge and passes it to the host. initModel picks the channel
 * from the fragment index, reads the PayResult from the "pay_result" argument and takes a clone of
 * the current order. onCreateView inflates the page, sets up the nav bar, draws the status, tip
 * and order rows, and then the help and hotline footer. On every resume, channels 39 and 54 with
 * status 6001 query the server again. A confirmed payment replaces payResult with code 9000,
 * redraws the page, and updates the stored order and coupon. On detach, whatever payResult holds
 * at that point is sent to PaymentHub.resultListener.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.coupon.CouponHelper;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PaymentHub;
import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.OrderManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.GameConfig;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.model.PayChannel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayResultFragment extends BaseFragment {
    private static final String IMAGE_TAG = "[image] ";
    protected RechargeNavBarView navBar2;
    protected int payType;
    protected PayChannel channel;
    protected PayResult payResult;

    /**
     * The help link puts HelpFragment in the content frame and adds it to the back stack, so back
     * returns here. commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    private void setupFooter() {
        findView(ResUtils.id("go_help")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpFragment helpFragment = new HelpFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(ResUtils.id("frag_content"), helpFragment);
                transaction.addToBackStack(HelpFragment.class.getName());
                transaction.commitAllowingStateLoss();
            }
        });
        final TextView tvHotline = (TextView) findView(ResUtils.id("client_phone"));
        // 设置官方客服热线
        final GameConfig.GameInfo info = SessionManager.getInstance().getGameInfo();
        // A comma marks two numbers, and only the first two parts go into the formatted string, so
        // "a,b,c" shows a and b. With no hotline, the text keeps its layout value, but the click
        // listener below is still attached.
        if (!TextUtils.isEmpty(info.hotline)) {
            if (info.hotline.contains(",")) {
                String[] m = info.hotline.split(",");
                tvHotline.setText(ResUtils.format(ResUtils.string("m4399_rec_hotline"), new Object[]{m[0], m[1]}));
            } else {
                tvHotline.setText(info.hotline);
            }
        }
        // 官方客服热线点击监听
        tvHotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The whole hotline string goes into the tel: URI.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.hotline));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void setupNavBar() {
        navBar2 = (RechargeNavBarView) findView(ResUtils.id("nav"));
        navBar2.setLeftText(ResUtils.getString(ResUtils.string("m4399_ope_uc_tool_return_game")));
        navBar2.setHelpIconVisible(false);
        // Left returns to the game through exit(). The right action is empty and the help icon is
        // hidden.
        navBar2.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
                exit();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    /**
     * The order number and product rows appear only when the result has a detail string. The
     * product name comes from the order cloned in initModel.
     */
    private void showOrderInfo() {
        TextView ev = (TextView) findView(ResUtils.id("pay_eorder"));
        TextView product = (TextView) findView(ResUtils.id("product_name"));
        String eorder = payResult.getDetail();
        if (!StringUtils.isEmpty(eorder)) {
            findView(ResUtils.id("pay_result_product")).setVisibility(View.VISIBLE);
            findView(ResUtils.id("pay_result_order_num")).setVisibility(View.VISIBLE);
            ev.setText(eorder);
            product.setText(order.getSubject());
        } else {
            findView(ResUtils.id("pay_result_product")).setVisibility(View.GONE);
            findView(ResUtils.id("pay_result_order_num")).setVisibility(View.GONE);
        }
    }

    private void showResultStatus() {
        TextView tvTitle = (TextView) findView(ResUtils.id("pay_result"));
        TextView warmShort = (TextView) findView(ResUtils.id("pay_result_short"));
        // The title always shows the result message. Success is drawn green, processing orange,
        // and anything else red with the failure image and tips.
        tvTitle.setText(payResult.getMessage());
        ImageView result = (ImageView) findView(ResUtils.id("pay_result_img"));
        if (payResult.isSuccess()) {
            result.setImageResource(ResUtils.drawable("m4399_rec_order_success"));
            tvTitle.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_green_36c100")));
            warmShort.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_green_36c100")));
            warmShort.setText(ResUtils.getString(ResUtils.string("m4399_rec_result_success")));
        } else if (payResult.isProcessing()) {
            result.setImageResource(ResUtils.drawable("m4399_rec_order_submit"));
            tvTitle.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_orange_ff9515")));
            warmShort.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_orange_ff9515")));
            warmShort.setText(ResUtils.getString(ResUtils.string("m4399_rec_rec_pay_onprocess")));
        } else {
            result.setImageResource(ResUtils.drawable("m4399_rec_order_failure"));
            tvTitle.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_red_ff2c2c")));
            warmShort.setTextColor(ResUtils
                    .getColor(ResUtils.color("m4399_rec_color_red_ff2c2c")));
            warmShort.setText(ResUtils.getString(ResUtils.string("m4399_rec_pay_failed_tips")));
        }
    }

    private void showWarmTip() {
        TextView orderTips = (TextView) findView(ResUtils.id("warm_tip"));
        String tips = payResult.getHint();
        // The tip block is shown only when the view exists and the hint is not empty. The empty
        // hint of the 9000 result set in onResume therefore hides it.
        if (orderTips != null && !StringUtils.isEmpty(tips)) {
            findView(ResUtils.id("pay_result_warm")).setVisibility(View.VISIBLE);
            orderTips.setText(tips);
        } else {
            findView(ResUtils.id("pay_result_warm")).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initModel() {
        // initViews and onResume read the fields set here: payType, channel, payResult and a clone
        // of the shared order. The clone keeps the shown order the same even if the shared order
        // changes later.
        payType = getIndex();
        channel = PayChannelFactory.getPayType(payType);
        // result
        payResult = getArguments().getParcelable("pay_result");

        // order
        order = RechargeOrder.getInstance().clone();
    }

    @Override
    protected void initViews() {
        showResultStatus();
        showWarmTip();
        showOrderInfo();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When shouldAbort is true, the base view is returned and none of the page setup below
        // runs.
        if (shouldAbort()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Nav bar first, then the result views, then the footer. All of them look up views under
        // rootView, so the inflate must come first.
        rootView = inflater.inflate(ResUtils.layout("m4399_rec_page_pay_result"), container, false);
        setupNavBar();
        initViews();
        setupFooter();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The listener gets payResult as it stands at detach, including a 9000 result set by the
        // query in onResume. With no listener registered, nothing is reported.
        PaymentHub.ResultListener listener = PaymentHub.resultListener;
        if (listener != null) {
            listener.onResult(payResult.isSuccess(), payResult.getStatus(), payResult.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. While the status is still 6001, each return to the page repeats
        // the query. After a confirmed payment the status is 9000 and the query stops.
        if (payResult != null && (channel.id == 39
                || channel.id == 54)) {
            int payCode = payResult.getStatus();
            final String orderId = payResult.getDetail();
            if (payCode == 6001) {
                AsyncHttpClient ahc = new AsyncHttpClient();
                // A single query for this order id. Failures and replies that don't match are
                // ignored, and the page stays as it is.
                ahc.get("https://pay.vendor.example/sdk_pay_notify.php?ac=display&porder="
                        + orderId, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.debug("inquiryPayResult, onSuccess: [ statusCode="
                                + statusCode + ", response=" + response + "]");
                        // Payment counts as confirmed only when upstat is 1, order_stat is "1" and
                        // stat is "success".
                        if (response != null
                                && response.optInt("upstat") == 1
                                && response.optString("order_stat").equals("1")
                                && response.optString("stat").equals("success")) {
                            // 更新显示
                            payResult = new PayResult(payType, 9000,
                                    getErrorText(9000), orderId, "");
                            // Redraws with the new result. The status turns green, the empty hint
                            // hides the tip block, and the order rows stay because orderId is
                            // still the detail.
                            initViews();

                            // 更新订单表
                            OrderManager.getInstance().updateState(orderId, 1);

                            // 更新礼包表
                            if (order.getCouponState() != null) {
                                // Runs after the order table records state 1 for this order id,
                                // and only when the cloned order carries a coupon state.
                                CouponHelper.updateCoupon(order, 0);
                            }
                        }
                    }
                });
            }
        }
    }
}
