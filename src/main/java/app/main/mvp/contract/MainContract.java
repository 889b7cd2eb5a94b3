/*
 * Contract for the main screen; its view adds nothing to BaseContract.View.
 */
package app.main.mvp.contract;

import com.base.BaseContract;

public interface MainContract {
    interface View extends BaseContract.View {
    }
}
