package com.base;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * MVP contract shared by every screen: the view side the base classes implement, and the presenter side
 * com.base.BasePresenter implements.
 */
public interface BaseContract {

    interface BaseView {
        void showLoading(boolean isCanAnim);

        void hideLoading();

        void showError(String errorMsg);

        void showMessage(String msg);

        void showToast(String msg);

        void onRefresh();

        void showNetworkError();

        /**
         * The view's lifecycle transformer: a request composed with it ends with the view.
         */
        <T> LifecycleTransformer<T> bindLifecycle();
    }

    interface View extends BaseView {
    }

    /**
     * Generic over the view so the presenter holds it typed. The view may be used only between
     * attachView and detachView.
     */
    interface BasePresenter<V> {
        void attachView(V view);

        void detachView();
    }

    /**
     * Bound to View, so screen presenters take a View rather than any BaseView.
     */
    interface Presenter<V extends View> extends BasePresenter<V> {
    }
}
