package cn.m4399.operate;

import android.view.View;

/**
 * The views of one list row, found once and filled for each item shown in it.
 */
public abstract class BaseViewHolder<T> {
    /**
     * Called once per new row view; bindData then runs every time the row shows an item.
     */
    protected abstract void initViews(View rootView);

    protected abstract void bindData(int position, T data);
}
