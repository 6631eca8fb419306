/*
 * Shows the user's recharge order history. initModel takes the shared OrderManager, and initViews
 * asks it to load records with this fragment as the RecordListener. When onRecordsRefreshed fires,
 * the fragment reads the records back from the manager and shows either an empty-state label or a
 * list filled through OrderRecordAdapter. The adapter reads the records field directly, so it is
 * attached only after that field holds a non-empty array.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.Logger;
import cn.m4399.operate.OrderManager;
import cn.m4399.operate.RecordListener;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.recharge.model.Order;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.OrderRecordRow;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/**
 * 充值订单记录
 */
public class HistoryRecordFragment extends BaseFragment implements RecordListener {
    /**
     * Shared order manager. It is set in initModel, which must run before initViews calls
     * loadRecords on it.
     */
    private OrderManager recordPresenter;
    /**
     * Snapshot taken at the last refresh; the adapter reads it on every call.
     */
    private Order[] records;

    @Override
    protected void initModel() {
        recordPresenter = OrderManager.getInstance();
    }

    @Override
    protected void initViews() {
        // Results come back through this fragment's RecordListener callbacks, chiefly
        // onRecordsRefreshed.
        recordPresenter.loadRecords(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (shouldAbort()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // rootView must be assigned before setupNavBar and initViews run, because the nav bar and
        // the refresh callback look up views inside it.
        rootView = inflater.inflate(
                ResUtils.layoutId("m4399_rec_page_history_record"),
                container,
                false
        );
        setupNavBar();
        initViews();
        return rootView;
    }

    private void setupNavBar() {
        navBar = (RechargeNavBarView) rootView.findViewById(ResUtils.viewId("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.stringId("m4399_rec_my_order")));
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

    @Override
    public void onRecordsRefreshed(int n) {
        records = recordPresenter.getRecords();
        // A null or empty result shows the no-record label and hides the list container.
        if (records == null || records.length <= 0) {
            TextView tv = (TextView) findView(ResUtils.viewId("tv_no_record"));
            tv.setVisibility(View.VISIBLE);
            LinearLayout ll = (LinearLayout) findView(ResUtils.viewId("ll_record_container"));
            ll.setVisibility(View.GONE);
        } else {
            Logger.e("After refresh, %d record found.", records.length);
            // 刷新界面
            ListView lv = (ListView) findView(ResUtils.viewId("lv_order_list"));
            if (lv != null) {
                // Clears the list's current row views before a new adapter is attached over the
                // updated records.
                lv.removeAllViewsInLayout();
                lv = (ListView) findView(ResUtils.viewId("lv_order_list"));
                // Each refresh builds a fresh adapter instead of notifying the previous one.
                lv.setAdapter(new OrderRecordAdapter());
            }
        }
    }

    @Override
    public void onRecordCallback(Order record) {
    }

    @Override
    public void onEmptyCallback() {
    }

    private class OrderRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is only set when records is non-null and non-empty, so this length is at
            // least 1 when first read.
            return records.length;
        }

        @Override
        public Object getItem(int i) {
            return records[i];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row widget is built for each call, and the passed-in convertView is not
            // reused. The position is passed to the row as well.
            OrderRecordRow row = new OrderRecordRow(getActivity(), records[position], position);
            return row;
        }
    }
}
