/*
 * Read-only user record: an ID string plus int flags and gold counts, available only through
 * getters. An int field that is never assigned stays 0, which reads as no for the flags.
 */
package com.ui.user.bean;

/**
 * 用户信息（User/login、flash/login、User/index）。vip、isRegister、isSign 为 1 表示是。
 * 各 *Gold 字段是对应任务可得的金币数。
 */
public class User {
    /**
     * Keeps the underscore form, matching its getter getUser_id.
     */
    private String user_id;
    private int vip;
    private int isRegister;
    private int isSign;
    private int gold;
    private int registerGold;
    private int registerGoldVideo;
    private int shareGold;
    private int signGold;
    private int signGoldVideo;

    public String getUser_id() {
        return user_id;
    }

    public int getVip() {
        return vip;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getGold() {
        return gold;
    }

    public int getRegisterGold() {
        return registerGold;
    }

    public int getRegisterGoldVideo() {
        return registerGoldVideo;
    }

    public int getShareGold() {
        return shareGold;
    }

    public int getSignGold() {
        return signGold;
    }

    public int getSignGoldVideo() {
        return signGoldVideo;
    }
}
