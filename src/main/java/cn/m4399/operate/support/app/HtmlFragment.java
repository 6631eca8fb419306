/*
 * Hosts a web page in a fragment that can fill an activity or show as a dialog, with an optional
 * navigation bar and an error screen. onCreate reads the entry URL from the arguments. initWebView
 * builds the navigation bar and wires the web clients, and must run before onViewCreated, which
 * loads entryUrl with the interceptors from createJsHandlers. After each page finishes, the return
 * button either goes back in web history or closes the fragment; a load error swaps the web view
 * for a retry view. The nested Builder packs URL, title and navigation mode into a Bundle and
 * launches, shows or attaches the fragment.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;

import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.FileChooseWebChromeClient;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

public class HtmlFragment extends AbsFragment implements ErrorListener {
    /**
     * Argument keys shared by Builder, which writes them, and by readEntryUrl and
     * createNavigationBar, which read them.
     */
    static final String ENTRY_URL_KEY = "HtmlFragment.KEY_ENTRY_URL";
    static final String NAVIGATION_KEY = "HtmlFragment.KEY_NAVIGATION";

    protected String entryUrl;
    private FileChooseWebChromeClient fileChooser;
    protected View errorView;
    protected AlWebView webView;
    private NavigationBar navigationBar;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder builder() {
        return newBuilder();
    }

    private NavigationBar createNavigationBar() {
        // With no arguments at all there is no bar. Arguments that lack the key default to
        // NAV_INSIDE.
        int nav = getArguments() != null
                ? getArguments().getInt(NAVIGATION_KEY, NavigationBar.NAV_INSIDE)
                : NavigationBar.NAV_NONE;
        if (nav == NavigationBar.NAV_INSIDE || nav == NavigationBar.NAV_OUTSIDE) {
            // Only the two bar modes inflate a stub from the layout, and the stub must be inflated
            // before NavigationBar searches rootView for the bar id. Any other value, e.g.
            // NAV_NONE (2), falls to the else branch.
            final int viewId = (nav == NavigationBar.NAV_OUTSIDE)
                    ? ResUtils.getId("m4399_webview_stub_inside_nav")
                    : ResUtils.getId("m4399_webview_stub_outside_nav");
            ((ViewStub) findView(viewId)).inflate();
            final NavigationBar navigationBar = new NavigationBar(rootView);
            final String title = getTitle();
            // The title is applied only in NAV_INSIDE mode and only when getTitle returns
            // non-empty text.
            if (nav == NavigationBar.NAV_INSIDE && !TextUtils.isEmpty(title)) {
                // Update the nav title:
                navigationBar.setTitle(title);
            }
            return navigationBar;
        } else {
            return new NavigationBar.EmptyNavigationBar(getContext());
        }
    }

    /**
     * Used when there is no history to step back through: return closes the fragment and the close
     * button is hidden.
     */
    private void bindReturnClick() {
        navigationBar.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        }).hideClose();
    }

    @Override
    protected boolean readEntryUrl() {
        // A missing Bundle or missing key yields an empty URL rather than null.
        entryUrl = (getArguments() != null) ? getArguments().getString(ENTRY_URL_KEY, "") : "";
        return true;
    }

    @Override
    protected void initWebView() {
        // Must be set before any page finishes, since onPageFinished and onLoadError both use
        // navigationBar.
        navigationBar = createNavigationBar();

        webView = (AlWebView) findView(ResUtils.getId("m4399_webview_parent"));
        webView.setWebViewClient(new AlWebViewClient(getContext(), webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Decided again after every page load. When shouldGoBack(url) is true, return
                // steps back in history and a separate, now visible, close button exits. Otherwise
                // return exits and close is hidden.
                if (webView.shouldGoBack(url)) {
                    navigationBar.setReturnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.goBack();
                        }
                    }).setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCloseClicked();
                        }
                    });
                } else {
                    bindReturnClick();
                }
                super.onPageFinished(view, url);
            }
        });
        // Add file chooser support.
        fileChooser = new FileChooseWebChromeClient(this, webView);
        webView.setWebChromeClient(fileChooser);
    }

    /**
     * Subclasses override this to supply interceptors for the first load; the default empty array
     * adds none.
     */
    protected UrlInterceptor[] createJsHandlers() {
        return new UrlInterceptor[]{};
    }

    /**
     * When shown as a dialog the fragment is dismissed, otherwise finish() is used, so one close
     * action serves both hosting modes.
     */
    protected void onCloseClicked() {
        if (getDialog() != null) {
            dismiss();
            return;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the chooser without checking the request code.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so entryUrl is ready by the time onViewCreated loads it.
        readEntryUrl();
        setStyle(STYLE_NORMAL, OperateSdk.getNetworkTimeout());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Not cancelable by the user.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(OperateSdk.getOptions().writeTimeout);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The native WebView is looked up inside the AlWebView container by id and destroyed after
        // the base teardown; if no such child exists, this step is skipped.
        final WebView webView = this.webView.findViewById(ResUtils.getId("m4399_native_webview"));
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing this fragment as the ErrorListener routes load failures to onLoadError.
        webView.loadUrlWithInterceptors(entryUrl, this, createJsHandlers());
    }

    @Override
    public boolean shouldShowTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResUtils.getLayout("m4399_ope_support_fragment_html");
    }

    @Override
    public void onLoadError(String failingUrl, String description) {
        // The stub is inflated only on the first error and the view is reused afterwards, since a
        // ViewStub can be inflated only once.
        if (errorView == null) {
            errorView = ((ViewStub) findView(ResUtils.getId("m4399_webview_stub_error_view"))).inflate();
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        // While the error screen shows, return closes the fragment instead of walking history.
        bindReturnClick();

        errorView.findViewById(ResUtils.getId("m4399_webview_error_view_container"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry restores the web view, hides the error view and reloads entryUrl
                        // with history cleared, so back navigation starts from the entry page
                        // again.
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        webView.loadUrlAndClearHistory(entryUrl);
                    }
                });
        errorView.findViewById(ResUtils.getId("m4399_webview_error_view_header"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The header opens the system Settings screen.
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
    }

    /**
     * Gathers fragment arguments in a Bundle; many methods are aliases of one setter. The fragment
     * class defaults to HtmlFragment. build creates the instance, launch starts it inside a host
     * activity, showIn shows it through the support FragmentManager tagged with the class name,
     * and attachTo and addTo act only on AbsActivity hosts.
     */
    public static class Builder {
        Class<? extends HtmlFragment> fragmentClass = HtmlFragment.class;
        final Bundle args = new Bundle();

        Builder() {
        }

        public Builder setFragmentClass(Class<? extends HtmlFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
            return this;
        }

        public Builder fragment(Class<? extends HtmlFragment> fragmentClass) {
            return setFragmentClass(fragmentClass);
        }

        public Builder setFragment(Class<? extends HtmlFragment> fragmentClass) {
            return setFragmentClass(fragmentClass);
        }

        public Builder url(String entryUrl) {
            return setEntryUrl(entryUrl);
        }

        public Builder setUrl(String entryUrl) {
            return setEntryUrl(entryUrl);
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder title(int titleRes) {
            return setTitleRes(titleRes);
        }

        public Builder setTitle(int titleRes) {
            return setTitleRes(titleRes);
        }

        public Builder navigation(int navigation) {
            return setNavigation(navigation);
        }

        public void start(Activity activity, Class<? extends AbsActivity> hostActivity) {
            launch(activity, hostActivity);
        }

        public void show(FragmentActivity activity) {
            showIn(activity);
        }

        public Builder setEntryUrl(String entryUrl) {
            args.putString(ENTRY_URL_KEY, entryUrl);
            return this;
        }

        public Builder setTitle(String title) {
            // Title text and title resource share one key, so whichever setter runs last wins. For
            // example, setTitle("A") followed by setTitleRes(5) leaves only the resource id.
            args.putString("AbsFragment.KEY_FRAGMENT_TITLE", title);
            return this;
        }

        public Builder setTitleRes(Integer titleRes) {
            args.putInt("AbsFragment.KEY_FRAGMENT_TITLE", titleRes);
            return this;
        }

        public Builder setNavigation(int navigation) {
            args.putInt(NAVIGATION_KEY, navigation);
            return this;
        }

        public AbsFragment build() {
            return AbsFragment.newInstance(fragmentClass, args);
        }

        public void launch(Activity activity, Class<? extends AbsActivity> hostActivity) {
            AbsActivity.with(activity, hostActivity)
                    .setFragment(fragmentClass)
                    .setArguments(args)
                    .start();
        }

        public void showIn(FragmentActivity activity) {
            build().show(activity.getSupportFragmentManager(), fragmentClass.getName());
        }

        public void attachTo(FragmentActivity activity) {
            // A host that is not an AbsActivity is ignored without any error.
            if (activity instanceof AbsActivity) {
                AbsFragment fragment = build();
                ((AbsActivity) activity).showFragment(fragment);
            }
        }

        public void addTo(FragmentActivity activity, boolean toStack) {
            if (activity instanceof AbsActivity) {
                AbsFragment fragment = build();
                ((AbsActivity) activity).showFragment(fragment, toStack);
            }
        }
    }
}
