/*
 * Keeps a persistent list of APK downloads keyed by package name and runs each one through
 * FileDownloader. An "action_download_apk" intent stores the package's URL in the "download_tasks"
 * preferences before the download starts, so the entry outlives a failure. Success removes the
 * entry and hands the file to the installer on the main thread. Failure leaves the entry and
 * raises Application.pendingDownload. A later "resume_all_task" intent restarts every entry still
 * stored.
 */
package com.app.mier.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.app.Application;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ViewUtils;

import java.io.File;
import java.util.Map;

import app.net.download.FileDownloader;

/**
 * 下载广告APK，完成后安装。未完成的任务(包名 -> 下载地址)保存下来，resume_all_task 时重新下载。
 */
public class DownloadAppService extends Service {
    /**
     * Name of the SPUtils preferences file that holds package name to URL entries.
     */
    private static final String TASKS = "download_tasks";

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither branch, so nothing runs.
        String action = intent == null ? null : intent.getStringExtra("download_action");
        if ("action_download_apk".equals(action)) {
            String packageName = intent.getStringExtra("download_package_name");
            String url = intent.getStringExtra("download_url");
            // Stored before the download begins so a failed or interrupted download can be
            // resumed; a second request for the same package replaces its URL.
            SPUtils.getInstance(TASKS).put(packageName, url);
            download(packageName, url);
        } else if ("resume_all_task".equals(action)) {
            for (Map.Entry<String, ?> task : SPUtils.getInstance(TASKS).getAll().entrySet()) {
                // getAll returns untyped values, so each URL is turned back into text with
                // String.valueOf.
                download(task.getKey(), String.valueOf(task.getValue()));
            }
        }
        // The system is not asked to recreate the service; stored tasks restart only through
        // resume_all_task.
        return START_NOT_STICKY;
    }

    private void download(String packageName, String url) {
        // 与 AppDownloader 检查的路径一致
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
        // One file name per package, so a resumed download writes to the same path as the first
        // attempt.
        FileDownloader.getInstance().download(url, file, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(File apk) {
                // Removed once the file is complete, so resume_all_task won't fetch it again.
                SPUtils.getInstance(TASKS).remove(packageName);
                // The install is started on the main thread whatever thread FileDownloader calls
                // back on.
                ViewUtils.runOnUiThread(() -> AppUtils.installApp(apk));
            }

            @Override
            public void onError() {
                // The task stays stored; this flag signals that a resume is needed.
                Application.pendingDownload = true;
            }

            // Progress is ignored.
            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
