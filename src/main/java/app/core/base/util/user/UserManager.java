/*
 * Wraps persisted user settings behind one shared instance. Each getter reads the stored value
 * with a default, so values survive restarts, and an empty user id means logged out.
 */
package app.core.base.util.user;

import com.blankj.utilcode.util.SPUtils;

/**
 * 当前用户，保存在SPUtils中。登录后保存用户id，用户id不为空即已登录。
 */
public class UserManager {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_VIP = "vip";
    private static final String KEY_SOUND = "soundEnabled";
    private static final String KEY_GUIDE = "guideState";
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * 用户id，未登录为空字符串
     */
    public String getUserId() {
        return SPUtils.getInstance().getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        // Null is stored as the empty string, so setUserId(null) logs the user out.
        SPUtils.getInstance().put(KEY_USER_ID, userId == null ? "" : userId);
    }

    /**
     * 登录凭证：登录时保存的用户id
     */
    public String getToken() {
        return getUserId();
    }

    public boolean isVip() {
        // Only the stored value 1 counts as VIP; any other number, or no value at all, does not.
        return SPUtils.getInstance().getInt(KEY_VIP, 0) == 1;
    }

    public void setVip(int vip) {
        // The raw int from the server is stored as given, and isVip reads it back.
        SPUtils.getInstance().put(KEY_VIP, vip);
    }

    /**
     * 会员免广告
     */
    public boolean isAdFree() {
        return isVip();
    }

    /**
     * 拍照声音，默认开启
     */
    public boolean isSoundEnabled() {
        return SPUtils.getInstance().getBoolean(KEY_SOUND, true);
    }

    /**
     * 首次引导，-1为未显示
     */
    public int getGuideState() {
        return SPUtils.getInstance().getInt(KEY_GUIDE, -1);
    }

    public void setGuideState(int state) {
        SPUtils.getInstance().put(KEY_GUIDE, state);
    }
}
