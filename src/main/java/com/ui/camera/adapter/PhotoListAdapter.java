/*
 * Grid adapter over local files. Each item loads its thumbnail with ImageLoader and shows the
 * tvVideo badge only for names ending in ".mp4".
 */
package com.ui.camera.adapter;

import android.view.View;

import com.app.mier.camera.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;

import app.core.base.util.image.ImageLoader;

/**
 * 相册列表：照片和视频的缩略图，视频带播放标记
 */
public class PhotoListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public PhotoListAdapter() {
        super(R.layout.item_photo_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, File file) {
        ImageLoader.load(file, holder.getView(R.id.ivThumb));
        // The match is case-sensitive, so a name ending in ".MP4" gets no badge.
        holder.getView(R.id.tvVideo).setVisibility(file.getName().endsWith(".mp4") ? View.VISIBLE : View.GONE);
    }
}
