/*
 * Plain holder for one skin: two drawable resource ids, for the thumbnail and the full image, plus
 * a text label shown in the skin picker grid.
 */
package com.ui.camera.bean;

/**
 * 相机皮肤：缩略图、原图(资源id)和描述
 */
public class CameraSkin {
    private int skinThumbnail;
    private int skinOriginal;
    private String dec;

    public int getSkinThumbnail() {
        return skinThumbnail;
    }

    public void setSkinThumbnail(int skinThumbnail) {
        this.skinThumbnail = skinThumbnail;
    }

    public int getSkinOriginal() {
        return skinOriginal;
    }

    public void setSkinOriginal(int skinOriginal) {
        this.skinOriginal = skinOriginal;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
