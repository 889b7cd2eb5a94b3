/*
 * Saves the VIP flag from a successful user result that has data; failures, null results and empty
 * data change nothing.
 */
package app.user.contract2;

import android.app.Activity;

import com.mier.common.net.bean.Result;
import com.ui.user.bean.User;

import app.core.base.util.user.UserManager;

/**
 * 用户信息结果的通用处理：成功时保存会员状态
 */
public class UserResultHandler {

    public static void handle(Activity activity, Result<User> result) {
        if (result != null && result.isSuccess() && result.getData() != null) {
            UserManager.getInstance().setVip(result.getData().getVip());
        }
    }
}
