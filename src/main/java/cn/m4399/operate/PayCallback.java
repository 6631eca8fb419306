package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/**
 * Where a pay implementation hands the page that comes next (the status poll or the result), with
 * the channel it paid through.
 */
public interface PayCallback {
    /**
     * Also called with the status poll page, not only with a successful result.
     */
    void onSuccess(BaseFragment fragment, int channel);

    void onFailure(BaseFragment fragment, int channel);
}
