/*
 * Base for pages tied to one payment channel. initModel takes the card type from the listener's
 * mode, looks up the channel and a PayImpl for it, and stores a clone of the shared order for this
 * page. initViews fills the nav bar, sum, price text, unit and account. bindListeners wires the
 * pay button to submitPay, which hands the order to PayImpl and sends both success and failure
 * results to listener.onPageDone. The price text shows the order amount plus any extra amount and,
 * for pay icon type 3, the coupon value in green.
 */
package cn.m4399.operate.recharge.ui.fragment.abs;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.PayConfig;
import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.PayImpl;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.PayImplFactory;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.Currency;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;
import cn.m4399.operate.recharge.ui.widget.TimedEnabledButton;

public abstract class TypeFragment extends BaseFragment {

    /**
     * Current channel code, read from the listener in initModel; card subclasses may switch it.
     */
    protected int cardType;
    protected TextView sumView;
    protected TextView productNameView;
    /**
     * Channel data for cardType; its payType supplies the title, unit and suggestion list.
     */
    protected PayChannel productInfo;
    /**
     * When this is null, submitPay does nothing.
     */
    protected PayImpl payHelper;
    protected String unit;

    protected TimedEnabledButton payButton;

    /**
     * Either view stays null if the layout lacks its id; setSum and the price methods check for
     * that.
     */
    private void bindTextViews() {
        sumView = (TextView) rootView.findViewById(ResUtils.getId("sum"));
        productNameView = (TextView) rootView.findViewById(ResUtils.getId("product_name"));
    }

    protected void setSum(String arg) {
        if (sumView != null)
            sumView.setText(arg);
    }

    /**
     * Example: global money text empty, order int money 10, amount "30", rate 10, unit "U" gives
     * "100U+200U", that is the base price plus (30-10)*10 more. A smaller amount leaves the text
     * unchanged.
     */
    protected void updateAmount(String iAmount) {
        // Parsing happens before the view check, so a non-numeric string throws
        // NumberFormatException even on a page without the price view.
        int amount = Integer.parseInt(iAmount);
        if (productNameView == null) {
            return;
        }
        if (amount > order.getMoneyInt()) {
            Currency cy = PayConfig.getInstance().getCurrency();
            String realCount = isAmountValid() ? order.getMoney() :
                    order.getMoneyInt() * cy.getRate() + cy.getUnit();
            String value = realCount + "+" + (amount - order.getMoneyInt())
                    * cy.getRate() + cy.getUnit();
            // The coupon part is added only for pay icon type 3 with a coupon state; Html.fromHtml
            // renders its font colour.
            if (order.getPayIco() != null
                    && order.getPayIco().getType() == 3) {
                if (order.getCouponState() != null) {
                    String couponValue = order.getCouponState().quota
                            * cy.getRate() + cy.getUnit();
                    value += "+<font color='#54ba3d'>" + couponValue + "</font>";
                }
            }
            productNameView.setText(Html.fromHtml(value));
        } else if (amount == order.getMoneyInt()) {
            // An amount equal to the order amount restores the plain base price.
            updatePriceText();
        }
    }

    @Override
    protected void initModel() {
        // cardType is reread from the listener on every call, so a caller that switches type must
        // set the listener's mode first, as selectCard does.
        cardType = getIndex();
        productInfo = PayChannelFactory.getPayType(cardType);
        payHelper = PayImplFactory.create(getActivity(), cardType);

        unit = productInfo.payType.unit;
        // Each call replaces order with a fresh clone, so edits made to the previous copy are
        // lost.
        order = RechargeOrder.getInstance().clone();
    }

    @Override
    protected void initViews() {
        initNavBar();
        // The text views are bound before showAmount and updatePriceText, which would otherwise
        // see null views and skip.
        bindTextViews();
        showAmount();
        updatePriceText();
        showUnit();
        showAccount();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        payButton = (TimedEnabledButton) findView(
                ResUtils.getId("goto_pay"));
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before submitting so a second tap cannot start
                    // another payment; checkPayFrequency also guards.
                    v.setEnabled(false);
                    submitPay();
                }
            });
        }
    }

    protected TextView getAccountView() {
        return (TextView) findView(ResUtils.getId("rec_account"));
    }

    protected void initNavBar() {
        // The nav view is assumed present, as it is used without a null check; its left click goes
        // to the activity's back handling.
        navBar = (RechargeNavBarView) findView(ResUtils.getId("nav"));
        navBar.setLeftText(productInfo.payType.titleText);
        navBar.setHelpIconVisible(false);
        navBar.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    protected void submitPay() {
        // The subject is the displayed price text. Payment starts only when a helper exists and
        // the frequency check passes.
        order.setSubject(productNameView.getText().toString());
        if (payHelper != null && checkPayFrequency()) {
            payHelper.pay(order, new PayCallback() {
                @Override
                public void onSuccess(BaseFragment fragment, int amount) {
                    listener.onPageDone(fragment, amount);
                }

                @Override
                public void onFailure(BaseFragment fragment, int result) {
                    listener.onPageDone(fragment, result);
                }
            });
        }
    }

    protected void showAccount() {
        TextView accView = getAccountView();
        if (accView != null) {
            accView.setVisibility(View.VISIBLE);
            accView.setText(order.getUname());
        }
    }

    protected void updatePriceText() {
        if (productNameView != null) {
            Currency cy = PayConfig.getInstance().getCurrency();
            // Base price: the global money text when it is non-empty, otherwise int money times
            // rate plus unit. For example, 5 with rate 10 and unit "U" gives "50U".
            String rawCount =
                    isAmountValid() ? order.getMoney()
                            : order.getMoneyInt() * cy.getRate() + cy.getUnit();
            if (order.getPayIco() != null
                    && order.getPayIco().getType() == 3) {
                if (order.getCouponState() != null) {
                    String couponValue = order.getCouponState().quota
                            * cy.getRate() + cy.getUnit();
                    rawCount += "+<font color='#54ba3d'>" + couponValue + "</font>";
                }
            }

            productNameView.setText(Html.fromHtml(rawCount));
        }
    }

    protected void showAmount() {
        if (sumView != null) {
            sumView.setText(order.getMoney());
        }
    }

    protected void showUnit() {
        // The unit is reread from the channel because cardType may have changed since initModel.
        unit = productInfo.payType.unit;
        TextView localTextView = (TextView) findView(ResUtils.getId("unit"));
        if (localTextView != null) {
            localTextView.setText(unit);
        }
    }

    @Override
    protected void logCode(int code) {
    }
}
