// STAND-IN for the Umeng share SDK (not the real SDK): only the platforms the app shares to.
package com.umeng.socialize.bean;

/** Share targets: WeChat friends and WeChat Moments. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
