/*
 * Declares the app's Retrofit endpoints, each a POST to a relative path that emits one Result
 * wrapper through an RxJava Observable. Every method takes its parameters as an ArrayMap bound
 * with @QueryMap, so the values travel in the URL query string rather than in the POST body. The
 * presenters build that map from CommonParams.commonParams() plus call-specific keys such as
 * user_id. The Result payload is a typed bean for data calls and a plain String for calls such as
 * popup, photograph and missionShare.
 */
package app.net.api;

import androidx.collection.ArrayMap;

import com.mier.common.net.bean.Result;
import com.ui.main.bean.AdConfigBean;
import com.ui.main.bean.AppStart;
import com.ui.main.bean.RespUpdate;
import com.ui.main.bean.Sign;
import com.ui.user.bean.OrderResult;
import com.ui.user.bean.SendSms;
import com.ui.user.bean.User;
import com.ui.user.bean.UserGoldBean;
import com.ui.user.bean.Vip;
import com.ui.user.bean.VipPayResult;

import app.common.bean.ShareBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {
    // 获取弹窗
    @POST("data/popup")
    Observable<Result<String>> popup(@QueryMap ArrayMap<String, Object> params);

    // 首页签到任务
    @POST("mission/signIn")
    Observable<Result<Sign>> signIn(@QueryMap ArrayMap<String, Object> params);

    // 激励视频积分领取
    @POST("mission/videoGold")
    Observable<Result<UserGoldBean>> videoGold(@QueryMap ArrayMap<String, Object> params);

    // 积分拍照
    @POST("mission/photograph")
    Observable<Result<String>> photograph(@QueryMap ArrayMap<String, Object> params);

    // 发送验证码
    @POST("User/sendsms")
    Observable<Result<SendSms>> sendSms(@QueryMap ArrayMap<String, Object> params);

    /**
     * Returns the same Result<User> as flashLogin and userIndex.
     */
    @POST("User/login")
    Observable<Result<User>> login(@QueryMap ArrayMap<String, Object> params);

    // 闪验登录
    @POST("flash/login")
    Observable<Result<User>> flashLogin(@QueryMap ArrayMap<String, Object> params);

    // app启动
    @POST("system/start")
    Observable<Result<AppStart>> startApp(@QueryMap ArrayMap<String, Object> params);

    // 用户信息刷新
    @POST("User/index")
    Observable<Result<User>> userIndex(@QueryMap ArrayMap<String, Object> params);

    // 广告配置
    @POST("ad/index")
    Observable<Result<AdConfigBean>> adConfig(@QueryMap ArrayMap<String, Object> params);

    // app更新
    @POST("system/versionInfo")
    Observable<Result<RespUpdate>> versionInfo(@QueryMap ArrayMap<String, Object> params);

    // 会员信息
    @POST("vip/vipinfo")
    Observable<Result<VipPayResult>> vipInfo(@QueryMap ArrayMap<String, Object> params);

    // 领取优惠券
    @POST("vip/getCoupon")
    Observable<Result<String>> getCoupon(@QueryMap ArrayMap<String, Object> params);

    // 分享
    @POST("mission/share")
    Observable<Result<String>> missionShare(@QueryMap ArrayMap<String, Object> params);

    /**
     * Distinct from missionShare: this posts to system/share and gets back a ShareBean, while
     * missionShare posts to mission/share and gets back a plain String.
     */
    @POST("system/share")
    Observable<Result<ShareBean>> share(@QueryMap ArrayMap<String, Object> params);

    // 生成预订单
    @POST("vip/order")
    Observable<Result<OrderResult>> vipOrder(@QueryMap ArrayMap<String, Object> params);

    // 获取会员套餐
    @POST("vip/index")
    Observable<Result<Vip>> vipIndex(@QueryMap ArrayMap<String, Object> params);
}
