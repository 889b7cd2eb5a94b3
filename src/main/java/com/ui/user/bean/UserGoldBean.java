/*
 * Read-only pair: the gold just added and the user's resulting total, both 0 when unset.
 */
package com.ui.user.bean;

/**
 * 领取金币结果（mission/videoGold）：本次增加的金币和当前金币总数。
 */
public class UserGoldBean {
    private int addGold;
    private int userGold;

    public int getAddGold() {
        return addGold;
    }

    public int getUserGold() {
        return userGold;
    }
}
