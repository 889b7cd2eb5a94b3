/*
 * Default handling for user-related results: gold and sign-in results open a result dialog, and
 * user results update the stored VIP flag through saveVip.
 */
package app.user.mvp.contract;

import android.app.Activity;
import android.text.TextUtils;

import com.mier.common.net.bean.Result;
import com.ui.main.bean.Sign;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;

import app.common.DialogUtils;
import app.core.base.util.user.UserManager;

/**
 * UserContract.View 回调的通用处理(金币弹窗、保存会员状态)，供不需要自己处理的页面使用
 */
public class ResultHandler {

    // 领取积分：成功显示获得的金币，失败显示服务端消息
    public static void handleGoldLoaded(Activity activity, Result<UserGoldBean> result, String type) {
        if (result == null) return;
        if (result.isSuccess()) {
            // Missing data still shows the success dialog, with 0 gold.
            int gold = result.getData() != null ? result.getData().getAddGold() : 0;
            DialogUtils.showGoldResultDialog(activity, gold, "恭喜你领取金币成功");
        } else if (!TextUtils.isEmpty(result.getMessage())) {
            DialogUtils.showGoldResultDialog(activity, 0, result.getMessage());
        }
    }

    // 用户刷新：保存会员状态
    public static void handleUserRefreshed(Activity activity, Result<User> result) {
        saveVip(result);
    }

    // 签到：成功提示，失败显示服务端消息
    public static void handleSignInLoaded(Activity activity, Result<Sign> result) {
        if (result == null) return;
        if (result.isSuccess()) {
            DialogUtils.showGoldResultDialog(activity, 0, "恭喜你签到成功");
        } else if (!TextUtils.isEmpty(result.getMessage())) {
            DialogUtils.showGoldResultDialog(activity, 0, result.getMessage());
        }
    }

    // 用户信息：保存会员状态
    public static void handleUserUpdated(Activity activity, Result<User> result) {
        saveVip(result);
    }

    /**
     * Same guard as UserResultHandler: only a successful result with data writes the VIP flag.
     */
    private static void saveVip(Result<User> result) {
        if (result != null && result.isSuccess() && result.getData() != null) {
            UserManager.getInstance().setVip(result.getData().getVip());
        }
    }
}
