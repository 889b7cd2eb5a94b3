/*
 * Gives the Android main-thread scheduler for observeOn calls.
 */
package app.core.base.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxSchedulers {
    // 主线程
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
