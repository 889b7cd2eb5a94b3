package app.net.interceptor;

import android.annotation.SuppressLint;

import com.blankj.utilcode.util.NetworkUtils;

import app.util.AppLogger;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class OfflineCacheInterceptor implements Interceptor {

    @SuppressLint("MissingPermission")
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (!NetworkUtils.isConnected()) {
            // FORCE_CACHE never touches the network; if nothing is cached, OkHttp answers with a
            // 504 response.
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE)//设置没有网络的时候去查缓存
                    .build();
            AppLogger.log("okHttp", "no network");
        }

        Response originalResponse = chain.proceed(request);
        // Connectivity is checked again after proceed, so the header chosen reflects the state at
        // that moment; max-stale=2419200 seconds is 28 days.
        if (NetworkUtils.isConnected()) {
            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
        } else {
            return originalResponse.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=2419200").removeHeader("Pragma").build();
        }
    }


}
