/*
 * Shows the recharge help page: a nav bar, a hotline label that opens the phone dialer, a QQ label
 * whose text is copied on tap, and a fixed list of six help entries. onCreateView inflates the
 * layout, then initViews looks up the views and attaches the list adapter, and then bindContent
 * fills in the hotline text and the click handlers. bindContent has to run after initViews,
 * because it uses the help and qq fields that initViews assigns. The right nav button swaps
 * HistoryRecordFragment into the same container and records the swap on the back stack, so Back
 * returns to this page.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.GameConfig;
import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/**
 * 帮助
 */
public class HelpFragment extends BaseFragment {
    /**
     * Hotline label. It is assigned in initViews, then gets its text and a dial handler in
     * bindContent.
     */
    private TextView help;
    /**
     * QQ label. Whatever text it shows at click time is the exact text copied.
     */
    private TextView qq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the base class asks to abort, its own view is returned and none of this page's
        // views are built, so help and qq stay null.
        if (shouldAbort()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(ResUtils.layoutId("m4399_rec_help_layout"), container, false);
        initViews();
        bindContent();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initModel() {

    }

    private void bindContent() {
        // 客服热线
        final GameConfig.GameInfo info = SessionManager.getInstance().getGameInfo();
        // With an empty or null hotline, the label keeps its layout text, but the dial handler
        // below is still attached.
        if (!TextUtils.isEmpty(info.hotline)) {
            // A comma-separated hotline is shown through a format string with its first two parts.
            // For example, "111,222" passes "111" and "222" to m4399_rec_hotline.
            if (info.hotline.contains(",")) {
                String[] numbers = info.hotline.split(",");
                help.setText(
                        ResUtils.format(
                                ResUtils.stringId("m4399_rec_hotline"),
                                new Object[]{numbers[0], numbers[1]}
                        ));
            } else {
                // A single number is shown as it is.
                help.setText(info.hotline);
            }
        }
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                // The raw hotline, commas included, follows the "tel:" prefix.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + info.hotline));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 复制 qq 号码
                String qqNumber = qq.getText().toString();
                OperateTextUtils.copyToClipboard(qqNumber);
                ToastUtils.show(ResUtils.stringId("m4399_ope_copy_qq_success"));
            }
        });
    }

    @Override
    protected void initViews() {
        setupNavBar();
        help = (TextView) rootView.findViewById(ResUtils.viewId("client_phone"));
        qq = (TextView) rootView.findViewById(ResUtils.viewId("rec_customer_qq"));

        // The help list has fixed content; all six rows come from HelpItemAdapter.
        ListView listView = (ListView) rootView.findViewById(ResUtils.viewId("lv"));
        listView.setAdapter(new HelpItemAdapter());
    }

    private void setupNavBar() {
        navBar = (RechargeNavBarView) rootView.findViewById(ResUtils.viewId("nav"));
        navBar.setLeftText(ResUtils.getString(ResUtils.stringId("m4399_rec_help_title")));
        navBar.setRightText(ResUtils.getString(ResUtils.stringId("m4399_rec_my_order")));
        navBar.setHelpIconVisible(false);
        navBar.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
                // Acts as Back. It pops this page when it was shown through a back-stacked
                // transaction, as MainFragment does.
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick() {
                HistoryRecordFragment fragment = new HistoryRecordFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                // frag_content is the host's page container. Replacing it and adding to the back
                // stack lets Back return to the help page.
                transaction.replace(ResUtils.viewId("frag_content"), fragment);
                transaction.addToBackStack(HistoryRecordFragment.class.getName());
                // commitAllowingStateLoss still commits after the activity has saved its state,
                // but the change can be lost if that state is later restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    // 该页面的帮助条目
    class HelpItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The fixed count matches the six cases handled in getView.
            return 6;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the list has no distinct row ids to rely on.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is never used.
            View convertView = LayoutInflater.from(getActivity())
                    .inflate(ResUtils.layoutId("m4399_rec_help_item"), null);

            TextView title = (TextView) convertView.findViewById(ResUtils.viewId("title"));
            TextView content = (TextView) convertView.findViewById(ResUtils.viewId("content"));

            // Each position maps to a fixed title and content string pair. For example, position 2
            // shows the m4399_rec_liantong_recharge pair. getCount keeps positions within 0 to 5.
            switch (position) {
                case 0:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_one_card_pass")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_one_card_pass_content")));
                    break;
                case 1:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_yidong_recharge")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_yidong_recharge_content")));
                    break;
                case 2:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_liantong_recharge")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_liantong_recharge_content")));
                    break;
                case 3:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_dianxin_recharge")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_dianxin_recharge_content")));
                    break;
                case 4:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_junka_recharge")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_junka_recharge_content")));
                    break;
                case 5:
                    title.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_youbi_recahrge")));
                    content.setText(ResUtils.getString(ResUtils.stringId("m4399_rec_youbi_recahrge_content")));
                    break;
            }
            return convertView;
        }
    }
}
