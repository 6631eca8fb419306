/*
 * Keeps process-wide Android context data in static fields that init fills from any Context: the
 * application context, its package name and the display metrics, after first setting up
 * RechargeRecordStore. The singleton's instance methods write the same static fields, so every
 * caller shares one state, and the static getters return null until init has run.
 */
package cn.m4399.operate;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init application data in development.
 *
 */

public class AppEnv {

	private static AppEnv instance;
	private static Context appContext;
	private static DisplayMetrics displayMetrics;
	private static String packageName;
	private static String extraParams;

	private AppEnv() {
		super();
	}

    public static synchronized AppEnv getInstance() {
		if (null == instance) {
			instance = new AppEnv();
		}
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static String getPackageName2() {
		return AppEnv.packageName;
	}
	
	public static DisplayMetrics getDisplayMetrics2() {
		return AppEnv.displayMetrics;
	}

    private static void initDisplayMetrics() {
        AppEnv.displayMetrics = ResUtils.getResources2().getDisplayMetrics();
    }

    /**
     * Parses the stored extra parameters as a JSON object, adds the network type and saves the
     * result back; put overwrites the key, so repeat calls replace NETWORK_TYPE rather than add
     * another, and a JSONException leaves the stored string unchanged.
     */
    public String buildParams() {
        try {
            JSONObject json = new JSONObject(extraParams);
            json.put("NETWORK_TYPE", SdkInfo.getNetworkType());
            AppEnv.extraParams = json.toString();
        } catch (JSONException e) {

        }
        return AppEnv.extraParams;
    }

    public void setExtraParams(String params) {
        AppEnv.extraParams = params;
    }

	/**
	 * Init application context, display metrics, and package name.
	 * 
	 * @param context Application context.
	 */
	public void init(Context context) {
		AppEnv.appContext = context.getApplicationContext();
		AppEnv.packageName = AppEnv.appContext.getPackageName();

        RechargeRecordStore.init(appContext);
        initDisplayMetrics();
	}
}
