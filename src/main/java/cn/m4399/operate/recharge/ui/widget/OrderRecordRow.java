/*
 * Shows one order as a row of time, order number, state and amount, with cell and row backgrounds
 * that alternate by index parity. Only the three-argument constructor binds an order and fills the
 * cells. A long press opens a dialog whose paste action copies the full order number and shows a
 * toast.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.OperateTextUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.deprecated.BaseDialog;
import cn.m4399.operate.recharge.deprecated.TimeHelper;
import cn.m4399.operate.recharge.model.Order;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A order-row of the recorder in recharge module
 */
public class OrderRecordRow extends LinearLayout {
    /**
     * Set only by the three-argument constructor; the other constructors leave it null and the
     * cells empty.
     */
    private Order order;

    public OrderRecordRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    public OrderRecordRow(Context context) {
        super(context);

        inflateLayout(context);
    }

    public OrderRecordRow(Context context, Order order, int index) {
        super(context);

        View view = inflateLayout(context);
        // Index parity picks the background. For example, index 3 gets the header background and
        // index 4 the gray body one.
        if (index % 2 == 1) {
            view.setBackgroundResource(ResUtils.drawable("m4399_rec_record_header_bg"));
        } else {
            view.setBackgroundResource(ResUtils.drawable("m4399_rec_record_body_gray_bg"));
        }
        // Must be assigned before setItemText, which reads it for every cell.
        this.order = order;
        setItemText(index);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A fresh editor and dialog are built on every long press.
                final RecordEditorView editor = new RecordEditorView(getContext());
                final BaseDialog popup = new BaseDialog.Builder(getContext())
                        .setTheme(ResUtils.style("m4399.Theme.Dialog.Base"))
                        .setContentView(editor)
                        .setCancelable(true).create();

                editor.setEditor(new RecordEditorView.EditorListener() {
                    @Override
                    public void onPaste() {
                        // Copies the whole order number, although the row shows only a slice of
                        // it.
                        OperateTextUtils.copyToClipboard(order.getPorder());
                        popup.dismiss();
                        ToastUtils.show(ResUtils.stringId("m4399_rec_record_editor_operation_result"));
                    }

                    @Override
                    public void onCancel() {
                        popup.dismiss();
                    }
                });

                popup.show();

                return false;
            }
        });
    }

    /**
     * With this row as root, the layout is attached to the row and the row itself is returned. The
     * caller's background therefore lands on the row.
     */
    private View inflateLayout(Context context) {
        return ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResUtils.layout("m4399_rec_item_record_row"), this);
    }

    private void setItemText(int index) {
        TextView timeView = (TextView) findViewById(ResUtils.id("tv_record_ptime"));
        this.setRowColor(timeView, index);
        if (timeView != null) {
            timeView.setText(getFormattedTime());
        }
        TextView orderView = (TextView) findViewById(ResUtils.id("tv_record_porder"));
        this.setRowColor(orderView, index);
        if (orderView != null) {
            // Shows characters 6 through 17, a 12-character slice. For example, an 18-character
            // number drops its first six.
            String text = order.getPorder().substring(6, 18);
            orderView.setText(text);
        }
        TextView stateView = (TextView) findViewById(ResUtils.id("tv_record_pstate"));
        this.setRowColor(stateView, index);
        if (stateView != null) {
            stateView.setText(order.getState().toString());
            // Only state code 3 is recolored; all other states keep the layout's text color.
            if (order.getState().getCode() == 3) {
                stateView.setTextColor(getContext().getResources().getColor(ResUtils.color("m4399_ope_color_primary")));
            }
        }
        TextView moneyView = (TextView) findViewById(ResUtils.id("tv_record_pmoney"));
        this.setRowColor(moneyView, index);
        if (moneyView != null) {
            moneyView.setText(order.getMoney());
        }
    }

    /**
     * Odd indexes get white cells and even indexes light gray. Cell backgrounds draw over the row
     * background.
     */
    private void setRowColor(TextView row, int index) {
        if (index % 2 == 1) {
            row.setBackgroundColor(getContext().getResources().getColor(ResUtils.color("m4399_rec_color_white")));
        } else {
            row.setBackgroundColor(getContext().getResources().getColor(ResUtils.color("m4399_rec_color_black_f6f6f6")));
        }
    }

    /**
     * Picks a date pattern by comparing the order time with the start of today. The four bands are
     * after today, today, yesterday and earlier, and the chosen pattern is applied in the China
     * locale.
     */
    private String getFormattedTime() {
        long recordDate = TimeHelper.startOfToday(getContext());
        long timeInSeconds = Long.valueOf(order.getPtime());

        String format;
        // 24 * 3600 * 1000 is one day in milliseconds (86,400,000). For example, a value 2 hours
        // past the start of today lands in the today branch.
        if (timeInSeconds > recordDate + 24 * 3600 * 1000) {
            format = ResUtils.getString(ResUtils.stringId("m4399_rec_time_formatter_after_today"));
        } else if (timeInSeconds < recordDate + 24 * 3600 * 1000
                && timeInSeconds >= recordDate) {
            format = ResUtils.getString(ResUtils.stringId("m4399_rec_time_formatter_today"));
        } else if (timeInSeconds < recordDate
                && timeInSeconds >= recordDate - 24 * 3600 * 1000) {
            format = ResUtils.getString(ResUtils.stringId("m4399_rec_time_formatter_yestoday"));
        } else {
            format = ResUtils.getString(ResUtils.stringId("m4399_rec_time_formatter_before_yestorday"));
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // The stored value is parsed again and read as milliseconds since the epoch.
        Date date = new Date(Long.parseLong(order.getPtime()));

        return sdf.format(date);
    }
}
