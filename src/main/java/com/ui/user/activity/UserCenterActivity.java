/*
 * Profile screen that asks UserCenterPresenterImpl for user info when its data initialises, then
 * fills the ID, VIP and gold text from the result. It implements the whole UserCenterView
 * contract, but only onUserInfo does anything; the VIP info, coupon, order, payment and gold
 * callbacks are empty.
 */
package com.ui.user.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.mier.camera.R;
import com.app.mier.camera.databinding.UserCenterActivityBinding;
import com.base.BaseActivity;
import com.mier.common.net.bean.Result;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.bean.Vip;
import com.ui.user.bean.VipPayResult;

import app.user.contract2.UserCenterContract;
import app.user.presenter2.UserCenterPresenterImpl;

/**
 * 个人信息
 */
@Route(path = "/user/UserCenterActivity")
public class UserCenterActivity extends BaseActivity<UserCenterPresenterImpl> implements UserCenterContract.UserCenterView {

    private UserCenterActivityBinding binding;

    @Override
    protected View getContentView() {
        binding = UserCenterActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initPresenter() {
        presenter = new UserCenterPresenterImpl();
    }

    @Override
    protected void initData() {
        presenter.getUserInfo();
    }

    @Override
    public void onUserInfo(Result<User> result) {
        User user = result.getData();
        // Needs both a success flag and non-null data; otherwise the server message is toasted and
        // the three fields keep their layout text.
        if (result.isSuccess() && user != null) {
            binding.tvUserId.setText(getString(R.string.user_center_id, user.getUser_id()));
            // Shows yes only when vip is exactly 1; 0 or any other value shows no.
            binding.tvVip.setText(getString(R.string.user_center_vip,
                    getString(user.getVip() == 1 ? R.string.user_center_yes : R.string.user_center_no)));
            // Gold goes into the string resource as an int, so a gold value of 120 puts 120 into
            // the resource text.
            binding.tvGold.setText(getString(R.string.user_center_gold, user.getGold()));
        } else {
            showToast(result.getMessage());
        }
    }

    // 以下为开通VIP页用的回调，个人信息页不请求
    @Override
    public void onVipInfo(Result<Vip> result) {
    }

    @Override
    public void onCoupon(Result<String> result) {
    }

    @Override
    public void onVipOrder(Result<OrderResult> result, String goodsId) {
    }

    @Override
    public void onVipPayResult(Result<VipPayResult> result, String goodsId) {
    }

    @Override
    public void onVipPayError() {
    }

    @Override
    public void onVipOrderError(String goodsId) {
    }

    @Override
    public void onVideoGold(Result<UserGoldBean> result) {
    }
}
