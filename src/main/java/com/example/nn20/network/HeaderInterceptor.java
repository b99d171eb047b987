/*
 * An OkHttp interceptor that rebuilds each outgoing request with extra headers and otherwise
 * passes it on unchanged.
 */
package com.example.nn20.network;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头拦截器
 * Adds to every Retrofit request the headers that the direct OkHttp calls add by hand
 * (DeleteMomentsListener, PostListTask): "language" with the device language
 * (Locale.getDefault().getLanguage(), read on each request) and "Content-Type: application/json".
 * A request that already names its Content-Type keeps it; for a request with a body OkHttp
 * replaces the header with the body's own type (multipart uploads stay multipart).
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() replaces any existing value, so a language header set by the caller is
        // overwritten instead of duplicated.
        Request.Builder builder = original.newBuilder()
                .header("language", Locale.getDefault().getLanguage());
        // Checks the original request, so a Content-Type the caller chose is never overwritten.
        if (original.header("Content-Type") == null) {
            builder.header("Content-Type", "application/json");
        }
        // The response is returned as the rest of the chain produced it.
        return chain.proceed(builder.build());
    }
}
