/*
 * Creates Retrofit service proxies that all share one OkHttpClient, with Gson for bodies and
 * RxJava2 call adapters; a system property can replace the base URL.
 */
package app.net.core;

import com.blankj.utilcode.util.StringUtils;

import app.net.interceptor.CommonParamsInterceptor;
import app.net.interceptor.LoggingInterceptor;
import app.net.interceptor.OfflineCacheInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * System property that points the client at another server (local runs and tests use the stub on
     * 127.0.0.1); without it the given base URL is used.
     */
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";

    /**
     * Application interceptors run in the order added, so common parameters are attached before
     * the cache interceptor and logging sees the final request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new CommonParamsInterceptor())
            .addInterceptor(new OfflineCacheInterceptor())
            .addInterceptor(new LoggingInterceptor())
            .build();

    public static <T> T create(Class<T> service, String baseUrl) {
        // Read on every call; an empty or absent property falls back to baseUrl, and a new
        // Retrofit instance is built each time.
        String override = System.getProperty(BASE_URL_PROPERTY);
        return new Retrofit.Builder()
                .baseUrl(StringUtils.isEmpty(override) ? baseUrl : override)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
