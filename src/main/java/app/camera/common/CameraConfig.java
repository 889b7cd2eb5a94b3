/*
 * Holds the camera app's shared constants: string keys for passing parameters, naming events and
 * tracking downloads, numeric codes and options, sound and font paths, and a list of camera skins.
 * The nested classes only group static fields and have no methods or instance state. The static
 * initializer at the end fills skinList with eleven CameraSkin entries in a fixed order. Each
 * entry gets a thumbnail drawable and a description, and every entry except the first also gets an
 * original image. That block runs once, when CameraConfig itself is first initialized. Each nested
 * class is initialized separately, so reading only its constants does not build the skin list.
 */
package app.camera.common;

import com.app.mier.camera.R;
import com.ui.camera.bean.CameraSkin;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the values are shared by the whole process. Any code that reassigns a
 * field that is not final changes it for every reader.
 */
public class CameraConfig {
    /**
     * This field is not final, so it can be changed at run time. Counted from zero, 5 is the
     * position of skin_5, the sixth skin added in the static block below.
     */
    public static int defaultSkinIndex = 5;
    //相机皮肤
    public static List<CameraSkin> skinList;

    /**
     * Two action strings with different values. Code that matches an incoming action against these
     * fields compares the string values, so the two must stay distinct.
     */
    public static class PermissionKeys {
        public static final String permissionAction = "getPermission";
        public static final String cameraPermissionAction = "getCameraPermission";
    }

    public static class DefaultKeys {
        /**
         * The default is the string "0", not the number 0. A caller comparing against it must
         * compare strings.
         */
        public static final String defaultValue = "0";
    }

    /**
     * 状态码相关
     */
    public static class StatusKeys {
        /**
         * Integer codes and string codes sit side by side here. A check must use the type of the
         * field it matches: 0 and 1 are ints, while 7, 8 and 9 are strings and will not equal the
         * ints 7, 8 or 9.
         */
        public static final int statusZero = 0, statusOne = 1;
        public static final String statusSeven = "7", statusEight = "8", statusNine = "9";
    }

    /**
     * 下载相关的Key值
     */
    public static class DownloadKeys {
        //下载的路径
        public static final String downloadUrlKey = "download_url";
        //下载的任务标识
        public static final String downloadActionKey = "download_action";
        //下载apk
        public static final String actionDownloadApk = "action_download_apk";
        //下载apk的包名
        public static final String downloadPackageNameKey = "download_package_name";
        //下载的APK的名字
        public static final String downloadApkNameKey = "download_apk_name";
        //下载的APK的大小
        public static final String downloadApkLengthKey = "download_apk_length";
        //恢复全部任务
        public static final String resumeAllTask = "resume_all_task";
        //暂停任务
        public static final String actionDownloadPause = "action_download_pause";
        //下载任务ID
        public static final String downloadTaskIdKey = "download_task_id";
    }

    /**
     * 广告展示的时间戳
     */
    public static class TimestampKeys {
        /**
         * hourInMillis below is multiplied in int arithmetic and then widened to long: 1000 * 60 *
         * 60 = 3,600,000, which is well under the int maximum of 2,147,483,647. A product above
         * that limit would need a long operand to avoid overflow.
         */
        public static final int optionOne = 1, optionTwo = 2, optionThree = 3, optionFour = 4;
        //一小时的毫秒数
        public static final long hourInMillis = 1000 * 60 * 60;
        //插屏广告时间戳
        public static final String interactionAdShowTimeKey = "interaction_ad_show_time_stamp";
        //ActVip的激励视频时间戳
        public static final String vipRewardVideoTimeKey = "act_vip_reward_video_time_stamp";
    }

    /**
     * These fields are not final, unlike most groups here, so an assignment anywhere changes the
     * mode value every reader sees. The numbering skips 4 and 5.
     */
    public static class CameraModes {
        public static int modeOne = 1, modeTwo = 2, modeThree = 3,
                modeSix = 6, modeSeven = 7;
    }

    /**
     * 存放音频与字体
     */
    public static class SoundPaths {
        /**
         * Relative paths keep the exact letter case of each file name (Sniping and Shooting are
         * capitalised), so a case-sensitive lookup must use them exactly as written.
         */
        public static final String takePhotoSound = "sound/takePhoto.mp3";
        public static final String exposureSound = "sound/exposure.wav";
        public static final String zoomSound = "sound/zoom.mp3";
        public static final String snipingSound = "sound/Sniping.mp3";
        public static final String shootingSound = "sound/Shooting.mp3";

        /**
         * Only the numbered sounds 01, 04, 05, 08, 09 and 10 have constants. Any other number
         * needs a new field.
         */
        public static final String sound01 = "sound/Sound_01.mp3";
        public static final String sound04 = "sound/Sound_04.mp3";
        public static final String sound05 = "sound/Sound_05.mp3";
        public static final String sound08 = "sound/Sound_08.mp3";
        public static final String sound09 = "sound/Sound_09.mp3";
        public static final String sound10 = "sound/Sound_10.mp3";

        //资源字体
        public static final String digitalFont = "font/Digital.ttf";
    }

    /**
     * These event names are camelCase strings, unlike the underscore style in ButtonEventKeys.
     * Because of that, logInSuccessEvent here and loginSuccess there are different strings.
     */
    public static class LoginEventKeys {
        //登录成功
        public static final String logInSuccessEvent = "logInSuccess";
        //支付结果
        public static final String payResultEvent = "payResult";
        //删除图片
        public static final String delPicEvent = "delPic";
        //其他登录
        public static final String otherLoginEvent = "otherLogin";
    }

    /**
     * Event names grouped by screen under the inline headings. Each value is a distinct lower-case
     * string with underscores, so two events can only be told apart as long as their strings
     * differ.
     */
    public static class ButtonEventKeys {
        //支付异常
        public static final String payBugButton = "pay_bug";
        //支付成功
        public static final String paySuccess = "pay_success";
        public static final String takeSouponButton = "take_soupon";
        //大会员拍照
        public static final String memberShotButton = "member_shot";
        //大会员录屏
        public static final String memberVideoButton = "member_video";
        //大会员大按钮
        public static final String memberLargeButton = "member_large";
        //大会员
        public static final String loadingMember = "loading_member";
        //广告请求事件
        public static final String adRequest = "ad_request";
        //登录成功事件
        public static final String loginSuccess = "login_success";
        //首页出现的按钮
        //闪光灯点击事件
        public static final String flashlightButton = "flashlight_button";
        //社区点击事件
        public static final String communityButton = "community_button";
        //望远镜点击事件
        public static final String telescopeButton = "telescope_button";
        //前后摄像头切换点击事件
        public static final String reversalButton = "reversal_button";
        //滤镜点击事件
        public static final String filterButton = "filter_button";
        //广告点击
        public static final String adButton = "ad_button";
        //app 分享
        public static final String appShare = "app_share";
        //拍照按钮
        public static final String takephotoButton = "takephoto_button";
        //调焦按钮
        public static final String focusButton = "focus_button";
        //个人
        public static final String personButton = "person_button";

        //个人界面的按钮
        //个人图片
        public static final String personPhoto = "person_photo";
        //个人任务
        public static final String personTask = "person_task";
        //个人设置
        public static final String perSet = "per_set";
        //个人协议
        public static final String personProcotol = "person_procotol";

        //登录点击
        public static final String loginSign = "login_sign";
        public static final String loginMagnify = "login_magnify";

        //测距界面的按钮
        //测距
        public static final String rangeButton = "range_button";
        //返回
        public static final String rangBackIndex = "rang_backIndex";
        //闪光灯
        public static final String rangFlashlight = "rang_flashlight";
        //调高
        public static final String rangHeight = "rang_height";
        //设置高度成功
        public static final String rangHeightSuccess = "rangHeight_success";
        //亮度
        public static final String rangeLuminance = "range_luminance";
        //量距教学
        public static final String rangeTeach = "range_teach";

        //录屏界面的按钮
        //亮度
        public static final String brightnessButton = "brightness_button";
        //切换
        public static final String switchButton = "switch_button";
        //录屏请求
        public static final String videoButton = "video_button";
    }

    /**
     * 请求码
     */
    public static class RequestCodes {
        /**
         * Each field name spells out its own value, so changing a value also means renaming the
         * field to keep the two matched.
         */
        public static final int codeEleven = 11, codeTwelve = 12, codeThirteen = 13, codeOneOhOne = 101;
    }

    /**
     * 开通会员弹窗的位置，作为site发给服务器
     */
    public static class VipPopup {
        /**
         * The five positions are numbered 1 to 5 with no zero, so an unset int field, which
         * defaults to 0, matches none of them.
         */
        public static final int RECORD_VIDEO = 1, DISTANCE = 2, NIGHT_VISION = 3, SKIN = 4, ZOOM = 5;
    }

    /**
     * 微信的包名
     */
    public static class WeChatConstants {
        /**
         * This field is not final, so the stored package name can be reassigned at run time.
         */
        public static String wechatPackageName = "com.tencent.mm";
    }

    /**
     * Action传递参数的Key
     */
    public static class ParamKeys {
        /**
         * Sender and receiver must agree on these string values, not on the field names, so
         * renaming a field is harmless but changing a value breaks the pairing.
         */
        public static final String idKey = "id";
        public static final String itemKey = "item";
        public static final String urlKey = "url";
        public static final String addParamsKey = "addParams";
        public static final String positionKey = "position";
        public static final String pictureKey = "picture";
        public static final String pictureListKey = "pictureList";
        public static final String picturePathKey = "picturePath";
        public static final String goldKey = "gold"; //任务所得金币
        public static final String registerGoldKey = "registerGold";//注册赠送金币
        public static final String registerGoldVideoKey = "registerGoldVideo";//注册赠送金币（视频）
        public static final String vipTimeKey = "vipTime";//VIP到期时间
        public static final String popInfoKey = "popInfo"; //弹窗需要的详细信息
        public static final String shareGoldKey = "shareGold";
        public static final String typeKey = "type";
        public static final String openVipKey = "openVip";
        public static final String adTypeKey = "adType";
        /**
         * phoneStateKey and writeStorageKey are not final, unlike the rest of this group, so their
         * values can be reassigned while the app runs.
         */
        public static String phoneStateKey = "phoneState";
        public static String writeStorageKey = "writeStorage";


        public static final String actionKey = "action";
        //开屏广告的任务标识
        public static final String actionSplashAd = "action_splash_ad";

        public static final String loginBeanKey = "loginBean";


    }

    /**
     * 皮肤集合
     */
    static {
        // Either branch leaves the list empty before the adds below. That way the eleven skins
        // always land at positions 0 to 10 and never appear twice.
        if (skinList == null) {
            skinList = new ArrayList<>();
        } else {
            skinList.clear();
        }
        //无瞄准镜
        CameraSkin skin_0 = new CameraSkin();
        // skin_0 sets only a thumbnail and a description. With no setSkinOriginal call, its
        // original image keeps whatever default CameraSkin gives it.
        skin_0.setSkinThumbnail(R.mipmap.camera_skin0);
        skin_0.setDec("无瞄准镜");
        skinList.add(skin_0);

        //未来瞄准镜
        CameraSkin skin_1 = new CameraSkin();
        // From here on, each skin sets both a thumbnail and an original drawable. The order of the
        // add calls fixes each skin's index, so inserting or reordering entries changes which skin
        // index 5, the defaultSkinIndex value, refers to.
        skin_1.setSkinThumbnail(R.mipmap.camera_skin1);
        skin_1.setSkinOriginal(R.mipmap.camera_main_pre1);
        skin_1.setDec("未来瞄准镜");
        skinList.add(skin_1);

        //九宫格
        CameraSkin skin_2 = new CameraSkin();
        skin_2.setSkinThumbnail(R.mipmap.camera_skin2);
        skin_2.setSkinOriginal(R.mipmap.camera_main_pre2);
        skin_2.setDec("九宫格瞄准镜");
        skinList.add(skin_2);

        //狙击枪
        CameraSkin skin_3 = new CameraSkin();
        skin_3.setSkinThumbnail(R.mipmap.camera_skin3);
        skin_3.setSkinOriginal(R.mipmap.camera_main_pre3);
        skin_3.setDec("狙击枪瞄准镜");
        skinList.add(skin_3);

        //全息
        CameraSkin skin_4 = new CameraSkin();
        skin_4.setSkinThumbnail(R.mipmap.camera_skin4);
        skin_4.setSkinOriginal(R.mipmap.camera_main_pre4);
        skin_4.setDec("全息瞄准镜");
        skinList.add(skin_4);

        //第一人称
        CameraSkin skin_5 = new CameraSkin();
        skin_5.setSkinThumbnail(R.mipmap.camera_skin5);
        skin_5.setSkinOriginal(R.mipmap.camera_main_pre5);
        skin_5.setDec("第一人称视角");
        skinList.add(skin_5);

        //98K
        CameraSkin skin_6 = new CameraSkin();
        skin_6.setSkinThumbnail(R.mipmap.camera_skin6);
        skin_6.setSkinOriginal(R.mipmap.camera_main_pre6);
        skin_6.setDec("98K狙击枪");
        skinList.add(skin_6);

        //M249
        CameraSkin skin_7 = new CameraSkin();
        skin_7.setSkinThumbnail(R.mipmap.camera_skin7);
        skin_7.setSkinOriginal(R.mipmap.camera_main_pre7);
        skin_7.setDec("M249轻机枪");
        skinList.add(skin_7);

        //轻机枪
        CameraSkin skin_8 = new CameraSkin();
        skin_8.setSkinThumbnail(R.mipmap.camera_skin8);
        skin_8.setSkinOriginal(R.mipmap.camera_main_pre8);
        skin_8.setDec("轻机枪");
        skinList.add(skin_8);

        //手枪
        CameraSkin skin_9 = new CameraSkin();
        skin_9.setSkinThumbnail(R.mipmap.camera_skin9);
        skin_9.setSkinOriginal(R.mipmap.camera_main_pre9);
        skin_9.setDec("手枪");
        skinList.add(skin_9);

        //弓弩
        CameraSkin skin_10 = new CameraSkin();
        skin_10.setSkinThumbnail(R.mipmap.camera_skin10);
        skin_10.setSkinOriginal(R.mipmap.camera_main_pre10);
        skin_10.setDec("弓弩");
        // After this last add, skinList.size() is 11 and skin_10 sits at index 10.
        skinList.add(skin_10);
    }
}
