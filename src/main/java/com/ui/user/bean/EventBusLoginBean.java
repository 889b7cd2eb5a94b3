/*
 * Holds three login flags and three gold counts and can be sent in a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, with each boolean stored as one
 * byte and each count as an int. CREATOR lets Android rebuild the object through that constructor.
 */
package com.ui.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录成功事件（LiveEventBus "logInSuccess"），也作为 "loginBean" 放进 Intent/ARouter，所以是 Parcelable。
 */
public class EventBusLoginBean implements Parcelable {
    public boolean isLoginSuccess;
    public boolean isRegister;
    public boolean isSigned;
    public int mGold;
    public int registerGold;
    public int registerGoldVideo;

    public EventBusLoginBean(boolean isLoginSuccess, boolean isRegister, boolean isSigned, int gold,
                             int registerGold, int registerGoldVideo) {
        this.isLoginSuccess = isLoginSuccess;
        this.isRegister = isRegister;
        this.isSigned = isSigned;
        this.mGold = gold;
        this.registerGold = registerGold;
        this.registerGoldVideo = registerGoldVideo;
    }

    protected EventBusLoginBean(Parcel in) {
        // The read order must match writeToParcel exactly: three flag bytes, then mGold,
        // registerGold and registerGoldVideo. Any reordering shifts every later value.
        isLoginSuccess = in.readByte() != 0;
        isRegister = in.readByte() != 0;
        isSigned = in.readByte() != 0;
        mGold = in.readInt();
        registerGold = in.readInt();
        registerGoldVideo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isLoginSuccess ? 1 : 0));
        dest.writeByte((byte) (isRegister ? 1 : 0));
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeInt(mGold);
        dest.writeInt(registerGold);
        dest.writeInt(registerGoldVideo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<EventBusLoginBean> CREATOR = new Creator<EventBusLoginBean>() {
        @Override
        public EventBusLoginBean createFromParcel(Parcel in) {
            return new EventBusLoginBean(in);
        }

        @Override
        public EventBusLoginBean[] newArray(int size) {
            return new EventBusLoginBean[size];
        }
    };
}
