/*
 * Static helpers that query and act on installed packages through the SDK's application context:
 * version lookups, APK install, app launch, a foreground check and process exit. Failures are
 * logged and turned into a plain return value such as null, -1 or false instead of being thrown.
 * isPackageInstalled and isVersionAtLeast both go through getPackageInfo2, and isInForeground
 * reads getRunningImportance.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class PackageUtils {

    public static ApplicationInfo getApplicationInfo2() {
        Context context = OperateSdk.getAppContext();
        ApplicationInfo info = context.getApplicationInfo();
        return info;
    }

    /**
     * 判断未安装的Apk中的版本号，获取PacketInfo对象
     *
     * @param apkPath APK路径
     * @return 包信息对象
     */
    public static PackageInfo getArchivePackageInfo(String apkPath) {
        PackageManager pm = OperateSdk.getAppContext().getPackageManager();
        // Returns null when the file can't be parsed as an APK; GET_ACTIVITIES also fills in its
        // activity list.
        return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * 安装Apk
     *
     * @param newVerPath 新版本Apk路径
     * @return 是否激活安装成功
     */
    public static boolean installApk(String newVerPath) {
        File file = new File(newVerPath);
        if (!file.exists()) {
            return false;
        }

        Context context = OperateSdk.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String applicationId = context.getApplicationInfo().packageName;
                // The authority must match a FileProvider declared by the host app, e.g. package
                // com.example.game with authority option op gives
                // com.example.game.op.FileProvider; a mismatch makes getUriForFile throw, which
                // returns false.
                String authority = applicationId + "." + OperateSdk.getOptions().authority + ".FileProvider";
                Logger.logError("Target apk path: %s, hostName: %s, authority: %s",
                        newVerPath, applicationId, authority);
                Uri photoUri = FileProvider.getUriForFile(context, authority, file);

                // The installer needs read permission on the content URI to open the APK.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(photoUri, "application/vnd.android.package-archive");
            } else {
                Logger.logError("Target apk path: %s, apk exists? %s",
                        newVerPath, file.exists());
                // Before Android N a plain file URI is passed as it is.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            // True means only that the installer was started, not that the install finished.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorFormat("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s",
                    e.getMessage(), newVerPath,
                    context.getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
        return false;
    }

    /**
     * 本包PackageInfo
     *
     * @return package info
     */
    private static PackageInfo getCurrentPackageInfo() {
        String pkName = OperateSdk.getAppContext().getPackageName();
        return getPackageInfo2(pkName);
    }

    /**
     * 版本号
     * <p>
     * 0.009
     *
     * @return 版本号，获取失败返回-1
     */
    public static long getVersionCode() {
        long versionCode = -1;
        try {
            PackageInfo info = getCurrentPackageInfo();
            if (info != null) {
                // The int versionCode is widened to long; -1 stays when the info is null or the
                // lookup throws.
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
            Logger.errorFormat("Get app version failed: %s", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 版本名称
     * <p>
     * 如：0.0.9
     *
     * @return 版本名，获取失败返回""
     */
    public static String getVersionName() {
        String version = "";
        try {
            PackageInfo info = getCurrentPackageInfo();
            if (info != null) {
                // The default "" covers a failed lookup, but a package with no versionName still
                // yields null.
                version = info.versionName;
            }
        } catch (Exception e) {
            Logger.errorFormat("Get app version failed: %s", e.getMessage());
        }
        return version;
    }

    /**
     * Get application info.
     *
     * @param packageName package name
     */
    public static ApplicationInfo getApplicationInfoByName(String packageName) {
        Context context = OperateSdk.getAppContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info;
        try {
            // Flags 0 requests only the basic application info; an unknown package is logged and
            // gives null.
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorFormat("Package '%s' not found, %s", packageName, e.getMessage());
            return null;
        }

        return info;
    }

    /**
     * 运行中的级别
     *
     * @return (后台)importance
     */
    private static int getRunningImportance() {
        try {
            ActivityManager am = (ActivityManager) OperateSdk.getAppContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Every failure path, including any Throwable, returns 0, which isInForeground treats
            // as not in the foreground.
            if (am == null) {
                return 0;
            }
            List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
            if (info == null || info.size() <= 0) {
                return 0;
            }

            for (ActivityManager.RunningAppProcessInfo process : info) {
                // Only the process whose name equals the package name matches, so the app's other
                // named processes, such as pkg:remote, are ignored.
                if (process.processName.equals(
                        OperateSdk.getAppContext().getPackageName())) {
                    return process.importance;
                }
            }
            return 0;
        } catch (Throwable e) {
            /* 忽略拦截异常 */
            return 0;
        }
    }

    /**
     * 主程序是否位于前台
     *
     * @return true:位于前台
     */
    public static boolean isInForeground() {
        int importance = getRunningImportance();
        // Perceptible counts as foreground too; a 0 from a failed lookup matches none of the three
        // and gives false.
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
    }

    /**
     * 指定包是否安装
     *
     * @param packetName 包名
     * @return true:已安装
     */
    public static boolean isPackageInstalled(String packetName) {
        // A missing package also writes an error log through getPackageInfo2.
        return getPackageInfo2(packetName) != null;
    }

    /**
     * 当前安装包版本号是否达到期望包版本号
     *
     * @param targetPackage   期望包名
     * @param targetVerCode 期望版本号
     * @return true:达到或超越期望版本号
     */
    public static boolean isVersionAtLeast(String targetPackage, int targetVerCode) {
        PackageInfo packageInfo = getPackageInfo2(targetPackage);
        // E.g. an installed versionCode of 120 with a target of 100 gives true; a package that
        // isn't installed gives false.
        return packageInfo != null && packageInfo.versionCode >= targetVerCode;
    }

    /**
     * 获取包信息PackageInfo
     *
     * @param packageName packageName
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo2(String packageName) {
        Context context = OperateSdk.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 is enough here, since the callers in this class read only versionCode and
            // versionName.
            return pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorFormat("Package '%s' not found, %s", packageName, e.getMessage());
            return null;
        }
    }

    /**
     * 安装Apk
     *
     * @param newVerFile 新版本File
     * @return 是否激活安装成功
     */
    public static boolean installApk(File newVerFile) {
        return installApk(newVerFile.getAbsolutePath());
    }

    /**
     * 通过包名启动一个应用
     *
     * @param context     上下文环境
     * @param packageName 包名
     * @return 是否成功启动
     */
    public static boolean launchApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                // Clears the package restriction on the launch intent; its component still picks
                // the target activity.
                intent.setPackage(null);
                // A non-Activity context needs NEW_TASK to start an activity; an Activity context
                // keeps the intent's own flags.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // No launch intent, such as for an app without a launcher activity, gives false.
        return false;
    }

    /**
     * Init could not load the game's config: logs it with the game's package and version.
     */
    public static void onInitFailed(Context context) {
        Logger.errorFormat("init failed: %s %s", context.getPackageName(), getVersionName());
    }

    /**
     * 退出游戏
     *
     * @param activity 需要finish的activity
     */
    public static void exitApp(Activity activity) {
        // The activity is finished only if ActivityUtils reports it alive; the process is then
        // killed either way, so nothing after this call runs.
        if (ActivityUtils.isAlive(activity)) {
            activity.finish();
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
