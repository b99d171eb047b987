/*
 * Lazily builds a single shared ApiService backed by Retrofit, OkHttp and a lenient Gson
 * converter. Application interceptors run in the order they are added: HeaderInterceptor, then
 * AuthInterceptor, then logging. So the logger sees the outgoing request last and the raw response
 * first. getApi and getInstance return the same instance as getApiService.
 */
package com.example.nn20.network;

import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络管理器
 * 封装Retrofit客户端配置，提供网络请求和日志拦截器配置
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    /**
     * All three timeouts are in seconds. A connect, read or write that stalls past 30 seconds
     * fails the Call with an IOException.
     */
    private static final int CONNECT_TIMEOUT = 30; // 连接超时时间（秒）
    private static final int READ_TIMEOUT = 30; // 读取超时时间（秒）
    private static final int WRITE_TIMEOUT = 30; // 写入超时时间（秒）

    private static ApiService apiService;
    private static Retrofit retrofit;

    /**
     * 获取ApiService实例（单例模式）
     * 
     * @return ApiService实例
     */
    public static ApiService getApiService() {
        // The inner check tests retrofit, not apiService. A thread that waited on the lock
        // therefore skips the build but calls create again, replacing apiService with an
        // equivalent proxy over the same client.
        if (apiService == null) {
            synchronized (NetworkManager.class) {
                if (retrofit == null) {
                    // 创建日志拦截器，日志输出到KLog
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public final void log(String message) {
                            KLog.a(message);
                        }
                    });
                    // BODY level logs full request and response headers and bodies. redactHeader
                    // masks only the token header's value in those lines, not tokens that appear
                    // inside bodies.
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    loggingInterceptor.redactHeader("token");
                    // 创建自定义请求头拦截器
                    HeaderInterceptor headerInterceptor = new HeaderInterceptor();

                    AuthInterceptor authInterceptor = new AuthInterceptor();


                    // 构建OkHttpClient
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                            .addInterceptor(headerInterceptor) // 请求头拦截器
                            .addInterceptor(authInterceptor)
                            .addInterceptor(loggingInterceptor) // 日志拦截器
                            .build();

                    // 创建Gson实例
                    Gson gson = new GsonBuilder()
                            .setLenient() // 宽松模式，容错JSON格式
                            .create();

                    // This is a fixed string; it does not reflect the actual build type.
                    KLog.a("应用类型是否为debug应用：false");
                    // 构建Retrofit实例
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ApiConfig.BASE_URL)
                            .client(okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                }
                // Retrofit generates a proxy for every ApiService method. Each relative path is
                // resolved against the BASE_URL captured when retrofit was built.
                apiService = retrofit.create(ApiService.class);
            }
        }
        return apiService;
    }

    /**
     * Same ApiService as getApiService(); the name some screens use.
     */
    public static ApiService getApi() {
        return getApiService();
    }

    /**
     * Same ApiService as getApiService(); the name some screens use.
     */
    public static ApiService getInstance() {
        return getApiService();
    }
}
