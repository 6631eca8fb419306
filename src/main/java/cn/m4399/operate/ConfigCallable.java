/*
 * Callable wrapper that, when called, passes its stored context and params to the static
 * DataLoader.load and returns the resulting string, letting any load exception reach the caller.
 */
package cn.m4399.operate;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class ConfigCallable implements Callable {

    final DataLoader owner;
    final Context context;
    final HashMap params;

    ConfigCallable(DataLoader owner, Context context, HashMap params) {
        this.owner = owner;
        this.context = context;
        this.params = params;
    }

    private String loadData() throws Exception {
        return DataLoader.load(context, params);
    }

    @Override
    public final Object call() throws Exception {
        return loadData();
    }
}
