/*
 * Presenter for the main screen, with no behavior beyond BasePresenter.
 */
package app.main.mvp.presenter;

import com.base.BasePresenter;

import app.main.mvp.contract.MainContract;

public class MainPresenter extends BasePresenter<MainContract.View> {
}
