/*
 * Pager adapter over a caller-built list of fragments; each page position indexes straight into
 * the list.
 */
package com.ui.camera.photo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 大图浏览：每页一个Fragment
 */
public class PhotoViewAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public PhotoViewAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page is resumed; off-screen pages go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
