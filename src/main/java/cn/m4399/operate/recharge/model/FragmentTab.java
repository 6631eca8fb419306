/*
 * Pairs a BaseFragment with its tab index; both are set through the constructor and can later be
 * replaced with the setters.
 */
package cn.m4399.operate.recharge.model;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/**
 * A fragment with its tab index.
 */
public final class FragmentTab {
    private int index; // 索引
    private BaseFragment fragment; // 对应的fragment

    public FragmentTab(BaseFragment frag, int i) {
        setIndex(i);
        setFragment(frag);
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment frag) {
        fragment = frag;
    }
}
