package cn.m4399.operate.recharge.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCodes;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.MultiCardMissFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.SingleCardMissFragment;
import cn.m4399.operate.recharge.ui.fragment.other.MainFragment;

/**
 * Hosts the recharge pages: the main page first, a channel's next step (the card pages), then
 * the status poll and the result page that the pay implementation hands over.
 */
public class RechargeActivity extends FragmentActivity implements BaseFragment.FragmentListener {
    private int mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layoutId("m4399_rec_page_pay_activity"));
        // On recreation the fragment manager restores the page. Adding it again would stack a
        // second main page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResUtils.viewId("frag_content"), new MainFragment())
                    .commit();
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    /**
     * The channel needs a page of its own: several card types share one page.
     */
    @Override
    public void onStep(int step) {
        mode = step;
        BaseFragment fragment = new SingleCardMissFragment();
        // A step in SPECIAL_CODES gets the several-cards page. Any other step gets the single-card
        // page.
        for (int code : ResultCodes.SPECIAL_CODES) {
            if (code == step) {
                fragment = new MultiCardMissFragment();
            }
        }
        // Added to the back stack so that Back returns to the main page. commitAllowingStateLoss
        // lets a step that arrives after the state is saved still commit, though the change may
        // then be lost.
        getSupportFragmentManager().beginTransaction()
                .replace(ResUtils.viewId("frag_content"), fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onPageFinished(BaseFragment fragment, int result) {
        finish();
    }

    @Override
    public void onPageSwitched(BaseFragment fragment, int action, int result) {
        // The action is ignored, so this behaves the same as onPageDone.
        onPageDone(fragment, result);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The page the pay of a channel goes on with (status poll or result) takes the place of the
     * pages before it.
     */
    @Override
    public void onPageDone(BaseFragment fragment, int channel) {
        mode = channel;
        FragmentManager manager = getSupportFragmentManager();
        // Pops every back stack entry at once, so Back from the new page leaves the activity
        // instead of returning to a card page.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction()
                .replace(ResUtils.viewId("frag_content"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
