/*
 * Read-only VIP page model with three nested types. PopInfo and EquityListBean are Serializable so
 * they can be put into a Bundle. VipListBean is not Serializable, but it carries a local select
 * flag that VipRechargeListAdapter toggles.
 */
package com.ui.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员页数据（vip/index）：横幅、弹窗信息、用户金币和会员状态、权益列表、套餐列表。
 */
public class Vip {
    private String vipBanner;
    private PopInfo popInfo;
    private int userGold;
    /**
     * isVip is an int flag, not a boolean.
     */
    private int isVip;
    private List<EquityListBean> equityList;
    private List<VipListBean> vipList;

    public String getVipBanner() {
        return vipBanner;
    }

    public PopInfo getPopInfo() {
        return popInfo;
    }

    public int getUserGold() {
        return userGold;
    }

    public int getIsVip() {
        return isVip;
    }

    public List<EquityListBean> getEquityList() {
        return equityList;
    }

    public List<VipListBean> getVipList() {
        return vipList;
    }

    /**
     * 弯道会员开通成功后弹窗的信息，经 Bundle 传给弹窗。
     */
    public static class PopInfo implements Serializable {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 会员权益，列表经 Bundle 传给支付失败弹窗。
     */
    public static class EquityListBean implements Serializable {
        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 会员套餐。isPop 为 "1" 表示弯道会员（单独展示）；goods_id "0" 用金币兑换。
     */
    public static class VipListBean {
        /**
         * Every plan field, including goods_id, isPop and price, is a String, so values such as
         * isPop "1" or goods_id "0" must be compared as strings.
         */
        private String goods_id;
        private String isPop;
        private String title;
        private String desc;
        private String discount;
        /**
         * Price is text; VipRechargeListAdapter adds the yuan suffix to it without changing it.
         */
        private String price;
        // 列表中是否选中，仅本地使用
        private boolean select;

        public String getGoods_id() {
            return goods_id;
        }

        public String getIsPop() {
            return isPop;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPrice() {
            return price;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * The only setter in Vip; VipRechargeListAdapter uses it to mark which plan is chosen.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
