/*
 * Holds the list of items, builds each tag's view through getView, and keeps a set of selected
 * positions that setSelectedList replaces.
 */
package cn.m4399.operate.recharge.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items of a FlowTagLayout, the view of each, and which of them are selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> items;
    private final Set<Integer> selected = new HashSet<>();
    private FlowTagLayout layout;

    public TagAdapter(List<T> items) {
        // The list is kept, not copied; a change to it shows only after setAdapter is called
        // again.
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int[] positions) {
        // The whole selection is replaced; a position given twice counts once.
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        // Before attach, the selection is shown later by setAdapter.
        if (layout != null) {
            layout.showSelection();
        }
    }

    int getCount() {
        return items.size();
    }

    T getItem(int position) {
        return items.get(position);
    }

    boolean isSelected(int position) {
        return selected.contains(position);
    }

    void attach(FlowTagLayout layout) {
        this.layout = layout;
    }
}
