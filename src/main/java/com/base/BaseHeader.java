/*
 * Base for a LinearLayout header that inflates its own layout and acts as a presenter's view. The
 * constructor inflates the layout, then calls initView, initData, presenter attachment, initAttrs
 * and initListeners in that order. Requests bound with bindLifecycle end when the view is
 * detached. The owner must call destroy to detach the presenter, since a view gets no destroy
 * callback.
 */
package com.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

/**
 * 基础Header
 **/
public abstract class BaseHeader<T extends BaseContract.BasePresenter> extends LinearLayout implements BaseContract.BaseView, View.OnClickListener {
    /**
     * Uses BaseHeader itself, so every subclass shares the same tag.
     */
    protected final String tag = BaseHeader.class.getSimpleName();
    protected T presenter;
    protected Context context;


    /**
     * 刷新
     */
    public abstract void refresh();

    protected View view;


    /**
     * These hooks run inside the superclass constructor, before the subclass's own field
     * initializers and constructor body. A presenter set in initView or initData is the one that
     * gets attached.
     */
    public BaseHeader(Context context) {
        super(context);
        this.context = context;
        addLayout();
        initView();
        initData();
        attachPresenter();
        initAttrs();
        initListeners();
    }

    /**
     * 附着Presenter
     */
    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * 解绑Presenter
     */
    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * A header has no lifecycle of its own: a request composed with this ends when the header is
     * detached from its window.
     */
    @Override
    public LifecycleTransformer<T> bindLifecycle() {
        return RxLifecycleAndroid.bindView(this);
    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoading(boolean isCanAnim) {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoading() {

    }


    /**
     * 显示Toast
     *
     * @param msg
     */
    @Override
    public void showToast(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showNetworkError() {

    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 业务获取属性值
     */
    protected abstract void initAttrs();

    /**
     * 初始化UI
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initListeners();

    /**
     * 获取布局
     *
     * @return R.Layout.id
     */
    protected abstract int getLayoutId();


    /**
     * 添加布局
     */
    protected void addLayout() {
        view = View.inflate(getContext(), getLayoutId(), null);
        // Inflated with no parent, so the layout root's own parameters are dropped and it fills
        // this header instead.
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {

    }

    public void destroy() {
        // hideLoading does nothing here; the presenter is detached and nulled.
        hideLoading();
        detachPresenter();

    }

}
