/*
 * Shows an app update prompt built from the RespUpdate inside a successful Result, and starts
 * downloading the new package when the user accepts. handleArguments must run before
 * initListeners, which fills the title and description and, for update type 2, hides the cancel
 * button and blocks dismissal. getContentView must run before initListeners and initData because
 * both use the binding. A download opens a non-cancelable horizontal progress dialog, held in the
 * static progressDialog, and hands the url and download directory to FileDownloader together with
 * an UpdateDownloadCallback bound to this dialog.
 */
package com.ui.main.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.databinding.SettingUpdateDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mier.common.net.bean.Result;
import com.ui.main.bean.RespUpdate;

import app.net.download.FileDownloader;
import app.common.StoragePaths;

public class UpdateDialog extends BaseDialog {

    private RespUpdate update;
    private SettingUpdateDialogBinding binding;

    @Override
    protected void initView() {

    }

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // Only a non-null, successful Result supplies the update; otherwise update stays null,
            // the layout texts are left unchanged and the update button does nothing.
            Result result=(Result) arguments.getSerializable("item");
            if(result!=null&&result.isSuccess())
             update=(RespUpdate)result.getData();
        }
    }

    @Override
    protected View getContentView() {
        binding = SettingUpdateDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initData() {
        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
            // For update type 2, cancelling closes every activity instead of only the dialog.
            if(update!=null&&update.getUpdate_type()==2)
                ActivityUtils.finishAllActivities();
        });
        binding.btnUpdate.setOnClickListener(v -> {
            // Nothing starts without an update and a non-empty url, so in that case a tap leaves
            // the dialog open.
            if (update!=null&&!StringUtils.isEmpty(update.getUpdate_url())) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The title and message read "Software update" and "Downloading the new version,
                // please wait…".
                progressDialog.setTitle("软件更新");
                progressDialog.setMessage("正在下载新版本，请稍候…");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // progressDialog is assigned and shown before the call, so it already exists when
                // the callback, built with this dialog, starts receiving events.
                FileDownloader.getInstance().download(update.getUpdate_url(), StoragePaths.getDownloadPath(), new UpdateDownloadCallback(this));
            }
        });
    }

    /**
     * Because it is static, one reference is shared by all instances and is replaced by each new
     * download.
     */
    static volatile ProgressDialog progressDialog;

    @Override
    protected void initListeners() {
        if (update!=null) {
            binding.tvTitle.setText(update.getUpdate_name());
            binding.tvContent.setText(update.getUpdate_desc());
            // update type 2 is forced: no cancel button and the dialog cannot be dismissed
            if(update.getUpdate_type()==2)
                binding.btnCancel.setVisibility(View.GONE);
            setCancelable(update.getUpdate_type() != 2);
        }
    }
}
