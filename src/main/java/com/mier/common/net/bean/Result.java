package com.mier.common.net.bean;

import java.io.Serializable;

/**
 * 接口统一返回体：code 为 0 表示成功，message 是给用户看的说明，data 是业务数据。
 * Serializable，因为 UpdateDialog 通过 Bundle 接收它。
 */
public class Result<T> implements Serializable {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Only code 0 counts as success; for any other code, message explains the failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
