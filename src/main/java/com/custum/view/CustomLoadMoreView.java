/*
 * Supplies the load-more footer for BaseQuickAdapter lists. getRootView inflates view_load_more,
 * and the adapter asks for one child view per state by id: loading, complete, end and fail.
 */
package com.custum.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.mier.camera.R;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 列表加载更多
 */
public class CustomLoadMoreView extends BaseLoadMoreView {

    @Override
    public View getRootView(ViewGroup parent) {
        // attachToRoot is false because the adapter's holder attaches the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.getView(R.id.llLoadMoreLoading);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return holder.getView(R.id.tvLoadMoreComplete);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.getView(R.id.tvLoadMoreEnd);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.getView(R.id.tvLoadMoreFail);
    }
}
