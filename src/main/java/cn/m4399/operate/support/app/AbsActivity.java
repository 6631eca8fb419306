/*
 * Hosts one AbsFragment in a shared container layout, with Starter building the launch intent that
 * carries the fragment class and its argument bundle. onCreate reads both extras back and shows
 * the fragment, and showFragment swaps later pages into the same container, optionally on the back
 * stack. onBackPressed asks the current AbsFragment first and falls back to the activity's default
 * back handling.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.m4399.operate.ResUtils;

/**
 * Host activity started with a fragment class and its arguments; the fragment may take the back
 * press first.
 */
public abstract class AbsActivity extends FragmentActivity {
    private static final String KEY_FRAGMENT_CLASS = "AbsActivity.KEY_FRAGMENT_CLASS";
    private static final String KEY_FRAGMENT_ARGS = "AbsActivity.KEY_FRAGMENT_ARGS";

    public static Starter with(Activity from, Class<? extends AbsActivity> host) {
        return new Starter(from, host);
    }

    public static Starter launch(Activity from, Class<? extends AbsActivity> host) {
        return with(from, host);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("m4399_ope_support_activity"));
        // Runs only on first creation: after recreation the fragment manager restores the shown
        // fragment itself, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            Class<? extends AbsFragment> fragmentClass =
                    (Class<? extends AbsFragment>) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
            showFragment(AbsFragment.newInstance(fragmentClass, getIntent().getBundleExtra(KEY_FRAGMENT_ARGS)));
        }
    }

    public void showFragment(AbsFragment fragment) {
        showFragment(fragment, false);
    }

    public void showFragment(AbsFragment fragment, boolean toStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(ResUtils.getId("m4399_fragment_container"), fragment);
        // With toStack, a back press pops this page and brings back the replaced one instead of
        // leaving the activity.
        if (toStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(ResUtils.getId("m4399_fragment_container"));
        // The default back handling runs unless the current page is an AbsFragment whose
        // shouldShowTitleBar returns true, which means it consumed the press.
        if (!(current instanceof AbsFragment) || !((AbsFragment) current).shouldShowTitleBar()) {
            super.onBackPressed();
        }
    }

    public static class Starter {
        private final Activity from;
        private final Intent intent;
        private final Bundle args = new Bundle();

        Starter(Activity from, Class<? extends AbsActivity> host) {
            this.from = from;
            this.intent = new Intent(from, host);
        }

        public Starter setFragment(Class<? extends AbsFragment> fragmentClass) {
            intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass);
            return this;
        }

        public Starter fragment(Class<? extends AbsFragment> fragmentClass) {
            return setFragment(fragmentClass);
        }

        /**
         * Merges into the arguments already collected, so a key given twice keeps its last value,
         * whether it was set here or by extra.
         */
        public Starter setArguments(Bundle arguments) {
            args.putAll(arguments);
            return this;
        }

        public Starter extra(String key, String value) {
            args.putString(key, value);
            return this;
        }

        public void start() {
            // The arguments are attached only here, so every setArguments and extra call must come
            // before start.
            intent.putExtra(KEY_FRAGMENT_ARGS, args);
            from.startActivity(intent);
        }
    }
}
