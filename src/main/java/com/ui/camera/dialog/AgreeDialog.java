/*
 * A consent dialog that the user cannot dismiss by cancelling, so one of its buttons must be used.
 * The two agreement links open ProtocolActivity with a URL read from SPUtils, falling back to a
 * built-in default. Disagree stacks AgainAgreeDialog on top of this dialog. Agree closes the
 * dialog, runs SdkInitializer.initAll and then notifies the optional listener. The binding is set
 * in getContentView, so that must run before initListeners uses it.
 */
package com.ui.camera.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.mier.camera.databinding.MainAgreeDialogBinding;
import com.base.BaseDialog;
import com.blankj.utilcode.util.SPUtils;
import com.ui.main.activity.ProtocolActivity;
import com.ui.main.dialog.AgainAgreeDialog;

import app.common.SdkInitializer;

public class AgreeDialog extends BaseDialog {

    /**
     * Optional; when null, agreeing only dismisses the dialog and initializes the SDKs.
     */
    private OnAgreeListener listener;

    private MainAgreeDialogBinding binding;

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    public interface OnAgreeListener {
        void onAgree();
    }

    @Override
    protected View getContentView() {
        binding = MainAgreeDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }


    @Override
    protected void initView() {
        // Back presses and outside touches do nothing, so the dialog can only close through the
        // agree button.
        setCancelable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        binding.disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays open underneath; using the child fragment manager ties the
                // second dialog's lifetime to this one.
                AgainAgreeDialog.newInstance().showDialog(getChildFragmentManager());
            }
        });


        binding.userAgreement.setOnClickListener(v -> {
            // A URL stored under this key takes precedence; the default applies only when the key
            // is absent.
            String url = SPUtils.getInstance().getString("user_agreement_url", "http://static.camera.example/static/agreement/user.html");
            // A detached dialog has no activity to start from, so the click is ignored.
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), ProtocolActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        });
        binding.privacyAgreement.setOnClickListener(v -> {
            String url = SPUtils.getInstance().getString("private_agreement_url", "http://static.camera.example/static/agreement/private.html");
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), ProtocolActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        });
        binding.agree.setOnClickListener(v -> {
            dismiss();
            // SDKs are initialized only after consent, and before the listener runs, so the
            // listener can rely on them.
            SdkInitializer.initAll();
            if (listener != null) listener.onAgree();
        });

    }

    @Override
    protected void handleArguments(Bundle bundle) {

    }


    public static AgreeDialog newInstance() {
        return new AgreeDialog();
    }
}
