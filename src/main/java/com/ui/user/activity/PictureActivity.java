/*
 * Lists the .jpg and .mp4 files of the media save directory, newest first, in a four-column grid.
 * pictureFiles feeds the adapter, while pictures holds a Picture with each file's absolute path in
 * the same order, so one position indexes both. Tapping an item opens the photo viewer with that
 * position and the whole pictures list. A "delPic" event removes the entry at its position from
 * both lists and shows the empty view once none remain.
 */
package com.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.UserFragmentPictureBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ui.camera.adapter.PhotoListAdapter;
import com.ui.camera.photo.bean.Picture;

import app.common.MediaFiles;
import app.common.utils.list.ListUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = "/user/PictureActivity")
public class PictureActivity extends BaseActivity {
    private PhotoListAdapter photoAdapter;

    private List<File> pictureFiles;

    private List<Picture> pictures = new ArrayList<>();
    private UserFragmentPictureBinding binding;

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {

        LiveEventBus.get("delPic", Integer.class).observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer position) {
                // The (int) casts make both calls remove by index; on pictures, an Integer
                // argument would resolve to remove(Object) instead.
                photoAdapter.remove((int) position);
                pictures.remove((int) position);
                if (photoAdapter.getData().size() == 0) {
                    photoAdapter.setEmptyView(emptyView);
                }
            }
        });

        photoAdapter = new PhotoListAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        binding.rvPicture.setLayoutManager(layoutManager);
        binding.rvPicture.setAdapter(photoAdapter);

        loadPictures();
    }

    private void loadPictures() {
        pictureFiles = FileUtils.listFilesInDirWithFilter(MediaFiles.getSaveDirectory(), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".jpg") || file.getName().endsWith(".mp4");
            }
        });
        if (ListUtils.getSize(pictureFiles) > 0) {
            // Newest first; equal timestamps compare as equal.
            Collections.sort(pictureFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Example: files modified at 100 and 200 compare as 1, so the one at 200 comes
                    // first.
                    if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    }
                    return o1.lastModified() == o2.lastModified() ? 0 : -1;
                }
            });
            // Rebuilt in sorted order so each Picture matches the file at the same adapter
            // position.
            pictures.clear();
            for (File pictureFile : pictureFiles) {
                Picture picture = new Picture();
                picture.setOriginalUrl(pictureFile.getAbsolutePath());
                pictures.add(picture);
            }
        } else {
            photoAdapter.setEmptyView(emptyView);
        }
        // Runs on both branches, so the adapter always receives the latest listing, even when it
        // is empty.
        photoAdapter.setNewData(pictureFiles);
    }


    @Override
    protected void initListeners() {
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Request code 101 starts the viewer for a result, passing the tapped position and
                // the full pictures list.
                ARouter.getInstance()
                        .build("/camera/PhotoViewActivity")
                        .withInt("position", position)
                        .withSerializable("pictureList", (Serializable) pictures)
                        .navigation(PictureActivity.this, 101);
            }
        });
    }


    @Override
    protected View getContentView() {
        binding = UserFragmentPictureBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }
}
