/*
 * Base dialog fragment that also acts as a presenter's view. onCreate runs onInit. onCreateView
 * gives the window a transparent background, applies the cancel rules, creates the empty view and
 * returns the subclass's content. onViewCreated then runs the arguments, view, presenter
 * attachment, listener and data hooks in that order, and onStart sizes the window. showDialog
 * replaces any earlier dialog of the same class under one tag, dismiss copes with a saved host
 * state, and onDestroy hides loading and detaches the presenter. loadListData feeds a page into a
 * quick adapter based on a type code.
 */
package com.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.mier.camera.R;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.custum.view.CustomLoadMoreView;
import com.mier.common.widget.EmptyView;
import com.mier.common.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import app.common.utils.list.ListUtils;

import java.util.List;

public abstract class BaseDialog<T extends BaseContract.BasePresenter> extends RxDialogFragment implements BaseContract.BaseView {
    /**
     * Doubles as the fragment tag in showDialog, so a new dialog of a subclass replaces an earlier
     * one of the same subclass in that fragment manager.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Must be set no later than initView, because attachPresenter runs right after it in
     * onViewCreated.
     */
    protected T presenter;
    protected LoadingDialog loadingDialog;
    protected EmptyView emptyView;


    /**
     * 获取布局
     */
    protected abstract View getContentView();

    /**
     * 处理Activity传递过来的值
     *
     * @param bundle
     */
    protected void handleArguments(Bundle bundle) {
    }

    /**
     * 初始化view
     */
    protected void initView() {
    }

    /**
     * 初始化事件
     */
    protected void initListeners() {
    }

    /**
     * 初始化基本数据
     */
    protected void initData() {
    }

    /**
     * 附着Presenter
     */
    private void attachPresenter() {
        if (presenter != null) presenter.attachView(this);

    }

    /**
     * 解绑Presenter
     */
    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
            // Nulled so that later calls find no presenter.
            presenter = null;
        }
    }

    /**
     * By default, a tap outside does not close the dialog, while Back does.
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * 是否按下返回键消失
     *
     * @return
     */
    protected boolean isBackCancelable() {
        return true;
    }

    /**
     * 获取dialog’高度
     *
     * @return
     */
    protected int getDialogHeight() {
        // WRAP_CONTENT unless overridden. Both sizes are applied to the window in onStart and may
        // also be MATCH_PARENT or a size in pixels.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 获取dialog的宽度
     *
     * @return
     */
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 布局最先执行回调
     */
    protected void onInit() {
    }

    /**
     * 显示dialog
     */
    public void showDialog(FragmentManager fragmentManager) {

        // Removing the earlier fragment with this tag and showing this one happen in a single
        // transaction, so a second call does not stack two copies.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previousFragment = fragmentManager.findFragmentByTag(tag);
        if (previousFragment != null) {
            transaction.remove(previousFragment);
        }
        try {
            // show commits the transaction. An IllegalStateException, such as one thrown after the
            // host has saved its state, is ignored, and the dialog is then not shown.
            show(transaction, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void showLoading(boolean isCanAnim) {
        // Built once and reused, so isCanAnim counts only on the first call. The loading dialog is
        // shown in the same fragment manager that holds this dialog.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(isCanAnim);
        }
        loadingDialog.show(getFragmentManager(), "loading");
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // RxDialogFragment's transformer: a stream ends at the fragment lifecycle event that
        // mirrors the one current at subscription.
        return bindToLifecycle();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void dismiss() {
        // Without a fragment manager the dialog is not attached, so there is nothing to dismiss.
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss lets this work even after the host has saved its state, where a
        // plain commit would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so an override may set fields or the presenter but must not
        // touch views.
        onInit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; then only the Back rule
        // below is applied.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Transparent, so only the content view's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        }
        setCancelable(isBackCancelable());
        // emptyView exists only from here on, so loadListData must not run before the view is
        // created.
        emptyView = new EmptyView(getContext());
        return getContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        detachPresenter();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sized after super.onStart has shown the dialog, and reapplied each time the fragment
        // starts.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(getDialogWidth(), getDialogHeight());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is null when no arguments were set.
        handleArguments(getArguments());
        initView();
        // Attached after initView, so a presenter created in onInit, handleArguments or initView
        // is attached, and initListeners and initData can already call it.
        attachPresenter();
        initListeners();
        initData();
    }

    /**
     * 显示dialog
     */
    public void showDialog(@NonNull FragmentActivity fragmentActivity) {
        showDialog(fragmentActivity.getSupportFragmentManager());
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * 加载列表数据
     *
     * @param mAdapter
     * @param mSwipeRefresh
     * @param list
     * @param type
     */
    protected void loadListData(BaseQuickAdapter mAdapter, SwipeRefreshLayout mSwipeRefresh, List list, int type) {
        // The shared no-data string becomes the empty-view text.
        loadListData(mAdapter, mSwipeRefresh, list, type, getString(R.string.empty_no_data));
    }

    /**
     * 加载列表数据
     *
     * @param mAdapter
     * @param mSwipeRefresh
     * @param list
     * @param type
     * @param empty
     */
    protected void loadListData(BaseQuickAdapter mAdapter, SwipeRefreshLayout mSwipeRefresh, List list, int type, String empty) {
        // mSwipeRefresh must be non-null. Type 1 replaces the data and type 3 appends; types 2 and
        // 4 only fail the load-more footer. For example, type 1 with an empty list clears the
        // adapter and shows emptyView with the given text.
        mSwipeRefresh.setRefreshing(false);
        BaseLoadMoreModule baseLoadMoreModule = mAdapter.getLoadMoreModule();
        if (baseLoadMoreModule != null) {
            baseLoadMoreModule.setLoadMoreView(new CustomLoadMoreView());
        }
        if (ListUtils.getSize(list) == 0) {
            //首页
            if (1 == type) {
                mAdapter.setNewData(null);
                emptyView.setEmptyViewText(empty);
                if (baseLoadMoreModule != null) {
                    baseLoadMoreModule.loadMoreComplete();
                }
                mAdapter.setEmptyView(emptyView);
            } else if (3 == type) {
                //加载更多
                if (baseLoadMoreModule != null) {
                    baseLoadMoreModule.loadMoreEnd();
                }
            }
        } else {
            //首页
            if (1 == type) {
                mAdapter.setNewData(list);
            } else if (3 == type) {
                //加载更多
                if (list != null) {
                    mAdapter.addData(list);
                }
            }
            if (baseLoadMoreModule != null) {
                baseLoadMoreModule.loadMoreComplete();
                // Any non-empty page ends load-more and stops auto-loading when the items do not
                // fill the screen.
                baseLoadMoreModule.setEnableLoadMoreIfNotFullPage(false);
            }
        }

        if (2 == type || 4 == type) {
            if (baseLoadMoreModule != null) {
                baseLoadMoreModule.loadMoreFail();
            }
        }
        //网络问题
        if (ListUtils.getSize(mAdapter.getData()) <= 0) {
            // Checked on the adapter's data after the steps above. With no items left, type 2
            // shows the network error layout and the other types show emptyView. For example, type
            // 2 with 15 items already shown sets no empty view.
            if (2 == type) {
                mAdapter.setEmptyView(R.layout.view_network_error_view);
            } else {
                mAdapter.setEmptyView(emptyView);
            }
        }
    }

}
