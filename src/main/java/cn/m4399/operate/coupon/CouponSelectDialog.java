/*
 * Coupon picker shown during recharge: it lists coupons and writes the user's choice into
 * RechargeOrder's coupon pay couponId before closing with cancel. It starts from the coupons the
 * order already holds; the refresh button fetches them again for gameKey and shows the new list or
 * an empty or network-error state. The list gets a single header row that stores -2 when picked,
 * so list positions run one ahead of coupon indexes. The view holder reads the static
 * selectedCouponId set by the constructor to mark the current choice.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.BaseViewHolder;
import cn.m4399.operate.ChannelAdapter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.support.app.AbsDialog;

import java.util.ArrayList;

public class CouponSelectDialog extends AbsDialog {
    private final String gameKey;
    /**
     * Static because the static CouponViewHolder reads it. Each new dialog overwrites it, and
     * equals is called on it, so it must not be null once the list is shown.
     */
    private static String selectedCouponId;
    /**
     * Keeps addListHeader from adding a second header and footer when the list is shown again
     * after a refresh.
     */
    private boolean headerAdded;

    public CouponSelectDialog(Activity context, String gameKey, String couponId) {
        super(context, new Builder()
                .setContentLayout(ResUtils.getLayoutId("m4399_ope_dialog_coupon_select"))
                .setWidthRes(ResUtils.getDimenId("m4399_ope_coupon_select_width"))
                .setTheme(ResUtils.getStyleId("m4399.Operate.Theme.Dialog.Content.Translucent")));
        // Later code relies on getOwnerActivity for inflating and for opening the coupon list.
        setOwnerActivity(context);
        this.gameKey = gameKey;
        selectedCouponId = couponId;
    }

    @Override
    protected void initViews() {
        // Only the back button, the header row or a usable item close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        applyWindowWidth();
    }

    @Override
    protected void initContent() {
        findViewById(ResUtils.getIdOf("m4399_ope_id_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(ResUtils.getIdOf("m4399_ope_id_ll_empty_get_coupon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full coupon list on top; this picker stays open underneath.
                new CouponListDialog(getOwnerActivity(), SessionManager.getInstance().getSettings().couponListUrl).show();
            }
        });

        final View emptyView = findViewById(ResUtils.getIdOf("m4399_ope_id_ll_empty"));
        final ImageView ivEmpty = (ImageView) findViewById(ResUtils.getIdOf("m4399_ope_id_iv_empty"));
        final TextView tvEmpty = (TextView) findViewById(ResUtils.getIdOf("m4399_ope_id_tv_empty"));
        final ListView listView = (ListView) findViewById(ResUtils.getIdOf("m4399_ope_id_lv"));
        final View update = findViewById(ResUtils.getIdOf("m4399_ope_id_iv_update"));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(update, emptyView, ivEmpty, tvEmpty, listView);
            }
        });

        // The first content comes from the order's coupon pay, read through clone(), with no
        // network call.
        showCoupons(RechargeOrder.getInstance().getCouponPay().clone().getCoupons(), emptyView, listView, ivEmpty, tvEmpty);
    }

    private void addListHeader(final ListView listView) {
        final View header = LayoutInflater.from(getOwnerActivity()).inflate(
                ResUtils.getLayoutId("m4399_ope_dialog_coupon_select_header"), null);
        listView.addHeaderView(header);

        // The footer is only 20 dp of bottom padding under the last coupon.
        final LinearLayout footer = new LinearLayout(getContext());
        footer.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getContext().getResources().getDisplayMetrics()));
        listView.addFooterView(footer);
        // The empty listener makes the footer take its own taps, so they never reach the item
        // listener, whose position - 1 lookup has no coupon for the footer row.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView ivUse = (ImageView) header.findViewById(ResUtils.getIdOf("m4399_ope_id_iv_use"));
        // The header icon shows as chosen when the current selection is the header's own -2 id.
        ivUse.setImageResource(ResUtils.getDrawableId(selectedCouponId.equals("-2")
                ? "m4399_rec_coupon_chosed"
                : "m4399_rec_coupon_unchosed"));
        header.findViewById(ResUtils.getIdOf("m4399_ope_id_ll_use")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the header stores -2 as the couponId.
                RechargeOrder.getInstance().getCouponPay().couponId = "-2";
                cancel();
            }
        });
        headerAdded = true;
    }

    private void loadCoupons(final View update, final View emptyView,
                             final ImageView ivEmpty, final TextView tvEmpty, final ListView listView) {
        // The refresh button spins until the fetch answers, whether it succeeds or fails.
        update.startAnimation(AnimationUtils.loadAnimation(update.getContext(), ResUtils.getAnimId("m4399_rec_loading_anim")));
        RechargeOrder.getInstance().getCouponPay().fetchCoupons(gameKey, new ResultConsumer<CouponList>() {
            @Override
            public void onResult(ApiResult<CouponList> result) {
                update.clearAnimation();
                // On failure the list is hidden and the network error state shown, even if coupons
                // were listed before.
                if (result.isSuccess()) {
                    final ArrayList<CouponList.CouponItem> coupons = result.getData().coupons;
                    showCoupons(coupons, emptyView, listView, ivEmpty, tvEmpty);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    ivEmpty.setImageResource(ResUtils.getDrawableId("m4399_ope_support_network_abnormal_large"));
                    tvEmpty.setText(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_coupon_network_failure")));
                }
            }
        });
    }

    /**
     * A non-empty list adds the header and footer once, binds the adapter, scrolls to the selected
     * coupon and accepts taps on usable items; an empty list shows the no-coupon state.
     */
    private void showCoupons(final ArrayList<CouponList.CouponItem> coupons, View emptyView,
                             ListView listView, ImageView ivEmpty, TextView tvEmpty) {
        if (coupons.size() > 0) {
            if (!headerAdded) {
                addListHeader(listView);
            }
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setAdapter(new ChannelAdapter(listView, coupons, CouponViewHolder.class,
                    ResUtils.getLayoutId("m4399_ope_coupon_select_item")));

            // The +1 skips the header. The loop runs to the end, so if ids repeat, the last match
            // wins.
            for (int i = 0; i < coupons.size(); i++) {
                if (selectedCouponId.equals(coupons.get(i).id)) {
                    listView.setSelection((i + 1));
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // offset the header position
                    CouponList.CouponItem couponItem = coupons.get(position - 1);
                    // Items with any other status are shown but ignore taps, and the dialog stays
                    // open.
                    if (couponItem.status == 1) {
                        RechargeOrder.getInstance().getCouponPay().couponId = couponItem.id;
                        cancel();
                    }
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ivEmpty.setImageResource(ResUtils.getDrawableId("m4399_rec_no_coupon"));
            tvEmpty.setText(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_coupon_empty")));
        }
    }

    /**
     * Binds one coupon row: initViews finds the views once, bindData fills them, and applyState
     * greys out rows whose status is not 1.
     */
    public static class CouponViewHolder extends BaseViewHolder<CouponList.CouponItem> {
        private View itemRoot;
        private TextView quotaText;
        private TextView unitText;
        private TextView conditionText;
        private ImageView selectIcon;
        private TextView nameText;
        private TextView periodText;
        private TextView limitText;
        private View dashLine;
        private ImageView unusedIcon;
        private TextView unusedText;

        @Override
        protected void bindData(int position, CouponList.CouponItem data) {
            // quota is an int, so this text is never empty and is always shown.
            setTextIfNotEmpty(quotaText, data.quota + "");
            setTextIfNotEmpty(conditionText, ResUtils.getFormattedStringById(
                    ResUtils.getStringId("m4399_ope_message_pay_success_condition"), data.minRecharge + ""));

            // The check mark follows the dialog-wide static selection, so rows change only when
            // rebound.
            selectIcon.setImageResource(selectedCouponId.equals(data.id)
                    ? ResUtils.getDrawableId("m4399_rec_coupon_chosed")
                    : ResUtils.getDrawableId("m4399_rec_coupon_unchosed"));
            setTextIfNotEmpty(nameText, data.name);
            setTextIfNotEmpty(periodText, ResUtils.getFormattedStringById(
                            ResUtils.getStringId("m4399_ope_message_coupon_period"),
                            data.expireTime));
            setTextIfNotEmpty(limitText, ResUtils.getFormattedStringById(
                    ResUtils.getStringId("m4399_ope_message_coupon_range"), data.limitGames));

            // applyState takes a visibility: GONE hides the unusable markers for status 1, and
            // VISIBLE shows them for every other status.
            if (data.status == 1) {
                applyState(View.GONE, data);
            } else {
                applyState(View.VISIBLE, data);
            }
        }

        @Override
        protected void initViews(View view) {
            itemRoot = view.findViewById(ResUtils.getIdOf("m4399_ope_id_rl_item"));
            quotaText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_coupon_quota"));
            unitText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_coupon_unit"));
            conditionText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_coupon_condition"));
            selectIcon = (ImageView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_img_select"));
            nameText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_name"));
            periodText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_period"));
            limitText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_limit"));
            dashLine = view.findViewById(ResUtils.getIdOf("m4399_ope_id_view_dash_line"));
            unusedIcon = (ImageView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_img_un_use"));
            unusedText = (TextView) view.findViewById(ResUtils.getIdOf("m4399_ope_id_tv_un_use"));
        }

        private void applyState(int disabled,CouponList.CouponItem data) {
            dashLine.setVisibility(disabled);
            unusedIcon.setVisibility(disabled);
            unusedText.setVisibility(disabled);
            // Status 5 gets the minimum-recharge warning with minRecharge filled in, and any other
            // status gets the game-range warning; the text is set even when hidden.
            unusedText.setText(data.status == 5
                    ? ResUtils.getFormattedStringById(
                    ResUtils.getStringId("m4399_ope_warning_coupon_money_range"), data.minRecharge + "")
                    : ResUtils.getStringById(ResUtils.getStringId("m4399_ope_warning_coupon_game_range")));

            // Disabled rows reuse each color with an 80 alpha prefix, which draws it at about half
            // opacity; the background drawable changes as well.
            quotaText.setTextColor(Color.parseColor(disabled == View.GONE ? "#FF2C2C" : "#80FF2C2C"));
            unitText.setTextColor(Color.parseColor(disabled == View.GONE ? "#FF2C2C" : "#80FF2C2C"));
            conditionText.setTextColor(Color.parseColor(disabled == View.GONE ? "#aaaaaa" : "#80AAAAAA"));
            nameText.setTextColor(Color.parseColor(disabled == View.GONE ? "#333333" : "#80333333"));
            periodText.setTextColor(Color.parseColor(disabled == View.GONE ? "#666666" : "#80666666"));
            limitText.setTextColor(Color.parseColor(disabled == View.GONE ? "#666666" : "#80666666"));
            itemRoot.setBackgroundResource(ResUtils.getDrawableId(disabled == View.GONE ? "m4399_ope_coupon_selector_radius" : "m4399_ope_vip_page_bg"));

        }

        /**
         * Empty values leave the view untouched, so its visibility and any text from the layout or
         * an earlier binding stay as they were.
         */
        private void setTextIfNotEmpty(TextView view, String value) {
            if (!TextUtils.isEmpty(value)) {
                view.setVisibility(View.VISIBLE);
                view.setText(value);
            }
        }
    }
}
