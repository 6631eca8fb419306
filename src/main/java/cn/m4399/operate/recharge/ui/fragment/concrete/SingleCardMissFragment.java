/*
 * Card payment page for one card type, where the user types a serial and password and picks an
 * amount. onCreateView inflates the layout, runs initViews for the base views, coupon line and
 * suggestion grid, then binds the inputs. onActivityCreated then disables the pay button and
 * attaches a watcher that enables it only while both inputs are non-empty. Picking a suggestion
 * writes that amount to the sum view and updates the price text. submitPay copies the inputs and
 * displayed sum into the order before the inherited payment path.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.PayConfig;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.Currency;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;

public class SingleCardMissFragment extends TypeFragment {
    /**
     * Null until bindInputs runs; onActivityCreated treats null as a sign that the view was never
     * built.
     */
    protected EditText serialInput;
    protected EditText passwordInput;
    protected ImageView couponIcon;
    protected View couponView;
    protected GridView suggestGrid;
    /**
     * Amount strings shown on the grid; outside multi mode this is the single order money text.
     */
    protected String[] suggestedAmounts;
    /**
     * Runs on every edit of either input: empty input disables the button at once, and anything
     * else enables it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isInputEmpty())
                payButton.disableImmediately();
            else
                payButton.setEnabled(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean isInputEmpty() {
        // Whitespace counts as content; only a zero-length field is empty.
        return TextUtils.isEmpty(serialInput.getText().toString())
                || TextUtils.isEmpty(passwordInput.getText().toString());
    }

    private void initCoupon() {
        couponView = findView(ResUtils.getId("coupon_view"));
        couponIcon = (ImageView) findView(ResUtils.getId("main_coupon_icon"));
        TextView couponChangeTv = (TextView) findView(ResUtils.getId("tv_coupon_url"));

        // The coupon icon is always hidden here.
        couponIcon.setVisibility(View.GONE);

        if (order.getCouponState() == null) {
            couponView.setVisibility(View.GONE);
        } else {
            Currency currency = PayConfig.getInstance().getCurrency();
            // Example: quota 5, rate 10, unit "U" fills the coupon text with 5 and "50U".
            int realValue = order.getCouponState().quota * currency.getRate();

            couponChangeTv.setText(ResUtils.getFormattedString(ResUtils
                    .getStringId("m4399_rec_coupon_choose_change"), order.getCouponState().quota,
                            realValue + currency.getUnit()));
        }
    }

    @Override
    protected void initViews() {
        // Order matters: the base views are bound first, because the suggestion adapter writes to
        // the sum and price views as it draws.
        super.initViews();
        initCoupon();
        refreshSuggestions();
    }

    @Override
    protected TextView getAccountView() {
        // This page shows the account in the role_info view instead of rec_account.
        return (TextView) findView(ResUtils.getId("role_info"));
    }

    @Override
    protected void submitPay() {
        // The order fields are filled from the UI; the parent's submitPay then sets the subject
        // again and starts payment.
        order.setSerial(serialInput.getText().toString());
        order.setPassword(passwordInput.getText().toString());
        order.setMoney(sumView.getText().toString());
        order.setSubject(productNameView.getText().toString());
        Bundle dataArTo = new Bundle();
        dataArTo.putString("money", sumView.getText().toString());
        dataArTo.putString("subject", productNameView.getText().toString());
        super.submitPay();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires onCreateView to have bound payButton and the inputs; an aborted view leaves
        // them null here, so nothing is set up then.
        if (serialInput == null) {
            return;
        }
        payButton.disableImmediately();
        serialInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // An aborted page returns the default fragment view and leaves the inputs null.
        if (shouldAbort()) {
            if (shouldAbort()) {
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }

        // initViews runs before the inputs are bound, so nothing in initViews may touch
        // serialInput or passwordInput.
        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_sup_single_card_miss"),
                container, false);
        initViews();
        bindInputs();
        return rootView;
    }

    protected void refreshSuggestions() {
        // Suggestions are rebuilt first because the adapter constructor reads suggestedAmounts.
        buildSuggestions();
        if (suggestGrid != null) {
            suggestGrid.removeAllViewsInLayout();
        }

        suggestGrid = (GridView) findView(ResUtils.getId("rmd_gridview"));
        suggestGrid.setAdapter(new SuggestionAdapter());
    }

    // In multi mode offers the configured amounts not below the order amount, stopping once more than six are collected
    protected void buildSuggestions() {
        boolean large = SessionManager.getInstance().isMultiMode();

        if (large) {
            String amounts = productInfo.payType.suggestions;
            // Each entry must be an integer, or parseInt throws. Example: "10,20,50" with order
            // amount 20 skips 10 and builds ",20,50", which becomes ["20","50"].
            String[] ams = amounts.split(",");
            String choose = "";

            for (String value : ams) {
                int amount = Integer.parseInt(value);
                if (amount >= order.getMoneyInt()) {
                    choose += "," + amount;
                }

                // choose begins with a comma, so split yields an empty first element; after six
                // amounts the length is 7 and the loop stops, keeping six.
                if (choose.split(",").length > 6) {
                    break;
                }
            }
            // With no amount qualifying, choose is empty and the split gives one empty string.
            choose = choose.replaceFirst(",", "");
            suggestedAmounts = choose.split(",");
        } else {
            suggestedAmounts = new String[] {
                    order.getMoney()
            };
        }
    }

    protected void bindInputs() {
        serialInput = (EditText) findView(ResUtils.getId("serial"));
        passwordInput = (EditText) findView(ResUtils.getId("passwd"));
    }

    protected class SuggestionAdapter extends BaseAdapter {
        private int selectedIndex;

        public SuggestionAdapter() {
            // The initial selection is the position of the order money text among the suggestions.
            selectedIndex = StringUtils.indexOf(order.getMoney(), suggestedAmounts);
        }

        @Override
        public int getCount() {
            return suggestedAmounts.length;
        }

        @Override
        public Object getItem(int position) {
            return suggestedAmounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(getActivity())
                        .inflate(
                                ResUtils.getLayoutId("m4399_rec_item_rmd"), null);
            }
            final Button preB = (Button) convertView
                    .findViewById(ResUtils.getId("rmd_item"));
            preB.setText(suggestedAmounts[position] + unit);
            // Each time the selected item is drawn, it pushes its amount to the sum view and the
            // price text.
            if (position == selectedIndex) {
                preB.setSelected(true);
                setSum(suggestedAmounts[position]);
                updateAmount(suggestedAmounts[position]);
            }

            preB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current selection does nothing; another item clears the old
                    // highlight, takes it, updates sum and price, and becomes the selection.
                    if (selectedIndex != position) {
                        View selectedChild = parent.getChildAt(selectedIndex);
                        Button selectedButton = selectedChild == null ? null
                                : (Button) selectedChild.findViewById(
                                        ResUtils.getId("rmd_item"));
                        if (selectedButton != null)
                            selectedButton.setSelected(false);
                        preB.setSelected(true);
                        setSum(suggestedAmounts[position]);
                        updateAmount(suggestedAmounts[position]);

                        selectedIndex = position;
                    }
                }
            });

            return convertView;
        }
    }
}
