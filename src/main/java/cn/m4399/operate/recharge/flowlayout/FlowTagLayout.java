/*
 * Builds one child per adapter item when setAdapter is called and shows the adapter's selection on
 * them. Each tag's click goes to the listener set at that moment, with the tag's view and
 * position.
 */
package cn.m4399.operate.recharge.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter; a tap on a tag goes to the click listener.
 */
public class FlowTagLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private OnTagClickListener listener;

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        this.adapter = adapter;
        // Attached first, so the adapter's later setSelectedList calls redraw this layout.
        adapter.attach(this);
        // Tags from an earlier adapter are removed, so the children are exactly this adapter's
        // views, in order.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTagClick(view, position, FlowTagLayout.this);
                    }
                }
            });
            addView(view);
        }
        showSelection();
    }

    void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is taken as item i; this reads adapter, so it needs setAdapter first.
            getChildAt(i).setSelected(adapter.isSelected(i));
        }
    }
}
