/*
 * Transformer for compose() that subscribes on RxJava's io pool and observes on the main thread.
 */
package app.net;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 请求在io线程执行，结果回到主线程
 */
public class Schedulers {
    public static <T> ObservableTransformer<T, T> io() {
        // The name is fully qualified because this class is also called Schedulers.
        return upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
