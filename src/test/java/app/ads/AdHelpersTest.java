package app.ads;

import static com.app.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import app.core.base.util.user.UserManager;
import server.StubServer;

/** The ad helpers as the app calls them, with the configuration the splash screen loads from the stub. */
@RunWith(RobolectricTestRunner.class)
public class AdHelpersTest {
    private StubServer server;
    private FragmentActivity activity;
    private FrameLayout group;
    private ImageView image;
    private final Map<String, Object[]> calls = TestBackend.calls();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        group = new FrameLayout(activity);
        image = new ImageView(activity);
        group.addView(image, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(group);
    }

    @After
    public void tearDown() {
        AdConfigRepository.clearCache();
        server.stop();
    }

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

    @Test
    public void aBannerLocationTurnedOffHidesItsContainer() {
        AdConfigRepository.setAdConfig(new Gson().fromJson(
                "{\"code\":0,\"data\":{\"adList\":[{\"position\":\"indexBottom\",\"show\":false,\"type\":2}]}}",
                new TypeToken<Result<AdConfigBean>>() {
                }.getType()));
        BannerAdHelper helper = new BannerAdHelper();
        helper.setCallback(recordingCallback());

        helper.loadAd(activity, "indexBottom", group, image);

        assertEquals(View.GONE, group.getVisibility());
        assertTrue(calls.containsKey("hide"));
    }

    @Test
    public void anOwnImageAdLoadsTheImageAndShows() {
        TestBackend.loadAdConfig();
        BannerAdHelper helper = new BannerAdHelper();
        helper.setCallback(recordingCallback());

        helper.loadAd(activity, "indexBottom", group, image);

        await(() -> calls.containsKey("show"));
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, group.getVisibility());
    }

    @Test
    public void aVipSeesNoAd() {
        TestBackend.loadAdConfig();
        UserManager.getInstance().setVip(1);

        new NativeAdHelper(0, 0).loadAd("indexPop", activity, group, image, View.GONE, false);

        assertEquals(View.GONE, group.getVisibility());
        assertNull(image.getDrawable());
    }

    @Test
    public void aRewardAdReportsTheRewardTypeBack() {
        TestBackend.loadAdConfig();
        AdSdkInitializer.init(activity, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        RewardAdHelper helper = new RewardAdHelper(activity);
        helper.setCallback(new RewardAdHelper.RewardAdCallback() {
            @Override
            public void onReward2(String adAction, String rewardType) {
                calls.put("onReward2", new Object[]{adAction, rewardType});
            }

            @Override
            public void onAdClose() {
                calls.put("onAdClose", new Object[0]);
            }
        });

        helper.loadRewardAd("signPopVideo", "8");

        await(() -> calls.containsKey("onAdClose"));
        assertEquals("8", calls.get("onReward2")[1]);
    }

    @Test
    public void theDownloadServiceWritesTheApkAndInstallsIt() {
        Intent intent = new Intent(activity, DownloadAppService.class)
                .putExtra("download_action", "action_download_apk")
                .putExtra("download_url", server.downloadUrl())
                .putExtra("download_package_name", "com.example.game");
        Robolectric.buildService(DownloadAppService.class, intent).create().startCommand(0, 1);

        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.example.game.apk");
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(32 * 1024, apk.length());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
