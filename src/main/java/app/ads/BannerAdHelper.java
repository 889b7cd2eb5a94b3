/*
 * Fills a banner container for one configured ad location. loadAd looks up the location's config
 * and picks one of three display paths by the entry's type, unless the user is ad-free or the
 * entry is missing or switched off. Express banners are fetched through TTAdSdk, and nested
 * listeners place their rendered view in the group. Image ads are drawn into the caller's
 * ImageView, and unified banners are added to the group at once and loaded in place. Failures go
 * through hideAd, which notifies the optional callback and sets the group GONE, while shown ads
 * call callback.show().
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ui.main.bean.AdConfigBean;

import java.util.List;

import app.common.AppDownloader;
import app.core.base.util.user.UserManager;
import app.core.base.util.image.ImageLoader;

public class BannerAdHelper {

    /**
     * Express ad most recently delivered to BannerLoadListener; each new delivery destroys the one
     * held here first, and destroy() releases it and clears the field.
     */
    TTNativeExpressAd expressAd;
    /**
     * Unified banner view created by the latest type 4 load; it stays a child of the group until
     * the next such load removes and destroys it.
     */
    private UnifiedBannerView bannerView;
    private String tag = BannerAdHelper.class.getSimpleName();
    /**
     * Optional and may be null; every use checks first. The listeners read this field when they
     * fire, so a callback set after loadAd still receives later events.
     */
    BannerAdCallback callback;

    /**
     * show() is called when an ad has loaded or been exposed, and hide() just before the group is
     * set GONE; show() itself does not change the group's visibility.
     */
    public interface BannerAdCallback {
        void show();

        void hide();
    }

    public void setCallback(BannerAdCallback callback) {
        this.callback = callback;
    }

    /**
     * The three early exits all hide the group. A config type other than 1 to 4 does nothing,
     * leaving the group and callback untouched. imageView is only used by types 2 and 3.
     */
    public void loadAd(Activity activity, String location, ViewGroup group, ImageView imageView) {

        if (UserManager.getInstance().isAdFree()) {
            hideAd(group);
            return;
        }

        AdConfigBean.AdListBean bean = AdConfigRepository.getAdBean(location);

        if (bean == null) {
            hideAd(group);
            return;
        }

        if (!bean.isShow()) {
            hideAd(group);
            return;
        }

        // 1: express banner, 2/3: own image ad, 4: unified banner view
        if (1 == bean.getType()) {
            loadExpressBanner(activity, bean.getId(), group);
        } else if (2 == bean.getType()) {
            // Types 2 and 3 load identically; the click handler set up in loadImageAd tells them
            // apart.
            loadImageAd(activity, bean, group, imageView);
        } else if (3 == bean.getType()) {
            loadImageAd(activity, bean, group, imageView);
        } else if (4 == bean.getType()) {
            loadBannerView(activity, bean.getId(), group);
        }
    }

    /**
     * Requests one express banner at full app screen width and a 6.4:1 aspect, both converted from
     * pixels to dp. On a 1080 px wide screen at density 3 that is 360 by about 56 dp. The result
     * arrives later in BannerLoadListener, which renders it and only then puts the view into
     * group.
     */
    private void loadExpressBanner(Activity activity, String pid, ViewGroup group) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(
                        SizeUtils.px2dp(ScreenUtils.getAppScreenWidth()),
                        SizeUtils.px2dp(ScreenUtils.getAppScreenWidth() / 6.4f)
                )
                .build();

        adNative.loadBannerExpressAd(adSlot, new BannerLoadListener(this, activity, group));

    }

    /**
     * Image success calls callback.show() and failure hides the group. The click handler reads
     * bean.getType() when tapped: type 2 opens the URL through the in-app web view route, and type
     * 3 passes the package and URL details to AppDownloader.
     */
    private void loadImageAd(Activity activity, AdConfigBean.AdListBean bean, ViewGroup group, ImageView imageView) {

        ImageLoader.load(bean.getImg(), imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Glide may hand in a null exception here.
                LogUtils.e(tag, "img加载失败: " + (e == null ? null : e.getMessage()));
                hideAd(group);
                // Returning false lets Glide continue its default failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                LogUtils.e(tag, "img加载成功");
                if (callback != null) {
                    callback.show();
                }
                // Returning false lets Glide set the image on imageView as usual.
                return false;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == bean.getType()) {
                    ARouter.getInstance().build("/main/CommonWebViewActivity")
                            .withString("url", bean.getUrl())
                            .navigation();
                } else if (3 == bean.getType()) {
                    AppDownloader.installOrDownloadApk(
                            activity,
                            bean.getApkpackagename(),
                            bean.getApkname(),
                            bean.getUrl(),
                            bean.getApkpackage()
                    );
                }
            }
        });
    }

    /**
     * Choosing a dislike reason hides the group; cancelling or merely showing the dislike dialog
     * changes nothing.
     */
    private void bindDislikeCallback(Activity activity, TTNativeExpressAd nativeAd, ViewGroup group) {
        nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                hideAd(group);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }


    /**
     * The view is added to group before loadAD, so it sits in the layout while loading.
     * callback.show() waits for onADExposure, while onNoAD and onADClosed hide the group.
     */
    private void loadBannerView(Activity activity, String pid, ViewGroup group) {
        // A banner view from an earlier call is taken out of the group and destroyed first.
        if (bannerView != null) {
            group.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, pid, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {

            }

            @Override
            public void onADExposure() {
                if (callback != null) {
                    callback.show();
                }
            }

            @Override
            public void onADClosed() {
                hideAd(group);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e("BannerAd", adError.getErrorMsg());
                // This result can arrive after the activity has begun finishing; its views are
                // then left alone.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                hideAd(group);
            }
        });
        group.addView(bannerView);
        bannerView.loadAD();
    }

    /**
     * Every failure and dislike path ends here: the callback is told first, then the group is set
     * GONE. No code in this class sets the group back to VISIBLE.
     */
    private void hideAd(ViewGroup group) {
        if (callback != null) {
            callback.hide();
        }
        group.setVisibility(View.GONE);
    }

    /**
     * Destroys the held express ad, clearing its reference, and the unified banner view if one was
     * created.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Receives the result of one loadExpressBanner request. It keeps the helper, activity and
     * group so that the nested render listener can reach them.
     */
    class BannerLoadListener implements TTAdNative.NativeExpressAdListener {

        final BannerAdHelper owner;
        final Activity activity;
        final ViewGroup group;

        BannerLoadListener(BannerAdHelper owner, Activity activity, ViewGroup group) {
            this.owner = owner;
            this.activity = activity;
            this.group = group;
        }

        @Override
        public void onError(int code, String message) {
            LogUtils.e("BannerAd", "onError: " + message);
            // An error reported after the activity starts finishing leaves the group untouched.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            owner.hideAd(group);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            LogUtils.e("BannerAd", "onNativeExpressAdLoad: ");
            // A null or empty list counts as no fill and hides the group.
            if (list == null || list.size() <= 0) {
                owner.hideAd(group);
                return;
            }
            // Only the first ad is used, which matches setAdCount(1). It replaces any earlier
            // express ad, which is destroyed first.
            if (owner.expressAd != null) {
                owner.expressAd.destroy();
            }
            owner.expressAd = list.get(0);

            owner.expressAd.setExpressInteractionListener(new BannerInteractionListener(this));

            // Dislike handling is bound before rendering, so it is in place once the view is
            // shown.
            owner.bindDislikeCallback(activity, owner.expressAd, group);

            // Rendering is asynchronous; the view enters the group only in onRenderSuccess.
            owner.expressAd.render();

        }

        /**
         * Reaches the helper, activity and group through the enclosing load listener.
         */
        class BannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

            final BannerLoadListener loadListener;

            BannerInteractionListener(BannerLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.e("BannerAd", "onAdClicked: ");

            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.e("BannerAd", "onAdShow: ");
                // Only the callback is told; the group's visibility is left as it is.
                if (loadListener.owner.callback != null) {
                    loadListener.owner.callback.show();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.e("BannerAd", "onRenderFail: ");
                if (loadListener.activity == null || loadListener.activity.isFinishing()) {
                    return;
                }
                loadListener.owner.hideAd(loadListener.group);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.e("BannerAd", "onRenderSuccess: ");
                if (loadListener.activity == null || loadListener.activity.isFinishing()) {
                    return;
                }
                // Clearing first leaves the group holding just the newly rendered ad view.
                loadListener.group.removeAllViews();
                loadListener.group.addView(view);
            }
        }
    }
}
