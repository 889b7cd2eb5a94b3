// STAND-IN for the Umeng share SDK (not the real SDK): hands the image to WeChat with an ACTION_SEND
// intent (a content URI through utilcode's FileProvider). The listener gets onStart, then onResult once
// WeChat has been started, or onError when it cannot be (not installed, no image). WeChat reports
// nothing back through ACTION_SEND, so onCancel is never called.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.UriUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    /** Both platforms are WeChat's; the user picks friends or Moments in WeChat's own share screen. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("image/*")
                    .setPackage(WECHAT_PACKAGE)
                    .putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(image.file))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        if (listener != null) listener.onResult(platform);
    }
}
