/*
 * Reports whether one-click login is possible by checking that the SIM is ready; without a
 * telephony service the answer is no.
 */
package app.user.auth.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 一键登录需要运营商网络：有可用的SIM卡时才能登录
 */
public class LoginHelper {

    public static boolean canLogin(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
