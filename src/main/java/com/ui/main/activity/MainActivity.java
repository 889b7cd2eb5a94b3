/*
 * Main screen that binds its layout, creates a MainPresenter and asks the update checker for
 * updates on each resume. Back exits only when pressed twice within 2.5 seconds.
 */
package com.ui.main.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.mier.camera.databinding.MainActivityBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;

import app.common.UpdateChecker;
import app.main.mvp.contract.MainContract;
import app.main.mvp.presenter.MainPresenter;

@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        long delay = System.currentTimeMillis() - lastBackPressTime;
        // Example: a press at 10000 ms after one at 9000 ms gives 1000, which is not over 2500, so
        // all activities close.
        if (delay > 2500) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ActivityUtils.finishAllActivities();
        }
    }

    @Override
    protected void setLandscape(boolean isOpenLandscape) {
        // Ignores the argument and always passes false to the base class.
        super.setLandscape(false);
    }

    @Override
    protected void handleArguments(Bundle extras) {

    }

    @Override
    protected View getContentView() {
        binding = MainActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateChecker.getInstance().update(false);
    }

    @Override
    protected void initData() {

    }

    private MainActivityBinding binding;
}
