/*
 * Card payment page where the user picks among several card channels in a grid, then enters the
 * card serial and password. onCreate lets the parent run initModel, then loadCards keeps only the
 * channels whose limits accept the order sum and makes the first of them the card type; the
 * channel and PayImpl are then rebuilt for that type. Tapping a grid item moves the highlight,
 * reruns initModel for the new type through the listener's mode and rebuilds the amount
 * suggestions. The pay button opens a confirmation DialogCommon, and only its confirm button
 * reaches submitOrder.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.PayChannelFactory;
import cn.m4399.operate.PayImplFactory;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCodes;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.recharge.model.CardInfo;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

import java.util.ArrayList;

public class MultiCardMissFragment extends SingleCardMissFragment {
    /**
     * Channels offered on the grid, in SPECIAL_CODES order; rebuilt by loadCards.
     */
    private ArrayList<CardInfo> cards;
    private GridView cardGrid;

    private class CardAdapter extends BaseAdapter {
        /**
         * Starts at the card whose id equals cardType, or at 0, the first card, when none matches.
         */
        private int selectedIndex;

        public CardAdapter() {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).id == cardType) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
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
                                ResUtils.getLayoutId("m4399_rec_item_card"), null);
            }
            TextView cardNameTv = (TextView) convertView
                    .findViewById(ResUtils.getId("card_tv"));
            ImageView cardShortImg = (ImageView) convertView
                    .findViewById(ResUtils.getId("card_img"));
            cardNameTv.setText(cards.get(position).name);
            // The highlight is only set here; a tap clears the previous one in its click handler.
            if (position == selectedIndex) {
                cardShortImg.setSelected(true);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex != position) {
                        // getChildAt takes the index among visible children, so the adapter
                        // position is offset by the first visible one; an off-screen card has none.
                        View oldView = parent.getChildAt(selectedIndex
                                - ((GridView) parent).getFirstVisiblePosition());
                        ImageView cardImg = oldView == null ? null : (ImageView) oldView
                                .findViewById(
                                        ResUtils.getId("card_img"));
                        if (cardImg != null)
                            cardImg.setSelected(false);
                    }

                    // The tapped item is highlighted first, then selectCard switches the model,
                    // and only then is selectedIndex updated.
                    ImageView cardImg = (ImageView) v.findViewById(
                            ResUtils.getId("card_img"));
                    cardImg.setSelected(true);
                    selectCard(position);
                    selectedIndex = position;
                }
            });

            return convertView;
        }
    }

    private void selectCard(int index) {
        // The listener's mode is set before initModel because initModel reads cardType back
        // through getIndex. initModel also replaces order with a fresh clone, and the suggestions
        // are rebuilt from the new channel.
        cardType = cards.get(index).id;
        listener.setMode(cardType);
        super.initModel();
        refreshSuggestions();
    }

    // Collects the card channels that support the current order sum
    private void loadCards() {
        SessionManager sess = SessionManager.getInstance();
        // Multi mode filters channels with isAmountWithin, otherwise with isMoneyAllowed; a null
        // channel is skipped either way.
        boolean large = sess.isMultiMode();
        String sum = RechargeOrder.getInstance().getMoney();
        int validSite = 0;
        cards = new ArrayList<CardInfo>();
        for (int i = 0; i < ResultCodes.SPECIAL_CODES.length; i++) {
            int code = ResultCodes.SPECIAL_CODES[i];

            PayChannel sub = PayChannelFactory.getPayType(code);
            if (!large && sub != null && sub.isMoneyAllowed(sum)) {
                // validSite always equals the list size, so each add appends.
                cards.add(validSite++, new CardInfo(code, sub.payType.sdkName));
            }

            if (large && sub != null && sub.isAmountWithin(sum)) {
                cards.add(validSite++, new CardInfo(code, sub.payType.sdkName));
            }
        }

        // Keeps the current cardType when no channel supports the sum, because cards is then empty.
        if (!cards.isEmpty()) {
            cardType = cards.get(0).id;
        }
    }

    @Override
    protected void initViews() {
        // The parent builds the base views, coupon line and suggestions before the card grid is
        // added.
        super.initViews();
        refreshCardGrid();
    }

    @Override
    protected void submitPay() {
        // Payment goes through a confirmation: the left button only dismisses, while the right
        // button dismisses and then calls submitOrder.
        final DialogCommon dialog = new DialogCommon(getActivity());
        DialogCommon.DialogParams dialogParams = new DialogCommon.DialogParams();
        dialogParams.title = ResUtils.getString(ResUtils.getStringId("m4399_ope_warning"));
        dialogParams.message = ResUtils.getString(ResUtils.getStringId("m4399_rec_card_warm_tip"));
        dialogParams.buttons = new String[] {
                ResUtils.getString(ResUtils.getStringId("m4399_ope_recharge_cancel")),
                ResUtils.getString(ResUtils.getStringId("m4399_ope_confirm"))
        };

        dialog.setParamsWithListeners(dialogParams,
                new DialogCommon.RightClickListener() {
                    @Override
                    public void onClick3() {
                        dialog.dismiss();
                        submitOrder();
                    }
                },

                new DialogCommon.LeftClickListener() {
                    @Override
                    public void onClick2() {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs initModel for the listener's mode; loadCards may then change
        // cardType, so the channel and helper are looked up again.
        super.onCreate(savedInstanceState);
        loadCards();
        productInfo = PayChannelFactory.getPayType(cardType);
        payHelper = PayImplFactory.create(getActivity(), cardType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (shouldAbort()) {
            // An aborted page returns the default fragment view, so rootView and the inputs stay
            // unset.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_sup_multi_card"),
                container, false);
        // Here the inputs are bound before initViews.
        bindInputs();
        initViews();
        return rootView;
    }

    protected void refreshCardGrid() {
        if (cardGrid != null) {
            // Old grid children are cleared; the new adapter recomputes its selection from the
            // current cardType.
            cardGrid.removeAllViewsInLayout();
        }

        cardGrid = (GridView) findView(ResUtils.getId("card_type_gridview"));
        cardGrid.setAdapter(new CardAdapter());
    }

    protected void submitOrder() {
        // Serial, password, displayed sum and price text are copied into the order. Payment needs
        // a helper and a passed frequency check, and both outcomes go to onPageDone.
        order.setSerial(serialInput.getText().toString());
        order.setPassword(passwordInput.getText().toString());
        order.setMoney(sumView.getText().toString());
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
}
