/*
 * Adapter for VIP plan rows that keeps the selection in each VipListBean's select flag. select
 * marks a single position and turns highlighting back on, clearSelection clears every flag, and
 * setCheckEnabled hides or shows the highlight without changing the flags. Each change redraws the
 * whole list.
 */
package com.ui.user.adapter;

import androidx.annotation.NonNull;

import com.app.mier.camera.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ui.user.bean.Vip;

/**
 * 会员套餐（横向列表），最多一项选中
 */
public class VipRechargeListAdapter extends BaseQuickAdapter<Vip.VipListBean, BaseViewHolder> {
    // false时不显示选中态（选中的是弯道会员）
    private boolean checkEnabled = true;

    public VipRechargeListAdapter() {
        super(R.layout.user_item_vip_recharge);
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
        notifyDataSetChanged();
    }

    // 只选中position这一项
    public void select(int position) {
        checkEnabled = true;
        // A position outside the list leaves every item unselected; for example, position 5 in a
        // 3-item list selects nothing.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (Vip.VipListBean item : getData()) {
            item.setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Vip.VipListBean item) {
        holder.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvPrice, item.getPrice() + "元")
                .setText(R.id.tvDiscount, item.getDiscount())
                .setText(R.id.tvDesc, item.getDesc());
        // A row is highlighted only when checkEnabled and the item's flag are both true, so after
        // setCheckEnabled(false) a selected item draws as unselected until select or
        // setCheckEnabled(true) is called.
        boolean checked = checkEnabled && item.isSelect();
        holder.itemView.setBackgroundResource(checked ? R.drawable.shape_vip_item_pop_selected_bg : R.drawable.shape_vip_item_pop_unselected_bg);
    }
}
