/*
 * Base for the recharge page fragments. It ties each page's lifecycle to a session check and to a
 * host callback. onAttach adopts the host activity as the FragmentListener when it implements the
 * interface; otherwise a do-nothing listener stays, so calls on listener never meet null. onCreate
 * runs the subclass's initModel only when the app environment exists and the session is logged in.
 * onActivityCreated runs bindListeners only when shouldAbort passes. Subclasses also get a
 * payment-frequency guard, a call-confirmation dialog, error-text lookup and view lookup under
 * rootView, which a subclass must set in onCreateView.
 */
package cn.m4399.operate.recharge.ui.fragment.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.operate.AppEnv;
import cn.m4399.operate.Logger;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.recharge.deprecated.BaseDialog;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public abstract class BaseFragment extends Fragment {

    /**
     * Minimum gap in milliseconds between two accepted payment attempts, checked by
     * checkPayFrequency.
     */
    private static final long CATCHER_DELAY = 2500;

    /**
     * Callbacks the host activity implements to hear of page steps, switches, completion and
     * cancellation, and to hold the current mode, which getIndex returns as the page index.
     */
    public interface FragmentListener {
        void onCancel();

        void onStep(int step);

        void onPageFinished(BaseFragment fragment, int result);

        void onPageSwitched(BaseFragment fragment, int action, int result);

        int getMode();

        void setMode(int mode);

        void onPageDone(BaseFragment fragment, int result);

        boolean isSupported();
    }

    /**
     * Order this page works on; it stays null until a subclass's initModel fills it.
     */
    protected RechargeOrder order;
    protected RechargeNavBarView navBar;
    /**
     * Time in milliseconds of the last accepted payment on this fragment instance; zero means none
     * has been accepted yet.
     */
    protected long lastPayTime = 0;
    /**
     * Root of the inflated page; findView dereferences it, so it must be set before any view
     * lookup.
     */
    protected View rootView;

    /**
     * Fallback listener whose calls do nothing, report mode 0 and report unsupported; onAttach
     * replaces it when the host implements FragmentListener.
     */
    protected FragmentListener listener = new FragmentListener() {

        @Override
        public void onStep(int step) {
        }

        @Override
        public void onPageSwitched(BaseFragment fragment, int action,
                int result) {

        }

        @Override
        public void onPageFinished(BaseFragment fragment, int result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public void setMode(int mode) {

        }

        @Override
        public void onPageDone(BaseFragment fragment, int result) {

        }
    };

    /**
     * Sets up model fields; called from onCreate only when the session state is valid.
     */
    protected abstract void initModel();

    /**
     * Builds the page's views; subclasses call it once rootView is inflated.
     */
    protected abstract void initViews();

    /**
     * Reads the shared RechargeOrder singleton rather than the order field, so validity follows
     * the global order; null or empty money text counts as invalid.
     */
    protected boolean isAmountValid() {
        String amtTxt = RechargeOrder.getInstance().getMoney();
        return !StringUtils.isEmpty(amtTxt);
    }

    protected void bindListeners() {
    }

    /**
     * True only when an AppEnv instance exists and the session reports a logged-in user.
     */
    private boolean isStateValid() {
        AppEnv env = AppEnv.getInstance();
        SessionManager sess = SessionManager.getInstance();
        return env != null && AppEnv.getInstance() != null && sess != null
                && sess.isLoggedIn();
    }

    /**
     * An invalid activity ends the page with no message, while a broken environment or logged-out
     * session shows a toast and finishes the activity; both return true so callers stop.
     */
    protected boolean shouldAbort() {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return true;
        }

        if (!isStateValid()) {
            ToastUtils.show(ResUtils.getStringId("m4399_error_broken_state"));
            getActivity().finish();
            return true;
        }

        return false;
    }

    // Rejects a second payment started within CATCHER_DELAY milliseconds of the last one
    protected boolean checkPayFrequency() {
        long current = System.currentTimeMillis();
        boolean canPay = true;
        // The first attempt only records its time and is allowed. Example: attempts at 1000 and
        // 3000 ms give a gap of 2000, not over 2500, so the second is refused; a third at 3600
        // gives 2600 and passes.
        if (lastPayTime == 0) {
            lastPayTime = current;
        } else {
            long duration = current - lastPayTime;
            if (duration > CATCHER_DELAY) {
                lastPayTime = current;
                canPay = true;
            } else {
                // A refused attempt leaves lastPayTime unchanged, so the wait is counted from the
                // last accepted payment.
                Toast.makeText(getActivity(),
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_too_frequent_pay")),
                        Toast.LENGTH_LONG).show();
                canPay = false;
            }
        }

        return canPay;
    }

    public void exit() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound only after the state check, so an aborted page gets no click
        // handlers.
        if (!shouldAbort()) {
            bindListeners();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that implements FragmentListener receives every page callback from then on.
        if (activity instanceof FragmentListener) {
            listener = (FragmentListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the state is invalid, initModel is skipped and the model fields stay null;
        // shouldAbort later finishes the page.
        if (isStateValid()) {
            initModel();
        }
    }

    /**
     * Logs the code at error level; TypeFragment overrides this to do nothing.
     */
    protected void logCode(int code) {
        Logger.error("%s", code);
    }

    /**
     * ACTION_CALL places the call without the dialer step, which Android allows only when the app
     * holds the call-phone permission.
     */
    private void callPhone(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The page index is whatever mode the listener holds; with the fallback listener it is 0.
     */
    public final int getIndex() {
        return listener.getMode();
    }

    /**
     * Asks before dialling: the cancel button only dismisses, and the OK button calls the number
     * and then dismisses.
     */
    protected void showCallDialog(final String phone) {
        ViewGroup customizeLayout = (ViewGroup) LayoutInflater.from(
                getActivity()).inflate(
                ResUtils.getLayoutId("m4399_rec_dialog_ask_phone"), null);

        BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
        builder.setView(customizeLayout)
                .setNegativeButton(
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_call_cancel")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(
                        ResUtils.getString(ResUtils.getStringId("m4399_rec_call_ok")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                callPhone(phone);
                                dialog.dismiss();
                            }

                        });
        BaseDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected String getErrorText(int code) {
        // Error text comes from PayResult's own code-to-text mapping.
        return PayResult.describeCode(code);
    }

    /**
     * Throws if called before rootView is set; returns null when the id is absent from the page.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }
}
