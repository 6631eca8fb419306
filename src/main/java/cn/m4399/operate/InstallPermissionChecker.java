package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Check if install permission and file provider required are set according to the latest Android
 * version.
 */
class InstallPermissionChecker {
    // Permission required after Android 8.0
    private final static String installPackagesPermission =
            "android.permission.REQUEST_INSTALL_PACKAGES";
    // Custom OpeFileProvider belonged to curr module.
    private final static String fileProviderClassName =
            "cn.m4399.operate.OpeFileProvider";

    /**
     * Show debug status tips.
     *
     * @param activity Activity used for show toast.
     * @param isDebug  Current value of debug flag.
     */
    private void showDebugWarning(Activity activity, boolean isDebug) {
        // Only warns. Startup continues with the debug flag on.
        if (isDebug) {
            String msg = SessionManager.TAG + ": WARNING, please disable debug flag when App " +
                    "released";
            Logger.wtfFormat(msg);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Get permissions claimed in the manifest.
     *
     * @param context Context
     * @return The list of permissions.
     */
    private List<String> getRequestedPermissions(Context context) {
        // GET_PERMISSIONS is needed, or requestedPermissions is not filled in.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Also returned when the package lookup fails. The install permission is then treated as
        // missing, and check throws.
        return new ArrayList<>();
    }

    /**
     * Check if debug enabled and let dev set install permission and file provider.
     *
     * @param activity Activity used for installing new apk.
     * @param isDebug  Current value of debug flag.
     */
    void check(Activity activity, boolean isDebug) {
        // Runs before the checks, so the warning shows even when a check throws.
        showDebugWarning(activity, isDebug);

        int targetSdkVersion =
                activity.getApplication().getApplicationInfo().targetSdkVersion;

        // Standard attribute checking
        if (targetSdkVersion >= Build.VERSION_CODES.N) {
            // Targets of API 24 or above must declare the provider, so the provider check runs
            // first.
            checkFileProvider(activity);
        }

        // 26 is Android 8.0. From that target on, the manifest must request the install
        // permission.
        if (targetSdkVersion >= 26) {
            checkInstallPermission(activity);
        }
    }

    /**
     * Check if app targets at Android 8.0 or above and then require application set
     * 'REQUEST_INSTALL_PACKAGES' in its Manifest.
     *
     * @param context Context
     */
    private void checkInstallPermission(Context context) {
        List<String> permissions = getRequestedPermissions(context);

        if (!permissions.contains(installPackagesPermission)) {
            // An Error, not an Exception. Callers catching Exception do not stop it.
            throw new ExceptionInInitializerError("Permission '"
                    + installPackagesPermission + "' not registered in "
                    + "AndroidManifest.xml may cause compatibility issue on Android 8.0+");
        }
    }

    /**
     * Check if app targets at Android 7.0 or above and then require application declare
     * OpeFileProvider with the expected authority.
     *
     * @param context Context
     */
    private void checkFileProvider(Context context) {
        String packageName = context.getPackageName();
        // For example, package "com.example.game" needs authority
        // "com.example.game.operate.FileProvider".
        String requiredAuthority = packageName + ".operate.FileProvider";
        List<ProviderInfo> providers =
                context.getPackageManager().queryContentProviders(packageName,
                        android.os.Process.myUid(), 0);

        boolean defined = false;
        try {
            if (null != providers && providers.size() > 0) {
                for (ProviderInfo info : providers) {
                    // Class name and authority must match on the same provider entry.
                    if (fileProviderClassName.equals(info.name)
                            && requiredAuthority.equals(info.authority)) {
                        defined = true;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        if (!defined) {
            throw new ExceptionInInitializerError(SessionManager.TAG
                    + ": Unexpected " + fileProviderClassName
                    + ", check its existence and its authority"
                    + " matched with '" + packageName + ".operate.FileProvider'");
        }
    }
}
