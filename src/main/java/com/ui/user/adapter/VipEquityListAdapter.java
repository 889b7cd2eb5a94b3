/*
 * BaseQuickAdapter that binds each equity's title text and loads its icon into the row's image
 * view through ImageLoader.
 */
package com.ui.user.adapter;


import androidx.annotation.NonNull;

import com.app.mier.camera.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ui.user.bean.Vip;

import app.core.base.util.image.ImageLoader;

/**
 * 会员权益：图标 + 名称
 */
public class VipEquityListAdapter extends BaseQuickAdapter<Vip.EquityListBean, BaseViewHolder> {

    public VipEquityListAdapter() {
        super(R.layout.user_item_vip_equity);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Vip.EquityListBean item) {
        holder.setText(R.id.tvTitle, item.getTitle());
        // The icon value goes to ImageLoader unchecked, including a null.
        ImageLoader.load(item.getIcon(), holder.getView(R.id.ivIcon));
    }
}
