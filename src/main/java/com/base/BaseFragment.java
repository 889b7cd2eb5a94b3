/*
 * Base fragment that also acts as a presenter's view, wrapping the subclass's content in a shared
 * root layout with a loading overlay. onAttach keeps the context. onCreate builds the empty view,
 * injects routes, reports a missing network and restores the saved hidden state. onCreateView
 * builds the root once, then runs the arguments, view, presenter, data and listener hooks.
 * showLoading and hideLoading toggle the overlay rather than a dialog, and onDestroy hides it and
 * detaches the presenter. loadListData feeds a page into a quick adapter based on a type code.
 */
package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.custum.view.CustomLoadMoreView;
import com.mier.common.widget.EmptyView;
import com.trello.rxlifecycle3.LifecycleTransformer;

import app.common.utils.list.ListUtils;

import java.util.List;

/**
 * BaseFragment
 **/
public abstract class BaseFragment<T extends BaseContract.BasePresenter> extends ImmersionFragment implements BaseContract.BaseView, View.OnClickListener {
    /**
     * Bundle key under which onSaveInstanceState records isHidden, for onCreate to restore.
     */
    private static final String hiddenStateKey = "STATE_SAVE_IS_HIDDEN";
    protected final String tag = getClass().getSimpleName();
    /**
     * Must be set in handleArguments or initView to be attached in onCreateView.
     */
    public T presenter;
    /**
     * Set in onAttach, before onCreate uses it for emptyView.
     */
    protected Context context;
    protected View rootView;
    /**
     * The overlay from the shared root. It is null until onCreateView first runs, so showLoading
     * and hideLoading need the view to be built.
     */
    protected LinearLayout loadingLayout;
    protected EmptyView emptyView;

    /**
     * 初始化根布局
     */
    private void initRootView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The root is inflated once and kept: later onCreateView calls reuse it, and
        // createContentView runs only the first time, while the other hooks run on every call.
        if (rootView == null) {
            // container supplies layout parameters only; attachToRoot is false because the
            // fragment manager adds the returned view itself.
            rootView = inflater.inflate(R.layout.view_base_fragment, container,
                    false);
            final FrameLayout mFlRootView = rootView.findViewById(R.id.flRootView);
            loadingLayout = rootView.findViewById(R.id.llLoading);
            mFlRootView.addView(createContentView()); // 创建主内容区
        }
    }


    /**
     * 子类实现
     */
    protected abstract void initListeners();


    /**
     * 获取加载过后布局
     *
     * @return
     */
    protected abstract View createContentView();


    /**
     * 处理Activity传过来的参数
     *
     * @param bundle
     */
    protected abstract void handleArguments(Bundle bundle);

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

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
            presenter = null;
        }

    }

    /**
     * 其余的组件初始化
     */
    @SuppressLint("MissingPermission")
    private void initComponents() {
        // Runs in onCreate, before any view exists. emptyView uses the context from onAttach, and
        // a showNetworkError override called below must not touch views.
        emptyView = new EmptyView(context);
        ARouter.getInstance().inject(this);
        // Checked once per onCreate; nothing here reacts to the network coming back later.
        if (!NetworkUtils.isConnected()) {
            showNetworkError();
        }

    }

    /**
     * 显示网络断开提示
     */
    @Override
    public void showNetworkError() {

    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoading(boolean isCanAnim) {
        loadingLayout.setVisibility(View.VISIBLE);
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
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
        //在 onCreate 中处理隐藏并保持
        if (savedInstanceState != null) {
            // Restores whether the fragment was hidden, using the flag saved in
            // onSaveInstanceState; the hide or show is committed as its own transaction.
            boolean hidden = savedInstanceState.getBoolean(
                    hiddenStateKey);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (hidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes first, so the hooks below can find views in the content.
        initRootView(inflater, container);
        handleArguments(getArguments());
        initView();
        // Attached after initView, so a presenter made in handleArguments or initView is ready for
        // initData and initListeners.
        attachPresenter();
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        detachPresenter();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the hidden flag that onCreate reads back.
        outState.putBoolean(hiddenStateKey, isHidden());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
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
        // mSwipeRefresh must be non-null. Type 1 replaces the data, 3 appends, and 2 and 4 only
        // fail the footer. For example, type 3 with a five-item list appends the items, ends the
        // pending load-more and disables auto-loading when the page does not fill the screen.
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
            // Runs only when the adapter holds no items afterwards: type 2 shows the network error
            // layout, and the other types show emptyView.
            if (2 == type) {
                mAdapter.setEmptyView(R.layout.view_network_error_view);
            } else {
                mAdapter.setEmptyView(emptyView);
            }
        }
    }
}
