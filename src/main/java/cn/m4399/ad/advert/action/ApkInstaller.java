/*
 * Downloads an ad's apk into the engine's download directory as "<packageName>.apk" and opens the
 * system installer on it. start first asks for confirmation when the engine wants a network
 * warning and the context is an Activity. download hands the file to Downloader2, and install
 * builds the view intent for the file. clearCache deletes every file in that directory.
 */
package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.callback.AdActionCallback;
import cn.m4399.ad.component.NetworkConfirmDialog;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.i.Downloader2;

import java.io.File;

/**
 * Downloads and installs the apk of an ad.
 */
public class ApkInstaller {

    /**
     * Off Wi-Fi, and when the options ask for it, the user confirms the download first.
     */
    public void start(final Context context, final Bundle apk, AdActionCallback callback) {
        // No dialog can be shown without an Activity, so in that case the download starts at once
        // even when the warning is on.
        if (AdEngine.getInstance().isShowNetworkWarning() && context instanceof Activity) {
            NetworkConfirmDialog.showDialog((Activity) context, new int[]{
                    R.string.m4399ad_network_confirm_download, R.string.m4399ad_network_confirm_sure,
                    R.string.m4399ad_network_confirm_cancel}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button starts the download; any other choice drops the
                    // request.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        download(context, apk);
                    }
                }
            });
        } else {
            download(context, apk);
        }
    }

    private void download(final Context context, Bundle apk) {
        // The file name comes only from the bundle's "packageName", so a second download of the
        // same package writes to the same path.
        final String path = AdEngine.getInstance().getDownloadDir() + File.separator
                + apk.getString("packageName") + ".apk";
        Downloader2.start(apk.getString("downloadUrl"), path, new DownloadListener() {
            @Override
            public void onStart() {
                Logger.debug("Download apk: %s", path);
            }

            @Override
            public void onFinished(int status) {
                // Every finished status other than 2 goes on to install; status 2 stops here.
                if (status != 2) {
                    install(context, new File(path));
                }
            }
        });
    }

    /**
     * From Android 7 the apk goes through the host's FileProvider, "<package>.m4399ad.FileProvider".
     */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is always set, which lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".m4399ad.FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            // A failure to start the installer is only logged.
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.warn("Install apk failed: %s", e);
        }
    }

    /**
     * Deletes the downloaded apks.
     */
    public static void clearCache() {
        File[] files = new File(AdEngine.getInstance().getDownloadDir()).listFiles();
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                Downloader2.deleteFile(file.getAbsolutePath());
            }
        }
    }
}
