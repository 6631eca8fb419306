/*
 * Feeds a ListView from a list, inflating each new row from one layout and pairing it with a
 * holder created by reflection from the given class. The holder is kept as the row's tag, so
 * recycled rows skip inflation and view lookup and are only rebound.
 */
package cn.m4399.operate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter whose rows are inflated from one layout and filled by a new holder of the given
 * class.
 */
public class ChannelAdapter<T> extends BaseAdapter {
    private final ListView listView;
    private final List<T> items;
    private final Class<? extends BaseViewHolder<T>> holderClass;
    private final int layoutId;

    public ChannelAdapter(ListView listView, List<T> items, Class<? extends BaseViewHolder<T>> holderClass, int layoutId) {
        this.listView = listView;
        this.items = items;
        this.holderClass = holderClass;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, since the list adds
            // the row itself.
            convertView = LayoutInflater.from(listView.getContext()).inflate(layoutId, parent, false);
            try {
                // The holder class needs a no-arg constructor; setAccessible lets it be private,
                // and any failure to create it becomes an IllegalStateException.
                Constructor<? extends BaseViewHolder<T>> constructor = holderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        // Runs for every row, new or recycled, so bindData must set every view, since a recycled
        // row still shows its last item.
        holder.bindData(position, items.get(position));
        return convertView;
    }
}
