/*
 * Observer base whose subscription and completion callbacks are left empty for every API call.
 */
package app.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调：子类实现 onNext 和 onError
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
