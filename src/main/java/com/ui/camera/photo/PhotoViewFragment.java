/*
 * One page of the photo pager. It reads the Picture stored under "picture" in the arguments and
 * loads its originalUrl, a local file path, into ivPhoto through ImageLoader. With no arguments,
 * no picture or a null path, the image stays empty.
 */
package com.ui.camera.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.mier.camera.databinding.PhotoViewFragmentBinding;
import com.ui.camera.photo.bean.Picture;

import java.io.File;

import app.core.base.util.image.ImageLoader;

/**
 * 一张图片的全屏显示(视频显示首帧)，图片由参数"picture"传入
 */
public class PhotoViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PhotoViewFragmentBinding binding = PhotoViewFragmentBinding.inflate(inflater, container, false);
        // The cast expects a Picture under "picture".
        Picture picture = getArguments() == null ? null : (Picture) getArguments().getSerializable("picture");
        if (picture != null && picture.getOriginalUrl() != null) {
            ImageLoader.load(new File(picture.getOriginalUrl()), binding.ivPhoto);
        }
        return binding.getRoot();
    }
}
