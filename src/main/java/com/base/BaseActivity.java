/*
 * Base screen for the app's activities that also acts as a presenter's view. onCreate runs a fixed
 * sequence: window setup, portrait lock, content view, immersive status bar, title bar and route
 * injection, arguments, then presenter creation and attachment, followed by the data, view,
 * listener and completion hooks. onDestroy hides the loading dialog and detaches the presenter. On
 * API 26 a translucent or floating window has its declared orientation cleared, and later
 * orientation requests are dropped. loadListData feeds a page of results into a quick adapter and
 * drives its load-more footer and empty view from a numeric type code.
 */
package com.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.R;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.custum.view.CustomLoadMoreView;
import com.gyf.immersionbar.ImmersionBar;
import com.mier.common.widget.CommonTitle;
import com.mier.common.widget.EmptyView;
import com.mier.common.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.common.utils.list.ListUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 基础Activity类
 **/
public abstract class BaseActivity<T extends BaseContract.BasePresenter> extends RxAppCompatActivity implements BaseContract.BaseView, CommonTitle.CommonTitleCallBackListener, View.OnClickListener {
    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Set by initPresenter, attached in onCreate, then detached and nulled in onDestroy; it is
     * null outside that span.
     */
    protected T presenter;
    /**
     * Assigned only in initTitle, so it stays null until onCreate reaches that step.
     */
    protected Context context;
    protected CommonTitle commonTitle;
    protected LoadingDialog loadingDialog;
    protected EmptyView emptyView;
    /**
     * Read by onCreate when it calls initImmersionBar. A subclass that wants no immersive bar must
     * set this to false before that point, for example in setupWindow, which runs earlier.
     */
    protected boolean immersive = true;


    /**
     * 绑定View的布局(由子类实现)
     *
     * @return
     */
    protected abstract View getContentView();

    /**
     * 初始化View
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 实现事件(由子类实现)
     */
    protected void initListeners() {
    }

    /**
     * 处理Activity传过来的参数
     *
     * @param bundle
     */
    protected void handleArguments(Bundle bundle) {
    }

    /**
     * 创建Presenter(由子类实现)
     */
    protected void initPresenter() {
    }

    /**
     * 设置窗口，在setContentView之前执行
     */
    protected void setupWindow(Bundle savedInstanceState) {
    }

    /**
     * 横竖屏：true横屏，false竖屏
     */
    protected void setLandscape(boolean landscape) {
        // Goes through the override below, so on API 26 a translucent or floating window ignores
        // this call.
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 显示或隐藏Loading
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            showLoading(true);
        } else {
            hideLoading();
        }
    }

    /**
     * onCreate完成
     */
    protected void onInitComplete() {
    }

    /**
     * 附着Presenter
     */
    private void attachPresenter() {
        // Only a presenter assigned in initPresenter, which runs just before this, gets attached;
        // one created later stays unattached.
        if (presenter != null) presenter.attachView(this);
    }

    /**
     * 解绑Presenter
     */
    private void detachPresenter() {
        if (presenter != null) {
            // Nulled after detaching, so a second call finds no presenter and does nothing.
            presenter.detachView();
            presenter = null;
        }
    }


    /**
     * 显示Loading
     */
    @Override
    public void showLoading(boolean isCanAnim) {
        // The dialog is built once and reused, so isCanAnim takes effect only on the first call;
        // later calls show the same instance under the tag loading.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(isCanAnim);
        }
        loadingDialog.show(getSupportFragmentManager(), "loading");
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar(boolean immersive) {
        this.immersive = immersive;
        // Nothing is applied when immersive is false or when the device cannot draw dark
        // status-bar text; the status bar then keeps the theme's look.
        if (immersive) {
            //在BaseActivity里初始化
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                // Dark status-bar icons on a white bar, with fitsSystemWindows so the content
                // starts below the bar.
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.colorWhite)
                        .init();
            }
        }
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 初始化头
     */
    @SuppressLint("WrongViewCast")
    protected void initTitle() {
        // Runs after setContentView, so findViewById below can reach the layout's title bar.
        // context and emptyView are first set here.
        context = this;
        emptyView = new EmptyView(this);
        commonTitle = findViewById(R.id.mCommonTitle);
        // A layout without this id leaves commonTitle null, so subclasses must check it before
        // use.
        if (commonTitle != null) {
            commonTitle.setCommonTitleCallBackListener(this);
            // The title starts as the activity's label, or whatever setTitle set earlier.
            commonTitle.setTitle(getTitle().toString());
        }
        // ARouter fills the fields marked for injection from the launching intent, before
        // handleArguments sees the extras.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //仅适用于Android8的横竖屏切换问题
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            // Android 8.0 rejects a fixed orientation for a translucent or floating activity, so
            // on that version the declared orientation is cleared before super.onCreate runs.
            if (isTranslucent()) {
                unlockOrientation();
            }
        }
        setupWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Every screen is forced to portrait unless a subclass overrides setLandscape; on API 26,
        // translucent windows skip this request.
        setLandscape(false);
        // Set before any hook runs, so initView and later hooks can look up views in it.
        setContentView(getContentView());
        initImmersionBar(immersive);
        initTitle();
        // getExtras returns null when the intent carries no extras, so handleArguments must accept
        // null.
        handleArguments(getIntent().getExtras());
        // The presenter made in initPresenter is attached before initData, which may call it.
        initPresenter();
        attachPresenter();
        initData();
        // initView makes what initListeners uses.
        initView();
        initListeners();
        // Last hook: by now the views, presenter and listeners are all set up.
        onInitComplete();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed and the presenter detached only after the framework's
        // own teardown.
        super.onDestroy();
        hideLoading();
        detachPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showNetworkError() {

    }

    /**
     * Returns the activity's lifecycle transformer.
     */
    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        // From RxAppCompatActivity: a stream composed with this ends at the lifecycle event that
        // mirrors the one current when it subscribed. For example, a stream subscribed in onResume
        // ends in onPause.
        return bindToLifecycle();
    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same API 26 guard as in onCreate: a translucent or floating activity keeps its unlocked
        // orientation, and the request is dropped.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            if (isTranslucent()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped instead of showing a blank toast.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void close() {
        finish();
    }


    protected void loadListData(BaseQuickAdapter adapter, SwipeRefreshLayout mSwipeRefresh, List list, int type) {
        // Uses the shared no-data string as the empty-view text.
        loadListData(adapter, mSwipeRefresh, list, type, getString(R.string.empty_no_data));
    }

    protected void loadListData(BaseQuickAdapter adapter, SwipeRefreshLayout mSwipeRefresh, List list, int type, String emptyMessage) {
        // mSwipeRefresh must be non-null. The refresh spinner stops whatever the outcome, and the
        // custom footer is set on every call before any load-more state changes.
        mSwipeRefresh.setRefreshing(false);
        BaseLoadMoreModule baseLoadMoreModule = adapter.getLoadMoreModule();
        if (baseLoadMoreModule != null)
            baseLoadMoreModule.setLoadMoreView(new CustomLoadMoreView());
        // Type 1 replaces the data (first page) and type 3 appends (next page); with any other
        // type the list is never added. For example, type 3 with an empty list calls loadMoreEnd,
        // so the footer shows there is nothing more, and the items already shown stay.
        if (ListUtils.getSize(list) == 0) {
            //首页
            if (1 == type) {
                // Clears the adapter and shows emptyView with the given text.
                adapter.setNewData(null);
                emptyView.setEmptyViewText(emptyMessage);
                if (baseLoadMoreModule != null) baseLoadMoreModule.loadMoreComplete();
                adapter.setEmptyView(emptyView);
            } else if (3 == type) {
                //加载更多
                if (baseLoadMoreModule != null) baseLoadMoreModule.loadMoreEnd();
            }
        } else {
            //首页
            if (1 == type) {
                adapter.setNewData(list);
            } else if (3 == type) {
                //加载更多
                if (list != null) {
                    adapter.addData(list);
                }
            }
            // Any non-empty page ends the pending load-more and stops auto-loading when the items
            // do not fill the screen.
            if (baseLoadMoreModule != null) {
                baseLoadMoreModule.loadMoreComplete();
                baseLoadMoreModule.setEnableLoadMoreIfNotFullPage(false);
            }
        }

        // Types 2 and 4 put the footer in its failed state; a non-empty list passed with them is
        // not added.
        if (2 == type || 4 == type) {
            if (baseLoadMoreModule != null) baseLoadMoreModule.loadMoreFail();
        }
        //网络问题
        if (ListUtils.getSize(adapter.getData()) <= 0) {
            // Checked on the adapter's data after every step above. If it still holds no items,
            // type 2 shows the network error layout and every other type shows the shared
            // emptyView. For example, type 3 with an empty list and 20 items already shown leaves
            // the empty view alone.
            if (2 == type) {
                adapter.setEmptyView(R.layout.view_network_error_view);
            } else {
                adapter.setEmptyView(emptyView);
            }
        }
    }


    /**
     * This sets the orientation in Activity's private mActivityInfo to
     * SCREEN_ORIENTATION_UNSPECIFIED. It returns false if reflection fails, leaving the declared
     * orientation in place.
     */
    private boolean unlockOrientation() {
        try {
            // Sets screenOrientation on the activity info the framework keeps for this activity,
            // so super.onCreate sees it as unspecified.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private boolean isTranslucent() {
        try {
            // Reads the platform's internal Window styleable attributes by reflection and passes
            // the resolved theme values to ActivityInfo.isTranslucentOrFloating.
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field styleableWindow = styleableClass.getField("Window");
            int[] windowAttrs = (int[]) styleableWindow.get(null);
            TypedArray a = obtainStyledAttributes(windowAttrs);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            boolean result = (boolean) isTranslucentOrFloating.invoke(null, a);
            a.recycle();
            isTranslucentOrFloating.setAccessible(false);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure counts as opaque, so both API 26 guards then handle orientation
        // as usual.
        return false;
    }

}
