/*
 * Static base URLs and endpoint paths for the app's HTTP client. NetworkManager reads BASE_URL
 * once, when it first builds its Retrofit instance, so later reassignment does not reach that
 * client.
 */
package com.example.nn20.network;

/**
 * API配置类
 */
public class ApiConfig {
    public static final String BASE_URL_OPTION_1 = "http://203.0.113.10:8080/";
    public static final String BASE_URL_OPTION_2 = "http://203.0.113.10:9000/";
    public static final String BASE_URL_OPTION_3 = "http://203.0.113.10/";
    /**
     * Not final, so it can be reassigned, but this only takes effect before the first
     * NetworkManager.getApiService call. Retrofit requires a base URL ending in a slash, and
     * ApiService paths resolve relative to it.
     */
    public static String BASE_URL ="http://api.service.example:10003/app/";

    public static String BASE_URL_TEST ="http://api.service.example:11003/app/";

    public static String LOGIN_ENDPOINT = "sys/login";

    public static final String SEND_CODE_ENDPOINT_OPTION_1 = "api/send-code";
    public static final String SEND_CODE_ENDPOINT_OPTION_2 = "api/auth/send-code";

    public static String SEND_CODE_ENDPOINT = "auth/send-code";

    public static final String LOGIN_ENDPOINT_OPTION_1 = "api/login";
    public static final String LOGIN_ENDPOINT_OPTION_2 = "api/sys/login";
    public static final String LOGIN_ENDPOINT_OPTION_3 = "user/login";
    public static final String LOGIN_ENDPOINT_OPTION_4 = "auth/login";
    public static final String LOGIN_ENDPOINT_OPTION_5 = "login";
}
