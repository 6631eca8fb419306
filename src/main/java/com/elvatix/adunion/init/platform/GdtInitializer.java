/*
 * Starts the SDK behind GDTADManager with the platform's app id, after checking that this class is
 * on the classpath and that PlatformData was given. If either check fails it only logs and
 * returns.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;
import android.util.Log;

import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.qq.e.comm.managers.GDTADManager;

public class GdtInitializer implements PlatformInitializer {

    private static final String TAG = GdtInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (ClassUtils.isClassMissing("com.qq.e.comm.managers.GDTADManager")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.qq.e.comm.managers.GDTADManager"));
            return;
        }

        if (platformData == null) {
            LogUtils.d(TAG, "platformData = null");
            return;
        }
        LogUtils.d(TAG, platformData.appId);

        // The application context is passed instead of the received one, so an activity context
        // given to initialize is not handed to the SDK.
        GDTADManager.getInstance().initWith(context.getApplicationContext(), platformData.appId);
    }
}
