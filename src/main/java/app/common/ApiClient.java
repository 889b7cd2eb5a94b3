/*
 * Gets an ApiService from RetrofitClient, always using the same fixed base URL.
 */
package app.common;

import app.net.api.ApiService;
import app.net.core.RetrofitClient;

public class ApiClient {
    public static ApiService getApiService() {
        return RetrofitClient.create(ApiService.class, "https://api.example/");
    }
}
