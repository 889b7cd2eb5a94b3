/*
 * Launch screen that shows the agreement on first run, then fetches the ad config and app start
 * data and shows at most one splash ad before moving to the camera screen. Every path ends in
 * jumpToCamera: ad SDK callbacks, image load results, a 5 s or 6 s timeout message on
 * timeoutHandler, and a progress countdown that ticks every 50 ms. The ad shown depends on the
 * splash entry's type, and VIP users skip ads. The resumed flag makes navigation wait until the
 * activity is in the foreground, so an ad click that leaves the screen does not lose the jump.
 */
package com.ui.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.mier.camera.databinding.MainActivityStartBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.mier.common.net.bean.Result;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ui.camera.dialog.AgreeDialog;
import com.ui.main.bean.AdConfigBean;
import com.ui.main.bean.AppStart;
import com.ui.main.dialog.ClosePermissionDialog;
import com.ui.main.dialog.FirstPermissionDialog;

import app.ads.AdConfigRepository;
import app.ads.AdSdkInitializer;
import app.camera.common.CameraConfig;
import app.common.AdNativeLoader;
import app.common.AnalyticsEvents;
import app.common.AppDownloader;
import app.core.base.util.image.ImageLoader;
import app.core.base.util.user.UserManager;
import app.core.base.rx.RxSchedulers;
import app.splash.contract.SplashContract;
import app.splash.presenter.SplashPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity
    extends BaseActivity<SplashPresenter>
    implements SplashContract.View {

  private MainActivityStartBinding binding;

  @Override
  protected View getContentView() {
    binding = MainActivityStartBinding.inflate(getLayoutInflater());
    return binding.getRoot();
  }

  @Override
  protected void initPresenter() {
    presenter = new SplashPresenter();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the countdown and drops any pending timeout, so neither calls jumpToCamera on a
    // destroyed activity.
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
    }
    if (timeoutHandler != null) {
      timeoutHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void onBackPressed() {
    // 启动时不可返回
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Cleared while paused, so jumpToCamera defers instead of navigating from the background.
    resumed = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // resumed starts false, so the first onResume only sets it; later it is true here only when
    // jumpToCamera ran while paused and set it, so the deferred jump happens now.
    if (resumed) {
      jumpToCamera();
    }
    resumed = true;
  }

  @Override
  protected void initData() {
    // This is the same preference flag as on the request screen; it stays true until the agreement
    // is accepted.
    if (SPUtils.getInstance().getBoolean("isFirstShowAgreement", true)) {
      // show agree dialog
      agreeDialog.showDialog(getSupportFragmentManager());
    } else {
      // show splash ad
      startSplashAd();
    }

    // The current grant states are passed to the permission dialog as arguments under the
    // CameraConfig keys.
    boolean phoneStateGranted = PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE);
    boolean storageGranted = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Bundle arguments = new Bundle();
    arguments.putBoolean(CameraConfig.ParamKeys.phoneStateKey, phoneStateGranted);
    arguments.putBoolean(CameraConfig.ParamKeys.writeStorageKey, storageGranted);
    firstPermissionDialog = FirstPermissionDialog.newInstance(arguments);

    agreeDialog.setListener(new AgreeDialog.OnAgreeListener() {
      @Override
      public void onAgree() {
        // Marks an agreement made in this session, which lengthens the timeout to 6 s and delays
        // the SplashAD load by 1 s.
        agreed = true;
        SPUtils.getInstance().put("isFirstShowAgreement", false);
        startSplashAd();
      }
    });

    firstPermissionDialog.setListener(new FirstPermissionDialog.OnPermissionListener() {
      @Override
      public void onCancel() {
        // Declining opens a second dialog that either exits the app or shows the permission dialog
        // again.
        ClosePermissionDialog permissionDialog = ClosePermissionDialog.newInstance();
        permissionDialog.showDialog(getSupportFragmentManager());
        permissionDialog.setListener(new ClosePermissionDialog.OnCloseListener() {
          @Override
          public void onExit() {
            AppUtils.exitApp();
          }

          @Override
          public void onBack() {
            firstPermissionDialog.showDialog(getSupportFragmentManager());
          }
        });
      }

      @Override
      public void onConfirm() {
        // Confirm dismisses the dialog and starts the ad flow; adShown keeps a repeated call from
        // loading twice.
        firstPermissionDialog.dismiss();
        startSplashAd();
      }
    });
  }

  /**
   * 跳转到主页
   */
  public void jumpToCamera() {
    // The pending timeout is removed first, so the handler cannot fire a second jump.
    cancelTimeout();
    if (isFinishing()) {
      return;
    }

    // If paused, this only sets resumed, so the next onResume calls back here and navigates.
    // Example: the user taps the ad and leaves, and the countdown ends with resumed false. It is
    // set true, and returning runs onResume, which jumps.
    if (resumed) {
      // Ad views are removed before navigating, and finish drops this screen from the back stack.
      binding.adContainer.removeAllViews();
      ARouter.getInstance().build("/camera/CameraActivity").withFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
      finish();
    } else {
      resumed = true;
    }
  }

  /**
   * Countdown steps; at one step per 50 ms the bar fills in about 5 seconds.
   */
  private static final int MAX_PROGRESS = 100;

  private FirstPermissionDialog firstPermissionDialog;
  private AgreeDialog agreeDialog = AgreeDialog.newInstance();

  /**
   * True only after the agreement is accepted in this session, not on later launches.
   */
  private boolean agreed;
  private AdSlot adSlot;
  /**
   * Guards startSplashAd so the timeout and the ad loads run once, even if both the agreement and
   * the permission callbacks call it.
   */
  private boolean adShown;

  private void startSplashAd() {
    if (adShown) {
      return;
    }
    // 已同意用户协议时超时时间更长
    long defaultTimeout = agreed ? 6000L : 5000L;
    scheduleTimeout(defaultTimeout);
    // Any earlier countdown is disposed, so only the one started by the chosen ad can navigate.
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
    }
    // Both results return through onAdLoaded and onAppStartLoaded; the timeout set above covers a
    // reply that never comes.
    presenter.loadAd();
    presenter.loadAppStart();
    adShown = true;
  }
  private void cancelTimeout() {
    timeoutHandler.removeMessages(MSG_JUMP);
  }


  private void startProgressCountdown() {
    binding.progressLayout.setVisibility(View.VISIBLE);
    // intervalRange(1, 100, 0, 50 ms) emits 1 to 100 starting at once, so value 100 arrives after
    // 99 × 50 = 4950 ms and fills the bar.
    countdownDisposable = Observable.intervalRange(1, MAX_PROGRESS, 0, 50L, TimeUnit
        .MILLISECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Long>() {
      @Override
      public void accept(Long aLong) throws Exception {
        binding.skipProgress.setProgress(aLong.intValue());
        // The jump fires when the bar reaches 100, on the final emission.
        if (binding.skipProgress.getProgress() >= MAX_PROGRESS) {
          jumpToCamera();
        }
      }
    });

  }

  private Disposable countdownDisposable;

  /**
   * Same timing as startProgressCountdown but without showing the bar; only the last value, 100,
   * passes the check.
   */
  private void startCountdown() {
    countdownDisposable = Observable.intervalRange(1, MAX_PROGRESS, 0, 50L, TimeUnit
        .MILLISECONDS).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Long>() {
      @Override
      public void accept(Long aLong) throws Exception {
        if (aLong >= MAX_PROGRESS) {
          jumpToCamera();
        }
      }
    });
  }

  @Override
  protected void setLandscape(boolean isOpenLandscape) {
    super.setLandscape(false);
  }

  @Override
  protected void initListeners() {
    binding.skipProgress.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpToCamera();
      }
    });
    binding.vipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
          ARouter.getInstance().build("/user/OneKeyAuthActivity").withBoolean("openVip", true).navigation();
        } else {
          ARouter.getInstance().build("/user/OpenVipActivity").navigation();
        }
        finish();
      }
    });
    // Consumes taps so they do not reach the views beneath it.
    binding.touchBlocker.setOnClickListener(v -> {});
  }

  private static final int MSG_JUMP = 0;
  /**
   * Created on the main thread's looper, so jumpToCamera runs on the UI thread; scheduleTimeout
   * sends only MSG_JUMP.
   */
  Handler timeoutHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == MSG_JUMP) {
            jumpToCamera();
          }
        }
      };
  /**
   * Whether the activity is in the foreground; jumpToCamera also sets it to request a jump on the
   * next resume.
   */
  private boolean resumed;

  @Override
  public void onAppStartLoaded(Result<AppStart> result) {
    // Null or empty data leaves the stored values unchanged; failed results are ignored here.
    if (result == null) {
      return;
    }
    if (result.isSuccess()) {
      AppStart data = result.getData();
      if (data == null) {
        return;
      }
      // The server-provided URLs and the is_show_tan value are saved to the default preferences
      // under these keys.
      SPUtils.getInstance().put("bbsUrl", data.getBbs_across_url());
      SPUtils.getInstance().put("home_ad_url", data.getHome_ad_url());
      SPUtils.getInstance().put("private_agreement_url", data.getPrivate_agreement_url());
      SPUtils.getInstance().put("user_agreement_url", data.getUser_agreement_url());
      SPUtils.getInstance().put("agreement_url", data.getAgreement_url());

      SPUtils.getInstance().put("user_homepage_url", data.getUser_homepage_url());
      SPUtils.getInstance().put("follow_wechat_url", data.getFollow_wechat_url());
      SPUtils.getInstance().put("about_us_url", data.getAbout_us_url());

      SPUtils.getInstance().put("is_show_tan", data.getIs_show_tan());
    }
  }

  @Override
  public void onAdFailed() {
    // ad error
    jumpToCamera();
  }

  /**
   * 设置超时
   */
  private void scheduleTimeout(long timeMillis) {
    // Posts MSG_JUMP after the delay; cancelTimeout removes it once an ad is actually on screen.
    timeoutHandler.sendEmptyMessageDelayed(MSG_JUMP, timeMillis);
  }

  /**
   * 加载广点通开屏广告
   */
  private void loadGdtSplashAd(String codeId) {
    // The last argument, 5000, is the SDK fetch delay in ms. No ad or dismissal jumps, while
    // presentation only cancels the activity's timeout, so the SDK's own dismissal ends the ad.
    new SplashAD(this, codeId, new SplashADListener() {
      @Override
      public void onADDismissed() {
        if (isFinishing()) {
          return;
        }
        jumpToCamera();
      }

      @Override
      public void onADPresent() {
        if (isFinishing()) {
          return;
        }
        // From here the ad's dismissal, not the timeout, triggers navigation.
        cancelTimeout();
      }

      @Override
      public void onNoAD(AdError error) {
        if (isFinishing()) {
          return;
        }
        jumpToCamera();
      }

      @Override
      public void onADClicked() {
      }

      @Override
      public void onADExposure() {
      }

      @Override
      public void onADLoaded(long expireTimestamp) {
      }

      @Override
      public void onADTick(long millisUntilFinished) {
      }
    }, 5000).fetchAndShowIn(binding.adContainer);
  }

  /**
   * 广点通广告逻辑（延迟加载）
   */
  private void loadGdtAdDelayed(final String codeId) {
    // After a fresh agreement the load waits 1 s, and the 6 s timeout allows for that wait.
    if (agreed) {
      // 延迟1秒加载广点通广告
      ViewUtils.runOnUiThreadDelayed(new Runnable() {
        @Override
        public void run() {
          // The isFinishing check stops the load if the activity closed during the 1 s wait.
          if (null == SplashActivity.this || SplashActivity.this.isFinishing()) {
            return;
          }
          loadGdtSplashAd(codeId);
        }
      }, 1000);
    } else {
      loadGdtSplashAd(codeId);
    }
  }

  /**
   * 加载穿山甲广告（带初始化）
   */
  private void loadCsjAdWithInit(final AdSlot slot) {
    // The SDK is initialised on demand: an init failure goes straight to the camera, and success
    // loads the splash with the same slot.
    if (!TTAdSdk.isInitSuccess()) {
      AdSdkInitializer.init(getApplicationContext(), new TTAdSdk.InitCallback() {
        @Override
        public void fail(int code, String msg) {
          jumpToCamera();
        }

        @Override
        public void success() {
          loadCsjSplashAd(slot);
        }
      });
    } else {
      loadCsjSplashAd(slot);
    }
  }

  /**
   * 根据广告类型展示不同广告
   */
  private void showAdByType(int type, String codeId, String img, String url, String apkPackageName, String name,
                            long length) {
    // Types 1 and 4 use the two SDKs, and 2 and 3 show the configured image; any other value loads
    // nothing, leaving the timeout to navigate.
    if(1 == type) {
      loadCsjSplashSlot(codeId);
    } else if(2 == type) {
      showImageAd(type, codeId, img, url, apkPackageName, name, length);
    } else if (3 == type) {
      // APK广告
      showImageAd(type, codeId, img, url, apkPackageName, name, length);
    }else if(4 == type) {
      loadGdtAdDelayed(codeId);
    }
  }

  @Override
  public void onAdLoaded(Result<AdConfigBean> result) {
    // The result is handed to AdConfigRepository before the null check, so even a null result is
    // passed along.
    AdConfigRepository.setAdConfig(result);
    if (result == null) {
      // ad error
      jumpToCamera();
      return;
    }
    // A failed result or null data returns without jumping; the timeout scheduled in startSplashAd
    // then navigates.
    if (result.isSuccess()) {
      AdConfigBean data = result.getData();
      if (data == null) {
        return;
      }
      SPUtils.getInstance().put("showAdTime", data.getShow_ad_time());
      List<AdConfigBean.AdListBean> adList = data.getAdList();
      AdConfigBean.AdListBean splashAdBean = null;
      if (CollectionUtils.isNotEmpty(adList)) {
        // Takes the first entry whose position equals SPLASH_POSITION; later duplicates are
        // ignored.
        for (AdConfigBean.AdListBean adListBean : adList) {
          if (AdConfigRepository.SPLASH_POSITION.equals(adListBean.getPosition())) {
            splashAdBean = adListBean;
            break;
          }
        }
      }

      // VIP users skip the ad entirely; this is checked after the config and showAdTime are saved.
      if (UserManager.getInstance().isVip()) {
        jumpToCamera();
      } else {

        if (splashAdBean == null) {
          jumpToCamera();
          return;
        }
        // isShow false skips the ad; otherwise the entry's fields go to showAdByType.
        if (splashAdBean.isShow()) {
          showAdByType(splashAdBean.getType(), splashAdBean.getId(), splashAdBean.getImg(), splashAdBean.getUrl(), splashAdBean.getApkpackagename(), splashAdBean.getApkname(), splashAdBean.getApkpackage());
        } else {
          jumpToCamera();
        }
      }
    }
  }

  @Override
  protected void handleArguments(Bundle bundle) {
  }

  private void showImageAd(final int type, String codeId, String img, final String url, String apkPackageName, String name, long length) {
    //显示广告
    ImageLoader.load(img, binding.adImage, new RequestListener() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        LogUtils.e("SplashActivity", "图片加载失败: " + e.getMessage());
        // A failed image goes straight on; returning false lets Glide continue with its default
        // failure handling.
        jumpToCamera();
        return false;
      }

      @Override
      public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        LogUtils.e("SplashActivity", "图片加载成功: ");
        // Once the image is visible, the timeout is replaced by the 5 s progress countdown, which
        // the skip control shows.
        cancelTimeout();
        startProgressCountdown();
        return false;
      }
    });

    binding.adImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Type 2 opens the url in the web page screen, tagged action_splash_ad.
        if(2 == type) {
          ARouter.getInstance().build("/main/CommonWebViewActivity")
                  .withString("url", url)
                  .withString("action", "action_splash_ad")
                  .navigation();
        } else if(3 == type) {
          // 检查应用是否已安装
          if (AppUtils.isAppInstalled(apkPackageName)) {
            AppUtils.launchApp(apkPackageName);
          } else {
            // The expected file is the package name plus .apk in the app's external Downloads
            // folder.
            String apkPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + apkPackageName + ".apk";
            // 检查本地APK文件是否存在
            if (FileUtils.isFileExists(apkPath) && FileUtils.getFileByPath(apkPath).length() == length) {
              // Reached only when the file exists and its size equals length, so a partial
              // download is not installed.
              AppUtils.installApp(apkPath);
            } else {
              // Otherwise the download starts and the splash moves on to the camera without
              // waiting.
              AppDownloader.downloadApk(SplashActivity.this, apkPackageName, name, url, length);
              jumpToCamera();
            }
          }
        }
      }
    });
  }

  private void loadCsjSplashSlot(String codeId) {
    // Image size is in pixels: the full width and the screen height minus 80 dp; the express size
    // is the same area in dp. Example at density 3 with a 1080 × 2340 screen: 80 dp is 240 px,
    // which gives 1080 × 2100 px and 360 × 700 dp.
    adSlot =
        new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(ScreenUtils.getAppScreenWidth(),
                ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(80))//单位像素
            //单位dp
            .setExpressViewAcceptedSize(
                SizeUtils.px2dp(ScreenUtils.getAppScreenWidth()),
                SizeUtils.px2dp(
                    ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(80)))
            .build();
    loadCsjAdWithInit(adSlot);
  }

  /**
   * 加载穿山甲开屏广告
   */
  private void loadCsjSplashAd(AdSlot slot) {
    TTAdNative ttAdNative =
        AdNativeLoader.getInstance(this).getAdNative();
    // Without a native loader no SDK ad can load, so skip to the camera.
    if (ttAdNative == null) {
      jumpToCamera();
      return;
    }
    // 3500 is the SDK load timeout in ms, shorter than the 5 s or 6 s fallback.
    ttAdNative.loadSplashAd(
        slot,
        new TTAdNative.CSJSplashAdListener() {
          @Override
          public void onSplashLoadSuccess() {
          }

          @Override
          public void onSplashLoadFail(CSJAdError error) {
            // Failures are logged under ad_request with the slot's code id and the error code,
            // then the splash moves on; a null error skips only the logging.
            if (error != null) {
              HashMap<String, Object> params = new HashMap<>();
              params.put("splash_error", slot.getCodeId() + " code:" + error.getCode());
              AnalyticsEvents.recordEventWithParams("ad_request", params);
              LogUtils.e("onError()->" + error.getCode() + " " + error.getMsg());
            }
            jumpToCamera();
          }

          @Override
          public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            if (error != null) {
              HashMap<String, Object> params = new HashMap<>();
              params.put("splash_error", slot.getCodeId() + " code:" + error.getCode());
              AnalyticsEvents.recordEventWithParams("ad_request", params);
              LogUtils.e("onError()->" + error.getCode() + " " + error.getMsg());
            }
            jumpToCamera();
          }

          @Override
          public void onSplashRenderSuccess(CSJSplashAd ad) {
            // Success is logged under ad_request with the code id before the view is checked.
            HashMap<String, Object> params = new HashMap<>();
            params.put("splash_load", slot.getCodeId());
            AnalyticsEvents.recordEventWithParams("ad_request", params);
            LogUtils.e("开屏广告请求成功()->");
            if (ad == null) {
                return;
            }
            //获取SplashView
            View splashView = ad.getSplashView();
            // A missing view or a closing activity falls back to the camera screen.
            if (splashView == null || binding.adContainer == null || isFinishing()) {
              jumpToCamera();
            } else {
                binding.adContainer.removeAllViews();
                //把获取分splashView添加到容器中
                binding.adContainer.addView(splashView);
              //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
              ad.hideSkipButton();
                // The SDK's skip button is hidden, so the activity's timeout is cancelled and its
                // own 5 s progress bar, tapped to skip, takes over.
                cancelTimeout();
                startProgressCountdown();
            }
            // This listener only logs; closing the ad does not navigate, the progress countdown
            // does.
            ad.setSplashAdListener(
                new CSJSplashAd.SplashAdListener() {
                  @Override
                  public void onSplashAdShow(CSJSplashAd ad) {
                    LogUtils.d(tag, "onSplashAdShow");
                  }

                  @Override
                  public void onSplashAdClick(CSJSplashAd ad) {
                    LogUtils.d(tag, "onSplashAdClick");
                  }

                  @Override
                  public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    LogUtils.d(tag, "onSplashAdClose");
                  }
                });
            //下载类型的广告
            if (ad.getInteractionType() == 4) {
              ad.setDownloadListener(
                  new TTAppDownloadListener() {
                    // Set on the first onDownloadActive call.
                    boolean hasShow = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(
                        long totalBytes, long currBytes, String fileName, String appName) {
                      if (!hasShow) {
                        hasShow = true;
                      }
                    }

                    @Override
                    public void onDownloadPaused(
                        long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(
                        long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                  });
            }
          }
        },
        3500);
  }

}
