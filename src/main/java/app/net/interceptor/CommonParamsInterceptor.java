/*
 * Stamps each request passing through with four shared headers (a timestamp, the app version, a
 * fixed referer and the user id) before handing it on.
 */
package app.net.interceptor;

import com.blankj.utilcode.util.AppUtils;

import com.mier.common.net.utils.SignUtils;

import app.core.base.util.user.UserManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 用于添加公共参数到请求头
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any value already set under the same name; OkHttp rejects a null
        // header value, so getUserId must not return null here.
        request = request.newBuilder()
                .header("ms", SignUtils.timestamp())
                .header("cv", AppUtils.getAppVersionName())
                .header("referer", "https://service.example/")
                .header("uid", UserManager.getInstance().getUserId())
                .build();
        return chain.proceed(request);
    }
}
