/*
 * Serializable so PhotoViewFragment can receive it through Bundle arguments; originalUrl holds a
 * local file path.
 */
package com.ui.camera.photo.bean;

import java.io.Serializable;

/**
 * 相册里的一张图片(或视频)：本地文件路径，可选的名称
 */
public class Picture implements Serializable {
    private String originalUrl;
    private String photoName;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getPhotoName() {
        return photoName;
    }
}
