/*
 * Runs a main-thread timer that asks BannerAdHelper to load a banner every minute, making the
 * wrapper visible when show is called and collapsing it on hide.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 定时出现的底部banner：每隔一段时间加载一次，有广告时显示外层布局
 */
public class InteractionAdHelper {
    static final long INTERVAL_MILLIS = 60_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerAdHelper bannerAdHelper = new BannerAdHelper();
    private boolean destroyed;

    public void scheduleAd(String location, Activity activity, ViewGroup container, ImageView adImage, View wrapper) {
        // Clears earlier posts, so calling scheduleAd again restarts the cycle instead of running
        // two loops side by side.
        handler.removeCallbacksAndMessages(null);
        // 加载时保留大小，图片才能加载
        wrapper.setVisibility(View.INVISIBLE);
        bannerAdHelper.setCallback(new BannerAdHelper.BannerAdCallback() {
            @Override
            public void show() {
                container.setVisibility(View.VISIBLE);
                wrapper.setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                wrapper.setVisibility(View.GONE);
            }
        });
        // The first load happens one full interval after scheduling, not immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 页面不可见时跳过这一次
                if (!destroyed && !activity.isFinishing()) {
                    bannerAdHelper.loadAd(activity, location, container, adImage);
                }
                // Reposts even when the load was skipped, so the loop keeps ticking until
                // destroy() removes it; setDestroyed(true) only pauses loading.
                handler.postDelayed(this, INTERVAL_MILLIS);
            }
        }, INTERVAL_MILLIS);
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        bannerAdHelper.destroy();
    }
}
