/*
 * Shows the VIP purchase page. It loads plans and perks through the presenter, lets the user pick
 * either the single pop plan or one item of the recharge list, and turns that pick into an order
 * request. The order reply either opens VIP with gold directly (goods id "0") or starts a WeChat
 * payment. For WeChat, the goods id and order number travel in extData, come back through the
 * "payResult" bus event, and then the server is asked for the pay result. The page also runs a
 * reward-video gold claim that locks for CameraConfig.TimestampKeys.hourInMillis after each
 * success, with a per-second countdown. On exit it may show the pay-error dialog once and open the
 * camera screen.
 */
package com.ui.user.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.R;
import com.app.mier.camera.databinding.UserOpenVipActivityBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mier.common.net.bean.Result;
import com.mier.common.widget.CommonTitle;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.ui.camera.activity.CameraActivity;
import com.ui.user.adapter.VipEquityListAdapter;
import com.ui.user.adapter.VipRechargeListAdapter;
import com.ui.user.bean.EventBusLoginBean;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.PayExtData;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.bean.Vip;
import com.ui.user.bean.VipPayResult;
import com.ui.user.dialog.VipPayErrorDialog;
import com.ui.user.dialog.VipPaySuccessDialog;
import com.ui.user.dialog.VipPaySuccessToRewardDialog;

import app.ads.NativeAdHelper;
import app.ads.RewardAdHelper;
import app.camera.common.CameraConfig;
import app.common.AnalyticsEvents;
import app.common.DialogUtils;
import app.common.WxPayManager;
import app.core.base.util.image.ImageLoader;
import app.core.base.util.user.UserManager;
import app.user.common.util.ClickUtils;
import app.user.contract2.UserCenterContract;
import app.user.contract2.UserResultHandler;
import app.user.presenter2.UserCenterPresenterImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/user/OpenVipActivity")
public class OpenVipActivity extends BaseActivity<UserCenterPresenterImpl> implements UserCenterContract.UserCenterView  {
    /**
     * Purchase type sent with every getVipOrder call. It is read from the "type" extra, and
     * Bundle.getInt gives 0 (TYPE_NONE) when the key is absent.
     */
    private int type;
    /**
     * Perks from the last VIP info reply, also handed to the pay-error dialog as its "item"
     * argument.
     */
    private List<Vip.EquityListBean> equityList;
    private VipRechargeListAdapter rechargeAdapter;
    /**
     * Every plan from the reply, pop plan included. findVipByGoodsId searches this list, not the
     * adapter data.
     */
    private List<Vip.VipListBean> vipList;
    /**
     * Plans other than popVip, in reply order. This is the data set given to rechargeAdapter.
     */
    private List<Vip.VipListBean> normalVipList = new ArrayList<>();
    private Vip.PopInfo popInfo;
    /**
     * First plan whose isPop equals POP_FLAG, or null. While popSelected is true, startPay orders
     * this plan instead of a list item.
     */
    private Vip.VipListBean popVip;
    /**
     * Starts at 0, so with no tap startPay orders the first list item.
     */
    private int selectedIndex; // vipmember 选择的models下标
    private boolean popSelected; // 金币弯道会员选中态
    /**
     * Created only when the reply has perks. While it is null, exitPage finishes at once and a
     * failed payment shows no dialog.
     */
    private VipPayErrorDialog payErrorDialog;
    private VipEquityListAdapter equityAdapter;
    public static final int TYPE_NONE = 0;

    // Binding
    private UserOpenVipActivityBinding binding;

    @Override
    protected View getContentView() {
        binding = UserOpenVipActivityBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new UserCenterPresenterImpl();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only type is refreshed from a new intent.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("type");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the ad container is hidden whenever the stored VIP flag is
        // set, even if the ad loaded earlier.
        if (UserManager.getInstance().isVip()) {
            binding.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage, so the first back press may show the pay-error dialog
        // instead of leaving.
        exitPage();
    }

    @Override
    protected void initView() {
        AnalyticsEvents.recordEvent("loading_member", "加载进入会员页面的人数");
        presenter.getVipIndex();
        equityAdapter = new VipEquityListAdapter();
        // Perks show three per row, while the plans below scroll horizontally.
        GridLayoutManager vm = new GridLayoutManager(this, 3);
        binding.rvEquity.setLayoutManager(vm);
        binding.rvEquity.setAdapter(equityAdapter);

        rechargeAdapter = new VipRechargeListAdapter();
        LinearLayoutManager rm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        binding.rvRecharge.setLayoutManager(rm);
        binding.rvRecharge.setAdapter(rechargeAdapter);
        // Payment results arrive as BaseResp on the "payResult" bus key, and handling waits 200 ms
        // on the UI thread.
        LiveEventBus.get("payResult", BaseResp.class).observe(this, resp ->
                ViewUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String orderSn = null;
                        String goodsId = null;
                        // goodsId and orderSn come back from the extData JSON written in
                        // onVipOrder. A non-PayResp response or missing or malformed extData ends
                        // in the catch and leaves both null.
                        try {
                            PayResp payResp = (PayResp) resp;
                            String extData = payResp.extData;
                            Gson gson = new Gson();
                            PayExtData payExtData = gson.fromJson(extData, PayExtData.class);
                            goodsId = payExtData.getGoodsId();
                            orderSn = payExtData.getOrderSn();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // errCode 0 is the WeChat SDK success code; any other code is handled as a
                        // failure.
                        if (resp.errCode == 0) {
                            // paySucceeded lets exitPage leave without the error dialog. Clearing
                            // pendingGoodsId keeps the dialog's retry from ordering a plan that
                            // was just paid.
                            paySucceeded = true;
                            pendingGoodsId = null;
                            showLoading(false);
                            // The server is asked for the pay result; onVipPayResult sets the VIP
                            // state and shows the success dialog.
                            presenter.getVipPayResult(orderSn, goodsId);
                        } else {
                            // The failed goods id is kept so the dialog's retry can order the same
                            // plan again through retryPendingPay. Setting dialogShown makes the
                            // next exitPage leave directly.
                            paySucceeded = false;
                            pendingGoodsId = goodsId;
                            if (payErrorDialog != null) {
                                payErrorDialog.showDialog(getSupportFragmentManager());
                                dialogShown = true;
                            }
                        }
                    }
                }, 200));

        LiveEventBus.get("logInSuccess", EventBusLoginBean.class).observe(this, new Observer<EventBusLoginBean>() {
            @Override
            public void onChanged(EventBusLoginBean eventBusLoginBean) {
                // A login started from the link below updates the gold and hides the link without
                // requesting the page data again.
                if (eventBusLoginBean.isLoginSuccess) {
                    binding.tvUserGold.setText(String.valueOf(eventBusLoginBean.mGold));
                    binding.tvGoLogin.setVisibility(View.GONE);
                }
            }
        });

        binding.tvGoLogin.setText(Html.fromHtml("<u>已开通会员？ 去登录</u>"));
        // The login link is offered only while no token is stored.
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            binding.tvGoLogin.setVisibility(View.VISIBLE);
        } else {
            binding.tvGoLogin.setVisibility(View.GONE);
        }

        showGoldCoinPop();
    }

    @Override
    protected void initListeners() {

        binding.tvGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed(getApplicationContext())) {
                    if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                        ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                    }
                }
            }
        });

        rechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping a list item moves the purchase off the pop plan. selectedIndex is the
                // adapter position that startPay reads.
                selectedIndex = position;
                rechargeAdapter.select(position);
                setPopSelected(false);
            }
        });
        binding.commonTitle.setCommonTitleCallBackListener(new CommonTitle.CommonTitleCallBackListener() {
            @Override
            public void close() {
                exitPage();
            }

            @Override
            public void onEmptyAction() {

            }
        });
        // Routed through onClick, which checks the view id.
        binding.btnPay.setOnClickListener(this::onClick);
        binding.btnRewardVideo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a token the user is sent to log in and no ad loads.
                        if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                            ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                        } else {
                            // Disabled to stop double taps while the ad loads; refreshRewardTimer
                            // re-enables it once no cooldown is running, when the ad fails or closes.
                            binding.btnRewardVideo.setClickable(false);
                            RewardAdHelper helper = new RewardAdHelper(OpenVipActivity.this);
                            helper.setCallback(new RewardAdHelper.RewardAdCallback() {
                                @Override
                                public void onReward(String adAction, String rewardType) {
                                    // The reward is claimed from the server with code "9", the
                                    // same one passed to loadRewardAd.
                                    presenter.getVideoGold("9");
                                }

                                @Override
                                public void onAdError(String adAction, int errorCode) {
                                    refreshRewardTimer();
                                }

                                @Override
                                public void onAdClose() {
                                    refreshRewardTimer();
                                }
                            });
                            helper.loadRewardAd("goldCoinVideo", "9");
                        }
                    }
                }
        );
        // Sets the button and countdown from the stored claim time as soon as the listeners are in
        // place.
        refreshRewardTimer();
    }

    private void showGoldCoinPop() {
        // Kept in popAdHelper so onDestroy can release it.
        popAdHelper = new NativeAdHelper(NativeAdHelper.FLAG_TOP, NativeAdHelper.FLAG_MIDDLE);
        popAdHelper.loadAd("goldCoinPop", this, binding.adContainer, binding.adContent, View.GONE, true);
    }
    /**
     * Either flag makes exitPage finish without showing the pay-error dialog.
     */
    private boolean dialogShown,paySucceeded;
    /**
     * Holds the last failed WeChat payment, or null. It is set by the payResult handler and
     * cleared on both success paths.
     */
    private String pendingGoodsId; // Goods Id
    private void exitPage() {
        // Example: with payErrorDialog set and nothing paid, the first back press shows the dialog
        // and sets dialogShown. The second press opens the camera if needed and finishes.
        if (dialogShown || paySucceeded) {
            OpenVipActivity.this.openCameraIfNeeded();
            OpenVipActivity.this.finish();
            return;
        }
        if (payErrorDialog == null) {
            OpenVipActivity.this.openCameraIfNeeded();
            OpenVipActivity.this.finish();
        } else {
            payErrorDialog.showDialog(getSupportFragmentManager());
            dialogShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnPay) {
            AnalyticsEvents.recordEvent("pay_bug", "点击支付购买按钮");
            // A tap without a token goes to login instead of ordering.
            if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                if (ClickUtils.isClickAllowed(getApplicationContext())) {
                    ARouter.getInstance().build("/user/OneKeyAuthActivity").navigation();
                }
            } else {
                startPay();
            }
        }
    }

    private void retryPendingPay() {
        // Nothing is retried when no payment has failed since the last success.
        if (TextUtils.isEmpty(pendingGoodsId)) return;
        presenter.getVipOrder(pendingGoodsId, type);
    }

    private void startPay() {
        // The pop plan takes priority while selected. With popSelected set and popVip null, no
        // order is made.
        if (popSelected) {
            if (popVip != null)
                presenter.getVipOrder(popVip.getGoods_id(), type);
            return;
        }
        List<Vip.VipListBean> vipListBeans = rechargeAdapter.getData();
        // Guards an empty or shorter list, for example before the plans arrive. A null item also
        // stops the order.
        if (vipListBeans.size() > selectedIndex) {
            Vip.VipListBean vipListBean = vipListBeans.get(selectedIndex);
            if (vipListBean == null) {
                return;
            }
            String goodsId = vipListBean.getGoods_id();
            presenter.getVipOrder(goodsId, type);
        }
    }

    @Override
    public void onVipPayError() {
        // A closing page is left untouched.
        if (isFinishing()) {
            return;
        }
        hideLoading();
    }

    @Override
    public void onVipOrderError(String goodsId) {
        showOpenFailToast(goodsId, null);
    }

    @Override
    public void onCoupon(Result<String> r) {
        if (r == null) {
            return;
        }

        if (r.isSuccess()) {
            statusFlag = POP_FLAG;
        }
        // The server message is shown whether or not the coupon request succeeded.
        ToastUtils.showShort(r.getMessage());
    }

    @Override
    public void onVipPayResult(Result<VipPayResult> r, String goodsId) {
        // The VIP flag is stored before the finishing check, so it is kept even when the page is
        // already closing.
        if (r != null && r.isSuccess()) {
            UserManager.getInstance().setVip(1);
        }

        if (isFinishing()) {
            return;
        }

        hideLoading();
        if (r != null && r.isSuccess()) {
            // as on the gold path: the VIP sees no ad
            binding.adContainer.setVisibility(View.GONE);
            showPaySuccess(goodsId);
        }
    }

    @Override
    public void onVipOrder(Result<OrderResult> r, String goodsId) {
        // A missing reply, like a failed one below, produces a toast only for the gold purchase.
        if (r == null) {
            showOpenFailToast(goodsId, null);
            return;
        }
        if (r.isSuccess()) {
            OrderResult order = r.getData();
            if (order != null) {
                // "0" 直接用金币开通，无需拉起微信支付
                if ("0".equals(goodsId)) {
                    onPayAccepted(order.getUserGold(), goodsId);
                    return;
                }
                // Fields are copied one to one from the server order into the WeChat request.
                PayReq req = new PayReq();
                req.appId = order.getAppid();
                req.partnerId = order.getPartnerid();
                req.prepayId = order.getPrepayid();
                req.nonceStr = order.getNoncestr();
                req.timeStamp = order.getTimestamp();
                req.packageValue = order.getPackage1();
                req.sign = order.getSign();
                // extData carries the goods id and order number as JSON, so the payResult handler
                // can query the result for this exact order.
                PayExtData payExtData = new PayExtData();
                payExtData.setGoodsId(goodsId);
                payExtData.setOrderSn(order.getOrder_sn());
                req.extData = new Gson().toJson(payExtData);
                // Without WeChat installed, only a toast is shown and no payment starts.
                if (WxPayManager.getInstance().getApi().isWXAppInstalled()) {
                    WxPayManager.getInstance().pay(req);
                } else {
                    ToastUtils.showShort("未安装微信");
                }
            }
        } else {
            showOpenFailToast(goodsId, r.getMessage());
        }
    }

    @Override
    public void onVipInfo(Result<Vip> r) {
        if (r == null || isFinishing()) return;
        if (r.isSuccess()) {
            Vip vip = r.getData();
            if (vip == null) {
                return;
            }
            if (!TextUtils.isEmpty(vip.getVipBanner())) {
                ImageLoader.load(vip.getVipBanner(), binding.ivVipBanner);
            }
            // Kept for the pop-plan success dialog in showPaySuccess.
            popInfo = vip.getPopInfo();

            binding.tvUserGold.setText(String.valueOf(vip.getUserGold()));
            // isVip 1 shows the tag, and any other value hides it.
            binding.vipTag.setVisibility(vip.getIsVip() == 1 ? View.VISIBLE : View.GONE);
            equityList = vip.getEquityList();
            // The error dialog exists only when there are perks to show. Its retry does nothing
            // unless a failed goods id is pending.
            if (CollectionUtils.isNotEmpty(equityList)) {
                equityAdapter.setNewData(equityList);
                Bundle b = new Bundle();
                b.putSerializable("item", (Serializable) equityList);
                payErrorDialog = VipPayErrorDialog.newInstance(b);
                payErrorDialog.setOnRetryListener(new VipPayErrorDialog.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        if (!TextUtils.isEmpty(pendingGoodsId)) {
                            retryPendingPay();
                        }
                    }
                });
            }
            vipList = vip.getVipList();
            if (CollectionUtils.isNotEmpty(vipList)) {
                // The first plan with isPop equal to POP_FLAG becomes popVip, and every other
                // plan, later pop ones included, goes to the list. Example: [A isPop "0", B "1", C
                // "1"] gives popVip B and the list [A, C].
                for (Vip.VipListBean vipListBean : vipList) {
                    if (POP_FLAG.equals(vipListBean.getIsPop()) && popVip == null) {
                        popVip = vipListBean;
                    } else {
                        normalVipList.add(vipListBean);
                    }
                }
                if (popVip != null) {
                    setupPopVip();
                } else {
                    setPopSelected(false);
                    // Without a pop plan the first list item starts selected, matching
                    // selectedIndex 0.
                    if (normalVipList.size() > 0) normalVipList.get(0).setSelect(true);
                }
                // List items are checkable only when there is no pop plan.
                rechargeAdapter.setCheckEnabled(popVip == null);
                rechargeAdapter.setNewData(normalVipList);
            }
        }
    }

    private void setupPopVip() {
        binding.layoutPopVip.setVisibility(View.VISIBLE);
        binding.tvPopTitle.setText(popVip.getTitle());
        binding.tvPopDesc.setText(popVip.getDesc());
        binding.tvPopDiscount.setText(popVip.getDiscount());
        binding.tvPopOriginalPrice.setText("原价" + popVip.getPrice() + "元");
        // setFlags replaces all paint flags, so anti-aliasing has to be set again on the next
        // line.
        binding.tvPopOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        binding.tvPopOriginalPrice.getPaint().setAntiAlias(true);

        // The pop plan starts selected, so startPay orders it until a list item is tapped.
        setPopSelected(true);
        binding.layoutPopVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPopSelected(true);
                // selectedIndex keeps its old value, which startPay ignores while popSelected is
                // true.
                rechargeAdapter.clearSelection();
            }
        });
    }

    /**
     * 领取奖励后1小时内显示倒计时，超过1小时恢复可领取
     */
    private void refreshRewardTimer() {
        //获取到时间戳
        long claimTime = SPUtils.getInstance().getLong("act_vip_reward_video_time_stamp", -1);
        // The timestamp is written only after a reward claim succeeds; -1 means no claim was ever
        // stored, so the button is available. Example: a claim 20 minutes ago leaves elapsed =
        // 1,200,000 ms and a 40:00 countdown.
        long elapsed = System.currentTimeMillis() - claimTime;
        // When no claim is stored or the lock period has passed, the button is enabled and the
        // countdown hidden.
        if (claimTime == -1 || elapsed >= CameraConfig.TimestampKeys.hourInMillis) {
            binding.btnRewardVideo.setClickable(true);
            binding.layoutRewardAvailable.setVisibility(View.VISIBLE);
            binding.layoutCountdown.setVisibility(View.GONE);
        } else {
            binding.btnRewardVideo.setClickable(false);
            binding.layoutRewardAvailable.setVisibility(View.GONE);
            binding.layoutCountdown.setVisibility(View.VISIBLE);
            // countdownMillis holds the time left, which the handler lowers in
            // COUNTDOWN_INTERVAL_MS steps.
            countdownMillis = CameraConfig.TimestampKeys.hourInMillis - elapsed;
            binding.tvCountdown.setText(TimeUtils.millis2String(countdownMillis, "mm:ss"));
            // one tick at a time, however often this runs
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, COUNTDOWN_INTERVAL_MS);
        }
    }

    /**
     * isPop value that marks the pop plan.
     */
    public static final String POP_FLAG = "1";
    public static final long COUNTDOWN_INTERVAL_MS = 1000;
    /**
     * Set to POP_FLAG by onCoupon after a successful coupon request.
     */
    private String statusFlag;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the handler from updating views after destroy.
        countdownHandler.removeMessages(0);
        if (popAdHelper != null) {
            popAdHelper.destroy();
        }
    }

    /**
     * Time left in the reward lock as of the last tick.
     */
    private long countdownMillis;
    // 每秒刷新一次奖励倒计时
    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Example: 2,500 ms left ticks to 1,500, then 500, then -500. At that point
                // refreshRewardTimer reads the stored claim time again and enables the button once
                // the lock has passed.
                countdownMillis = countdownMillis - COUNTDOWN_INTERVAL_MS;
                if (countdownMillis <= 0) {
                    refreshRewardTimer();
                } else {
                    binding.tvCountdown.setText(TimeUtils.millis2String(countdownMillis, "mm:ss"));
                    countdownHandler.sendEmptyMessageDelayed(0, COUNTDOWN_INTERVAL_MS);
                }
            }

        }

    };
    private NativeAdHelper popAdHelper;

    private void showPaySuccess(String goodsId) {
        AnalyticsEvents.recordEvent("pay_success", "支付成功");
        // The pay_success event is recorded even when an empty or unknown goods id means no dialog
        // follows.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        Vip.VipListBean vipListBean = findVipByGoodsId(goodsId);
        if (vipListBean == null) return;
        Bundle b = new Bundle();
        // A pop plan with popInfo gets the reward dialog. A pop plan without popInfo falls through
        // to the plain dialog, which shows the plan title.
        if (POP_FLAG.equals(vipListBean.getIsPop()) && popInfo != null) {
            b.putSerializable("popInfo", popInfo);
            // 弯道会员
            VipPaySuccessToRewardDialog.newInstance(b).showDialog(getSupportFragmentManager());
        } else {
            // vipmember会员（不是弯道会员）
            b.putString("vipTime", vipListBean.getTitle());
            VipPaySuccessDialog.newInstance(b).showDialog(getSupportFragmentManager());
        }

    }

    private Vip.VipListBean findVipByGoodsId(String goodsId) {
        // Scans vipList in order and returns the first plan with this goods id. It returns null
        // for an empty list, an empty id or no match.
        if (!CollectionUtils.isEmpty(vipList) && !TextUtils.isEmpty(goodsId)) {
            for (int i = 0; i < vipList.size(); i++) {
                if (goodsId.equals(vipList.get(i).getGoods_id())) {
                    return vipList.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Toasts only for the gold purchase (goods id "0"). Other failures are silent here.
     * onVipOrderError passes the goods id.
     */
    private void showOpenFailToast(String goodsId, String message) {
        if ("0".equals(goodsId)) {
            // An empty server message falls back to the default failure text.
            ToastUtils.showShort(TextUtils.isEmpty(message) ? "开通失败" : message);
        }
    }

    private void onPayAccepted(int userGold, String goodsId) {
        // On the gold purchase path, state is set as after a successful WeChat payment, with the
        // VIP flag stored before the finishing check.
        paySucceeded = true;
        pendingGoodsId = null;
        UserManager.getInstance().setVip(1);

        if (isFinishing()) {
            return;
        }
        binding.adContainer.setVisibility(View.GONE);
        showPaySuccess(goodsId);
        // Shows the gold balance returned with the order.
        binding.tvUserGold.setText(String.valueOf(userGold));
    }

    private void setPopSelected(boolean selected) {
        // startPay reads this flag to choose between popVip and the selected list item.
        popSelected = selected;
        binding.layoutPopVip.setBackgroundResource(selected ? R.drawable.shape_vip_item_pop_selected_bg : R.drawable.shape_vip_item_pop_unselected_bg);
    }

    @Override
    public void onVideoGold(Result<UserGoldBean> result) {
        if (result == null) return;
        if (result.isSuccess()) {
            // The claim time is stored before refreshing, so the countdown starts at the full lock
            // period.
            SPUtils.getInstance().put("act_vip_reward_video_time_stamp", System.currentTimeMillis());
            refreshRewardTimer();
            UserGoldBean userGoldBean = result.getData();
            if (userGoldBean != null) {
                binding.tvUserGold.setText(String.valueOf(userGoldBean.getUserGold()));
                DialogUtils.showGoldResultDialog(this,userGoldBean.getAddGold(),"领取成功，距离下次开启还有1小时");
            }
        } else {

            // On failure no claim time is stored, so the button state still comes from any earlier
            // claim.
            DialogUtils.showGoldResultDialog(this,0,result.getMessage());
        }
    }

    private void openCameraIfNeeded() {
        // The camera opens only when no CameraActivity is in the stack, and it receives the
        // "loginBean" extra from the launching intent.
        if (!ActivityUtils.isActivityExistsInStack(CameraActivity.class)) {
            // getIntent() still returns the launching intent, because onNewIntent does not replace
            // it.
            Intent intent = getIntent();
            if (intent == null) {
                ARouter.getInstance().build("/camera/CameraActivity").navigation();
            } else {
                Parcelable loginData = intent.getParcelableExtra("loginBean");
                ARouter.getInstance().build("/camera/CameraActivity").withParcelable("loginBean", loginData).navigation();
            }
        }
    }

    @Override
    public void onUserInfo(Result<User> r) {
        // User info replies are handled by the shared UserResultHandler.
        UserResultHandler.handle(this, r);
    }
}
