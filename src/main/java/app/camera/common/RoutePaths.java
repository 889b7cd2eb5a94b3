package app.camera.common;

/**
 * 存储路由的路径
 */
public class RoutePaths {

    /**
     * Main的路由路径
     */
    public class MainRoutes {
        //首页
        public static final String mainPath = "/main/MainActivity";
        //WebView
        public static final String commonWebViewPath = "/main/CommonWebViewActivity";
        //WebView(横版)
        public static final String commonHorizontalWebViewPath = "/main/CommonHorizontalWebViewActivity";
        //意见反馈
        public static final String feedbackPath = "/main/FeedbackActivity";
    }

    /**
     * User的路由路径
     */
    public class UserRoutes {
        //登录
        public static final String loginPath = "/user/LoginActivity";
        //个人信息
        public static final String userCenterPath = "/user/UserCenterActivity";
        //开通会员
        public static final String openVipPath = "/user/OpenVipActivity";
        //设置
        public static final String setUpPath = "/user/SetUpActivity";
        //用户图片
        public static final String userPicturePath = "/user/PictureActivity";
        //一键登录授权
        public static final String oneKeyAuthPath = "/user/OneKeyAuthActivity";
    }

    /**
     * Camera的路由路径
     */
    public class CameraRoutes {
        //相机界面
        public static final String cameraPath = "/camera/CameraActivity";
        //测距界面
        public static final String cameraDistancePath = "/camera/CameraDistanceActivity";
        //分享界面
        public static final String sharePath = "/camera/ShareActivity";
        //视频界面
        public static final String videoPath = "/camera/VideoActivity";
        //图片显示界面
        public static final String photoViewPath = "/camera/PhotoViewActivity";
    }
}
