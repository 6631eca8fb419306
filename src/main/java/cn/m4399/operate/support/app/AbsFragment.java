package cn.m4399.operate.support.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page of the SDK, shown either as a dialog or inside an AbsActivity.
 */
public abstract class AbsFragment extends DialogFragment {
    static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";

    protected View rootView;

    /**
     * The class needs a public no-argument constructor. Any failure is rethrown as
     * IllegalArgumentException naming the class.
     */
    public static AbsFragment newInstance(Class<? extends AbsFragment> fragmentClass, Bundle args) {
        try {
            AbsFragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(fragmentClass.getName(), e);
        }
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs after rootView is set, so subclasses can look views up in it.
        initWebView();
        return rootView;
    }

    protected void initWebView() {
    }

    protected boolean readEntryUrl() {
        return true;
    }

    /**
     * Back press handler of the host activity.
     *
     * @return true when the fragment has consumed the back press
     */
    public boolean shouldShowTitleBar() {
        return false;
    }

    /**
     * Valid only after onCreateView, since rootView is null before that.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    /**
     * The title argument, given either as a string or as a string resource id.
     */
    public String getTitle() {
        Object title = getArguments() == null ? null : getArguments().get(KEY_FRAGMENT_TITLE);
        // Any value other than an Integer or a String makes the cast throw.
        return title instanceof Integer ? getString((Integer) title) : (String) title;
    }

    public void finish() {
        // The fragment must be attached to its activity.
        getActivity().finish();
    }

    public void close() {
        finish();
    }
}
