/*
 * Read-only holder for update info: type, download URL, name and description.
 */
package com.ui.main.bean;

import java.io.Serializable;

/**
 * 版本更新信息（system/versionInfo）。update_type 为 2 表示强制更新。
 * Serializable，因为它随 Result 放进 UpdateDialog 的 Bundle。
 */
public class RespUpdate implements Serializable {
    /**
     * Compared with 2 to decide whether the update is forced.
     */
    private int update_type;
    private String update_url;
    private String update_name;
    private String update_desc;

    public int getUpdate_type() {
        return update_type;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getUpdate_name() {
        return update_name;
    }

    public String getUpdate_desc() {
        return update_desc;
    }
}
