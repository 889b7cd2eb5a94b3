/*
 * Fills an ad container for one configured location. When no ad is shown, each path sets the group
 * to the visibility passed into loadAd, and the two SDK paths set it VISIBLE once a view renders.
 * Type 1 posts a NativeLoadTask, which requests a TTAdSdk express ad and renders it through
 * NativeLoadListener and NativeInteractionListener. Type 4 posts a NativeRenderTask that loads a
 * NativeExpressAD view, and types 2 and 3 draw an image into the caller's ImageView. The helper
 * keeps the latest ad of each SDK kind, so a new result destroys the old one and destroy() can
 * free both.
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
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ui.main.bean.AdConfigBean;

import java.util.List;

import app.common.AppDownloader;
import app.core.base.util.user.UserManager;
import app.core.base.util.image.ImageLoader;

public class NativeAdHelper {

    private String tag = NativeAdHelper.class.getSimpleName();

    public static final int FLAG_TOP = -1;
    public static final int FLAG_MIDDLE = -2;
    public static final int FLAG_BOTTOM = -3;

    int primaryFlag;
    int secondaryFlag;

    TTNativeExpressAd nativeAd;

    NativeExpressADView expressView;

    public NativeAdHelper(int primaryFlag, int secondaryFlag) {
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }

    /**
     * visibility is the state the group gets whenever no ad is shown, for example View.GONE to
     * collapse the slot or View.INVISIBLE to keep its space. hasDislike only matters for type 1. A
     * type other than 1 to 4 does nothing.
     */
    public void loadAd(String location, Activity activity, ViewGroup group, ImageView imageView, int visibility, boolean hasDislike) {
        if (UserManager.getInstance().isAdFree()) {
            applyVisibility(group, visibility);
            return;
        }

        AdConfigBean.AdListBean bean = AdConfigRepository.getAdBean(location);
        if (bean == null) {
            applyVisibility(group, visibility);
            return;
        }

        if (!bean.isShow()) {
            applyVisibility(group, visibility);
            return;
        }

        // 1: express ad, 2/3: own image ad, 4: native express view
        if (1 == bean.getType()) {
            postLoadExpress(activity, bean, group, visibility, hasDislike);
        } else if (2 == bean.getType()) {
            loadImageAd(activity, bean, group, imageView, visibility);
        } else if (3 == bean.getType()) {
            loadImageAd(activity, bean, group, imageView, visibility);
        } else if (4 == bean.getType()) {
            postRenderNative(activity, bean, group, visibility);
        }
    }

    /**
     * A null group ends the request silently, so nothing changes. Posting defers the SDK request
     * until the group's queue runs the task on the main thread.
     */
    private void postLoadExpress(Activity activity, AdConfigBean.AdListBean bean, ViewGroup group, int visibility, boolean hasDislike) {

        if (group == null) {
            return;
        }
        group.post(new NativeLoadTask(this, group, activity, bean, visibility, hasDislike));
    }

    /**
     * Bound only when hasDislike is true. Choosing a dislike reason gives the group the caller's
     * no-ad visibility, while cancelling or showing the dialog does nothing.
     */
    private void bindDislikeCallback(Activity activity, TTNativeExpressAd nativeAd, ViewGroup group, int visibility) {
        nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                applyVisibility(group, visibility);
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
     * A successful load leaves the group's visibility unchanged, so the image appears only if the
     * group is already visible; a failed load applies the caller's visibility. The click handler
     * checks the type when tapped: 2 opens the URL through the web view route, 3 passes the
     * package and URL details to AppDownloader.
     */
    private void loadImageAd(Activity activity, AdConfigBean.AdListBean bean, ViewGroup group, ImageView imageView, int visibility) {

        ImageLoader.load(bean.getImg(), imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Glide may pass a null exception here.
                LogUtils.e(tag, "onLoadFailed: " + (e == null ? null : e.getMessage()));
                applyVisibility(group, visibility);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                LogUtils.e(tag, "onResourceReady");
                // Returning false lets Glide put the image into imageView itself.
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
     * Defers creating the NativeExpressAD until the group's message queue runs the task on the
     * main thread.
     */
    private void postRenderNative(Activity activity, AdConfigBean.AdListBean bean, ViewGroup group, int visibility) {

        group.post(new NativeRenderTask(this, group, activity, bean, visibility));

    }

    /**
     * Carries one type 4 request's inputs. Its listener reaches them through the task reference.
     */
    class NativeRenderTask implements Runnable {

        final NativeAdHelper owner;
        final NativeExpressAD.NativeExpressADListener adListener;
        final ViewGroup group;
        final Activity activity;
        final AdConfigBean.AdListBean bean;
        final int visibility;

        NativeRenderTask(NativeAdHelper owner, ViewGroup group, Activity activity, AdConfigBean.AdListBean bean, int visibility) {
            this.owner = owner;
            // The listener only stores this reference. It reads group, activity and visibility
            // later in its callbacks, after the constructor has finished setting them.
            this.adListener = new NativeRenderListener(this);
            this.group = group;
            this.activity = activity;
            this.bean = bean;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            // Full width with automatic height lets the SDK size the view. A count of 1 asks for a
            // single view, which matches the list.get(0) in onADLoaded.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    bean.getId(), adListener);
            int count = 1;
            nativeExpressAD.loadAD(count);
        }

        /**
         * onADLoaded stores and renders the first view, onRenderSuccess places it, and render
         * failure or no fill applies the caller's visibility. Exposure, click, close and leaving
         * the app are ignored.
         */
        class NativeRenderListener implements NativeExpressAD.NativeExpressADListener {

            final NativeRenderTask task;

            NativeRenderListener(NativeRenderTask task) {
                this.task = task;
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Results arriving after the activity starts finishing change nothing.
                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }
                if (list == null || list.size() < 1) {
                    owner.applyVisibility(task.group, task.visibility);
                    return;
                }

                // Replaces any earlier view, which is destroyed first.
                if (owner.expressView != null) {
                    owner.expressView.destroy();
                }
                owner.expressView = list.get(0);

                // Rendering is asynchronous; the view is placed in the group in onRenderSuccess.
                owner.expressView.render();


            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.e("NativeExpressAD", "onRenderFail");
                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }
                owner.applyVisibility(task.group, task.visibility);

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.e("NativeExpressAD", "onRenderSuccess");
                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }
                // A null view is ignored and the group is left as it is.
                if (nativeExpressADView == null) {
                    return;
                }

                // Earlier ad views or other children are removed so only the new view remains.
                task.group.removeAllViews();
                task.group.addView(nativeExpressADView);
                // The group may have been hidden by an earlier no-ad result; the Pangle path in
                // NativeInteractionListener shows it too.
                task.group.setVisibility(View.VISIBLE);
            }


            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e("NativeExpressAD", "onNoAD: "+adError.getErrorMsg());
                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }
                owner.applyVisibility(task.group, task.visibility);

            }
        }
    }

    /**
     * Shared by every no-ad path and called through owner from the nested listeners; group must
     * not be null.
     */
    final void applyVisibility(ViewGroup group, int visibility) {
        group.setVisibility(visibility);
    }

    /**
     * Destroys the held express ad and express view when present; the fields still point at them
     * afterwards.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (expressView != null) {
            expressView.destroy();
        }
    }

    /**
     * Type 1 request. When run from the group's queue it builds the TTAdSdk slot, and it keeps the
     * caller's visibility and dislike choice for the listeners.
     */
    class NativeLoadTask implements Runnable {

        final ViewGroup group;
        final NativeAdHelper owner;
        final NativeLoadListener adListener;
        final Activity activity;
        final AdConfigBean.AdListBean bean;
        final int visibility;
        final boolean bindDislike;

        NativeLoadTask(NativeAdHelper owner, ViewGroup group, Activity activity, AdConfigBean.AdListBean bean, int visibility, boolean bindDislike) {
            this.owner = owner;
            this.group = group;
            this.activity = activity;
            this.bean = bean;
            // The listener is built before visibility and bindDislike are set, which works because
            // it reads them only in later callbacks.
            this.adListener = new NativeLoadListener(this);
            this.visibility = visibility;
            this.bindDislike = bindDislike;
        }

        @Override
        public void run() {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

            // Same 6.4:1 sizing as the banner helper. A 720 px wide screen at density 2 gives 360
            // by about 56 dp.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(bean.getId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(
                            SizeUtils.px2dp(ScreenUtils.getAppScreenWidth()),
                            SizeUtils.px2dp(ScreenUtils.getAppScreenWidth() / 6.4f)
                    )
                    .build();
            // The ad is requested as a banner express ad with the sizes above.
            adNative.loadBannerExpressAd(adSlot, adListener);
        }

        /**
         * Stores and renders the first returned ad; a load error applies the caller's no-ad
         * visibility.
         */
        class NativeLoadListener implements TTAdNative.NativeExpressAdListener {

            final NativeLoadTask task;

            NativeLoadListener(NativeLoadTask task) {
                this.task = task;
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.e("TTAD", "广告加载失败: " + message + " ,id: " + task.bean.getId());

                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }

                task.owner.applyVisibility(task.group, task.visibility);

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                LogUtils.e("TTAD", "广告加载成功: " + list.size());

                if (task.activity == null || task.activity.isFinishing()) {
                    return;
                }

                // An empty result gives the group the caller's visibility, as every no-ad path does.
                if (list == null || list.size() <= 0) {
                    task.owner.applyVisibility(task.group, task.visibility);
                    return;
                }

                // An earlier ad is destroyed before this one takes its place.
                if (task.owner.nativeAd != null) {
                    task.owner.nativeAd.destroy();
                }
                task.owner.nativeAd = list.get(0);

                // The interaction listener is attached before render() so the render result is
                // delivered to it.
                task.owner.nativeAd.setExpressInteractionListener(new NativeInteractionListener(this));

                if (task.bindDislike) {
                    task.owner.bindDislikeCallback(task.activity, task.owner.nativeAd, task.group, task.visibility);
                }

                task.owner.nativeAd.render();

            }
        }

        /**
         * Handles the render result of the stored ad. Clicks and shows are ignored.
         */
        class NativeInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

            final NativeLoadListener loadListener;

            NativeInteractionListener(NativeLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (loadListener.task.activity == null || loadListener.task.activity.isFinishing()) {
                    return;
                }
                // A render failure gives the group the caller's no-ad visibility.
                owner.applyVisibility(loadListener.task.group, loadListener.task.visibility);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (loadListener.task.activity == null || loadListener.task.activity.isFinishing()) {
                    return;
                }

                // The rendered view replaces any earlier children, and the group is made visible,
                // undoing any no-ad visibility applied before.
                loadListener.task.group.removeAllViews();
                loadListener.task.group.addView(view);
                loadListener.task.group.setVisibility(View.VISIBLE);
            }
        }
    }
}
