/*
 * FileDownloader listener that shows a download's progress in the static
 * UpdateDialog.progressDialog. Each callback posts its work to the UI thread. On success it closes
 * the progress box and starts installing the file; on failure it closes the box and shows a toast.
 */
package com.ui.main.dialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;

import java.io.File;

import app.net.download.FileDownloader;

/**
 * 新版本下载：进度显示在更新对话框的进度框里，完成后安装
 */
class UpdateDownloadCallback implements FileDownloader.DownloadListener {
    private final UpdateDialog dialog;

    UpdateDownloadCallback(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(File file) {
        ViewUtils.runOnUiThread(() -> {
            dismissProgress();
            AppUtils.installApp(file);
        });
    }

    @Override
    public void onError() {
        ViewUtils.runOnUiThread(() -> {
            dismissProgress();
            ToastUtils.showShort("下载失败，请稍后重试");
        });
    }

    @Override
    public void onProgress(int progress) {
        ViewUtils.runOnUiThread(() -> {
            // Progress updates are dropped while no progress box exists.
            if (UpdateDialog.progressDialog != null) {
                UpdateDialog.progressDialog.setProgress(progress);
            }
        });
    }

    private void dismissProgress() {
        // The box is dismissed only while the owning UpdateDialog is still added and the static
        // field is not null.
        if (UpdateDialog.progressDialog != null && dialog.isAdded()) {
            UpdateDialog.progressDialog.dismiss();
        }
    }
}
