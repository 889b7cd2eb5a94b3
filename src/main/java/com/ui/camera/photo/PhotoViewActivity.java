/*
 * A full-screen pager that shows a list of Picture items handed over in the launch extras.
 * handleArguments reads the list and the starting index, and finishes the activity when the list
 * is missing or empty. initView then builds one PhotoViewFragment per picture, opens the pager at
 * the starting index and requests user info, whose shareGold becomes the arguments of both
 * share-success dialogs. The delete button removes the current file and announces its index on the
 * "delPic" bus. The two share buttons send the current file to WeChat friends or Moments through
 * one ShareAction. A successful share sets shareCompleted, and onRestart uses that flag to show
 * the matching success dialog once the user comes back.
 */
package com.ui.camera.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.mier.camera.databinding.ActPhotoviewBinding;
import com.base.BaseActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mier.common.net.bean.Result;
import com.ui.camera.dialog.ShareSuccessAlreadyLoginDialog;
import com.ui.camera.dialog.ShareSuccessNoLoginDialog;
import com.ui.camera.photo.adapter.PhotoViewAdapter;
import com.ui.camera.photo.bean.Picture;
import com.ui.main.bean.Sign;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.user.mvp.contract.ResultHandler;
import app.user.contract.UserContract;
import app.user.presenter.UserPresenter;
import app.core.base.util.user.UserManager;
import app.common.AnalyticsEvents;
import app.common.DialogUtils;
import app.camera.common.CameraConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/camera/PhotoViewActivity")
public class PhotoViewActivity extends BaseActivity<UserPresenter> implements UserContract.View {
    /**
     * Set only in handleArguments; currentPosition is always an index into this list.
     */
    private List<Picture> pictures;

    /**
     * A 0-based index that starts from the "position" extra (default 0) and is updated by
     * onPageSelected; the title shows it 1-based.
     */
    private int currentPosition;

    private List<Fragment> fragments;

    private PhotoViewAdapter adapter;

    private ActPhotoviewBinding binding;

    /**
     * True only between a share's onResult and the next onRestart, which consumes it; onStart,
     * onError and onCancel of the share listener reset it.
     */
    private boolean shareCompleted;
    private ShareSuccessNoLoginDialog noLoginShareDialog;
    private ShareSuccessAlreadyLoginDialog loggedInShareDialog;

    /**
     * Keeps the order of pictures, so a pager index equals a list index; each fragment receives
     * its Picture under the "picture" argument key.
     */
    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            PhotoViewFragment fragment = new PhotoViewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("picture", pictures.get(i));
            fragment.setArguments(bundle);
            list.add(fragment);
        }
        return list;
    }

    private void updateTitle() {
        String name = pictures.get(currentPosition).getPhotoName();
        // For example, the third of five pictures named "A" shows "A 3/5"; without a name it shows
        // "3/5".
        if (StringUtils.isEmpty(name)) binding.titleBar.setTitle((currentPosition + 1) + "/" + pictures.size());
        else binding.titleBar.setTitle(name + " " + (currentPosition + 1) + "/" + pictures.size());

        String url = pictures.get(currentPosition).getOriginalUrl();
        // The bottom bar is hidden for items without a path and for items ending in ".mp4"; for
        // example, "clip.mp4" hides it and "a.jpg" shows it. The check is case-sensitive, so
        // ".MP4" keeps the bar visible.
        if (StringUtils.isEmpty(url)) binding.bottomBar.setVisibility(View.GONE);
        else if (url.endsWith(".mp4")) binding.bottomBar.setVisibility(View.GONE);
        else binding.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getContentView() {
        binding = ActPhotoviewBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    protected void initPresenter() {
        presenter = new UserPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMShareAPI resources held for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from WeChat. Clearing the flag first means a later
        // restart without a new share shows nothing.
        if (shareCompleted) {
            shareCompleted = false;
            // The dialog is shown 500 ms later through the shareMoments view's handler. Login
            // state is checked when that delayed call runs, not when the share finished.
            binding.shareMoments.postDelayed(()->{
                if(StringUtils.isEmpty(UserManager.getInstance().getToken()))
                    noLoginShareDialog.showDialog(getSupportFragmentManager());
                else loggedInShareDialog.showDialog(getSupportFragmentManager());
            },500);


        }
    }

    @Override
    protected void initView() {
        // Without pictures the activity is closing: there is nothing to show.
        if (isFinishing()) {
            return;
        }
        // pictures and currentPosition come from handleArguments, so they must already be set here.
        updateTitle();
        // Both dialogs are created up front so that onUserInfoLoaded can give them arguments
        // before either is shown.
        noLoginShareDialog = new ShareSuccessNoLoginDialog();
        loggedInShareDialog = new ShareSuccessAlreadyLoginDialog();
        // A single ShareAction serves both share buttons; each click sets new media and a new
        // platform on it.
        shareAction = new ShareAction(this);

        fragments = createFragments();
        adapter = new PhotoViewAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(adapter);
        // Title updates otherwise come only from onPageSelected, which is why updateTitle was
        // called explicitly above for the starting page.
        binding.viewPager.setCurrentItem(currentPosition);
        // The user info request supplies shareGold for the success dialogs (any type but 0 answers
        // through onUserInfoLoaded).
        presenter.loadUserInfo(1);
    }

    @Override
    protected void initListeners() {
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps delete and share acting on the picture that is currently visible.
                currentPosition = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.delete.setOnClickListener((v) -> {

            DialogUtils.showMessageDialog("是否删除当前图片？", (dialog, which) -> {
                // The position is read when the user confirms, not when the delete button was
                // pressed.
                Picture picture = pictures.get(currentPosition);
                if (picture == null) return;
                String url = picture.getOriginalUrl();
                if (StringUtils.isEmpty(url)) return;

                dialog.dismiss();
                // The original URL is used as a local file path. On success the deleted index is
                // posted on "delPic" and the viewer closes instead of rebuilding the pager. On
                // failure a toast is shown and the viewer stays open.
                if (FileUtils.delete(url)) {
                    LiveEventBus.get("delPic", Integer.class).post(currentPosition);
                    finish();
                    ToastUtils.showShort("删除成功");
                } else {
                    ToastUtils.showShort("删除失败，请检查权限是否正常开启");
                }


            });

        });


        binding.shareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Checking whether WeChat is installed first avoids starting a share that has no
                // target app.
                if (!AppUtils.isAppInstalled(CameraConfig.WeChatConstants.wechatPackageName)) {
                    ToastUtils.showShort("请安装微信");
                    return;
                }

                String imageUrl = pictures.get(currentPosition).getOriginalUrl();
                if (StringUtils.isEmpty(imageUrl)) return;
                // The local file provides the shared image, and the same UMImage also serves as
                // its own thumbnail.
                shareImage = new UMImage(PhotoViewActivity.this, new File(imageUrl));
                shareImage.setThumb(shareImage);

                shareAction.withMedia(shareImage);
                HashMap<String, Object> map = new HashMap<>();
                map.put("share_wx", "微信好友");
                // Both share buttons record "app_share"; the parameter key ("share_wx" here,
                // "share_pyq" for Moments) tells the two targets apart.
                AnalyticsEvents.recordEventWithParams("app_share", map);
                if (shareImage == null) return;
                // shareListener receives the outcome of the share, which drives shareCompleted and
                // the reward request.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
        });

        binding.shareMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                if (!AppUtils.isAppInstalled(CameraConfig.WeChatConstants.wechatPackageName)) {
                    ToastUtils.showShort("请安装微信");
                    return;
                }
                String imageUrl = pictures.get(currentPosition).getOriginalUrl();
                if (StringUtils.isEmpty(imageUrl)) return;
                shareImage = new UMImage(PhotoViewActivity.this, new File(imageUrl));
                shareImage.setThumb(shareImage);
                shareAction.withMedia(shareImage);
                HashMap<String, Object> map = new HashMap<>();
                map.put("share_pyq", "朋友圈");
                AnalyticsEvents.recordEventWithParams("app_share", map);
                if (shareImage == null) return;
                // This matches the friend share apart from the analytics key and the Moments
                // platform.
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();

            }
        });
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // The cast is unchecked, so the "pictureList" extra must be a serialized
            // List<Picture>. Without that key, pictures stays null and the check below finishes
            // the activity.
            if (bundle.containsKey("pictureList"))
                pictures = (List<Picture>) bundle.getSerializable("pictureList");
            currentPosition = bundle.getInt("position", 0);
        }
        // Calling finish here makes isFinishing true by the time initView runs, so the views are
        // never built for an empty list.
        if (pictures == null || pictures.isEmpty()) {
            ToastUtils.showShort("无法查看大图");
            finish();
        }


    }

    @Override
    public void onGoldLoaded(Result<UserGoldBean> result, String message) {
        // These callbacks hand the result to ResultHandler and do nothing else on this screen.
        ResultHandler.handleGoldLoaded(this, result, message);

    }

    @Override
    public void onUserRefreshed(Result<User> result) {
        ResultHandler.handleUserRefreshed(this, result);
    }

    @Override
    public void onSignInLoaded(Result<Sign> result) {
        ResultHandler.handleSignInLoaded(this, result);
    }

    @Override
    public void onUserLoaded(Result<User> result) {
        ResultHandler.handleUserUpdated(this, result);
    }

    @Override
    public void onUserInfoLoaded(Result<User> result) {
        // A null result or null user leaves both dialogs without arguments.
        if (result == null) return;
        User user = result.getData();
        if (user != null) {
            int shareGold = user.getShareGold();
            Bundle bundle = new Bundle();
            bundle.putInt("shareGold", shareGold);
            noLoginShareDialog.setArguments(bundle);
            // Both dialogs receive the same Bundle instance, holding the shareGold value under
            // "shareGold".
            loggedInShareDialog.setArguments(bundle);
        }
    }
    /**
     * Assigned in initView and then reused by both share buttons.
     */
    private ShareAction shareAction;

    /**
     * Rebuilt on each share click from the current picture's file.
     */
    private UMImage shareImage;
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            shareCompleted = false;

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Completion is recorded even for logged-out users, so they still see a success
            // dialog. Only the presenter.shareMission report requires a token.
            shareCompleted = true;
            if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                return;
            }
            presenter.shareMission();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareCompleted = false;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareCompleted = false;

        }
    };
}
