package com.base;

/**
 * Holds the attached view for the presenters; the base screens attach it after initPresenter and detach it
 * when they are destroyed.
 */
public class BasePresenter<V> implements BaseContract.BasePresenter<V> {
    /**
     * Null before attachView and after detachView, so check it before use in late callbacks.
     */
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
