/*
 * Decides whether to launch, install or download an app package, and passes downloads to
 * DownloadAppService through Intent extras. installOrDownloadApk opens the app if it is installed.
 * Otherwise it installs a cached APK whose size matches apkLength, or calls downloadApk.
 * downloadApk starts the service at once on Wi-Fi and asks the user first on any other network.
 * resumeAllTasks sends the service a separate action through the application context, so it needs
 * no Activity.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.app.mier.camera.service.DownloadAppService;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

public class AppDownloader {
     public static void downloadApk(final Activity activity, final String packageName, final String apkName,
        final String url, final long apkLength) {
        // The download starts without asking only when Wi-Fi is connected and mobile data is not
        // reported as in use; every other case shows the confirmation dialog.
        if (NetworkUtils.isWifiConnected() && !NetworkUtils.isMobileData()) {
            startDownloadService(activity, url, packageName, apkName, apkLength);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("当前网络不是wifi,是否确认下载？");
            // Not cancelable, so back or an outside tap cannot close it; the user must pick one of
            // the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadService(activity, url, packageName, apkName, apkLength);
                }
            });
            // Cancel only lets the dialog close itself, so nothing is downloaded.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    public static void installOrDownloadApk(final Activity activity, final String packageName, final String apkName,
        final String url, final long apkLength) {
        // A null activity returns at once, because every later branch needs it for the file path,
        // the dialog or the service.
        if (activity == null) {
            return;
        }
        if (AppUtils.isAppInstalled(packageName)) {
            //app已安装
            AppUtils.launchApp(packageName);
        } else {
            String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + packageName + ".apk";
            // File size is the only completeness check. For example, a 3,000,000-byte leftover
            // file against an apkLength of 5,000,000 fails the check and triggers a new download
            // instead of an install.
            if (FileUtils.isFileExists(filePath) && FileUtils.getFileByPath(filePath).length() == apkLength) {
                AppUtils.installApp(filePath);
            } else {
                downloadApk(activity, packageName, apkName, url, apkLength);
            }
        }
    }

    /**
     * The extra keys and the action string form the protocol DownloadAppService receives.
     * apkLength is forwarded with the same value used for the size check in installOrDownloadApk.
     */
    private static void startDownloadService(Activity activity, String url, String packageName, String apkName, long apkLength) {
        Intent intent = new Intent();
        intent.setClass(activity, DownloadAppService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("download_action", "action_download_apk");
        intent.putExtra("download_package_name", packageName);
        intent.putExtra("download_apk_name", apkName);
        intent.putExtra("download_apk_length", apkLength);
        activity.startService(intent);
     }

    /**
     * Any exception from starting the service is only printed, so callers get no failure signal.
     */
    public static void resumeAllTasks() {
        try {
            Intent intent = new Intent();
            intent.setClass(Utils.getApp().getApplicationContext(), DownloadAppService.class);
            intent.putExtra("download_action", "resume_all_task");
            Utils.getApp().getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
