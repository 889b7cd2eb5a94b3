/*
 * Robolectric tests that drive the ad helpers and the APK download service against a StubServer
 * started by TestBackend. Each test sets up ad positions either from the server through
 * TestBackend.loadAdConfig or from an inline JSON result through configure. It then checks
 * container visibility, child views, or callbacks recorded in the shared calls map. await polls
 * until asynchronous work has finished, and tearDown clears the cached config and stops the server
 * so one test's state does not reach the next.
 */
package app.ads;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.app.TestBackend;
import com.app.mier.camera.service.DownloadAppService;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.mier.common.net.bean.Result;
import com.ui.main.bean.AdConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import app.common.AdNativeLoader;
import app.core.base.util.user.UserManager;
import server.StubServer;

/** The ad helpers as the app calls them, with the configuration the splash screen loads from the stub. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    /**
     * Started in setUp and stopped in tearDown around every test.
     */
    private StubServer server;
    private FragmentActivity activity;
    private FrameLayout group;
    private ImageView image;
    /**
     * Taken from TestBackend.calls; callbacks record their name and arguments here, and tests poll
     * it with await.
     */
    private final Map<String, Object[]> calls = TestBackend.calls();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Clears shared preferences so values written by one test do not carry into the next.
        SPUtils.getInstance().clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        group = new FrameLayout(activity);
        image = new ImageView(activity);
        // The image sits inside group at 320 by 50 pixels, so the helpers get both a container and
        // an image slot.
        group.addView(image, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(group);
    }

    @After
    public void tearDown() {
        // The repository keeps its config between calls, so clearing it stops one test's configure
        // from deciding the next test.
        AdConfigRepository.clearCache();
        server.stop();
    }

    /**
     * Builds a callback that only records show or hide in calls, so tests can check which one
     * fired.
     */
    private BannerAdHelper.BannerAdCallback recordingCallback() {
        return new BannerAdHelper.BannerAdCallback() {
            @Override
            public void show() {
                calls.put("show", new Object[0]);
            }

            @Override
            public void hide() {
                calls.put("hide", new Object[0]);
            }
        };
    }

    /**
     * Builds a one-entry ad list as JSON and parses it with Gson into a Result of AdConfigBean,
     * skipping the network. For example, ("indexBottom", false, 2) gives
     * {"code":0,"data":{"adList":[{"position":"indexBottom","show":false,"type":2}]}}. The
     * TypeToken keeps the generic type for Gson.
     */
    private static void configure(String position, boolean show, int type) {
        AdConfigRepository.setAdConfig(new Gson().fromJson(
                "{\"code\":0,\"data\":{\"adList\":[{\"position\":\"" + position + "\",\"show\":" + show + ",\"type\":" + type + "}]}}",
                new TypeToken<Result<AdConfigBean>>() {
                }.getType()));
    }

    @Test
    public void aBannerLocationTurnedOffHidesItsContainer() {
        configure("indexBottom", false, 2);
        BannerAdHelper helper = new BannerAdHelper();
        helper.setCallback(recordingCallback());

        helper.loadAd(activity, "indexBottom", group, image);

        // Checked right after loadAd without await, so a turned-off position must hide its
        // container synchronously.
        assertEquals(View.GONE, group.getVisibility());
        assertTrue(calls.containsKey("hide"));
    }

    @Test
    public void anOwnImageAdLoadsTheImageAndShows() {
        TestBackend.loadAdConfig();
        BannerAdHelper helper = new BannerAdHelper();
        helper.setCallback(recordingCallback());

        helper.loadAd(activity, "indexBottom", group, image);

        // The image loads asynchronously, so the test waits for show before checking the drawable.
        await(() -> calls.containsKey("show"));
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, group.getVisibility());
    }

    @Test
    public void aBannerViewLoadedAgainReplacesTheEarlierOneInTheContainer() {
        // The test expects this type, with show true, to produce a UnifiedBannerView.
        configure("indexBottom", true, 4);
        BannerAdHelper helper = new BannerAdHelper();

        helper.loadAd(activity, "indexBottom", group, image);
        helper.loadAd(activity, "indexBottom", group, image);
        // Runs pending main-looper tasks so both loads have finished before counting.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Only UnifiedBannerView children are counted, leaving out the image, so two loads must
        // leave exactly one banner.
        int banners = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            banners += group.getChildAt(i) instanceof UnifiedBannerView ? 1 : 0;
        }
        assertEquals(1, banners);
    }

    @Test
    public void aNativeAdShowsItsHiddenContainerAndALaterLoadDestroysTheEarlierAd() {
        initAdSdk();
        configure("indexPop", true, 1);
        // Starting hidden shows that a successful load makes the container visible by itself.
        group.setVisibility(View.GONE);
        NativeAdHelper helper = new NativeAdHelper(0, 0);

        helper.loadAd("indexPop", activity, group, image, View.GONE, false);
        // Success means the container's single child is a new ad view, not the image.
        await(() -> group.getChildCount() == 1 && group.getChildAt(0) != image);
        assertEquals(View.VISIBLE, group.getVisibility());

        // Switching the same position to type 4 makes the helper expose its ad through
        // expressView.
        configure("indexPop", true, 4);
        helper.loadAd("indexPop", activity, group, image, View.GONE, false);
        await(() -> helper.expressView != null && group.getChildAt(0) == helper.expressView);
        NativeExpressADView first = helper.expressView;
        // A third load, with the first view remembered, checks that the helper replaces that view
        // instead of reusing it.
        helper.loadAd("indexPop", activity, group, image, View.GONE, false);
        await(() -> helper.expressView != first && group.getChildAt(0) == helper.expressView);
        // The replaced ad view has no children left, which the test takes as proof that it was
        // destroyed.
        assertEquals(0, first.getChildCount());
    }

    /**
     * Initialises the ad SDK with empty callbacks; no test waits on success or fail.
     */
    private void initAdSdk() {
        AdSdkInitializer.init(activity, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
    }

    @Test
    public void aVipSeesNoAd() {
        TestBackend.loadAdConfig();
        UserManager.getInstance().setVip(1);

        new NativeAdHelper(0, 0).loadAd("indexPop", activity, group, image, View.GONE, false);

        // Checked without waiting, so the VIP check must stop the load before any asynchronous
        // work starts.
        assertEquals(View.GONE, group.getVisibility());
        assertNull(image.getDrawable());
    }

    @Test
    public void aRewardAdReportsTheRewardTypeBack() {
        TestBackend.loadAdConfig();
        initAdSdk();
        RewardAdHelper helper = new RewardAdHelper(activity);
        helper.setCallback(new RewardAdHelper.RewardAdCallback() {
            @Override
            public void onReward(String adAction, String rewardType) {
                calls.put("onReward", new Object[]{adAction, rewardType});
            }

            @Override
            public void onAdClose() {
                calls.put("onAdClose", new Object[0]);
            }
        });

        // "8" is the reward type and must come back unchanged as the second onReward argument.
        helper.loadRewardAd("signPopVideo", "8");

        // Waits for the close callback; onReward must have been recorded by then, or get would
        // return null and the index access would throw.
        await(() -> calls.containsKey("onAdClose"));
        assertEquals("8", calls.get("onReward")[1]);

        // The next screen's reward ads are loaded for that screen, not for this one.
        FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each activity gets its own ad-native object from AdNativeLoader.
        assertNotSame(AdNativeLoader.getInstance(activity).getAdNative(), AdNativeLoader.getInstance(next).getAdNative());
    }

    @Test
    public void theDownloadServiceWritesTheApkAndInstallsIt() {
        // The extras give the action, the server's download URL, and a package name that becomes
        // the APK file name.
        Intent intent = new Intent(activity, DownloadAppService.class)
                .putExtra("download_action", "action_download_apk")
                .putExtra("download_url", server.downloadUrl())
                .putExtra("download_package_name", "com.example.game");
        Robolectric.buildService(DownloadAppService.class, intent).create().startCommand(0, 1);

        // The expected file is the package name plus ".apk" in the app's external Downloads
        // directory.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.example.game.apk");
        // The install activity starts only after the download finishes, so waiting for it also
        // waits for the file.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        // The server sends 32 * 1024 = 32768 bytes, and the file must be exactly that long.
        assertEquals(32 * 1024, apk.length());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The started intent carries the APK MIME type, which marks it as an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
