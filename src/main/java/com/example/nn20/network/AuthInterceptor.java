/*
 * Checks every 2xx HTTP response body as JSON. When its code field is 401, it shows the msg text,
 * clears the stored session, starts the login screen from the current activity and finishes that
 * activity. The response is always returned unchanged, so the caller's Retrofit callback still
 * receives the 401 body.
 */
package com.example.nn20.network;

import android.app.Activity;
import android.content.Intent;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.wifitransfer.manager.ActivityHolder;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {
  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);
    if (response.isSuccessful()) {
      if (response.body() != null) {
        // peekBody copies the body without consuming it, so the Gson converter further along can
        // still read it. Long.MAX_VALUE places no cap on the copied size.
        ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
        String bodyString = responseBody.string();
        try {
          JSONObject jsonObject = new JSONObject(bodyString);
          // A body without a code field yields -1, and a non-JSON body throws into the outer
          // catch, so neither triggers the logout path.
          int code = jsonObject.optInt("code", -1);
          String message = jsonObject.optString("msg", "");
          KLog.a("数据响应code: " + code);
          // 登录失效：清除会话并跳转登录页
          if (code == 401) {
            Toaster.show(message);
            try {
              Activity currentActivity = ActivityHolder.getInstance().currentActivity;
              SessionHelper.getInstance(currentActivity).clearPreferences();
              Intent intent = new Intent(currentActivity, UnifiedLoginActivity.class);
              if (currentActivity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              }
              currentActivity.startActivity(intent);
              currentActivity.finish();
            } catch (Exception e) {
              e.printStackTrace();
              KLog.b("跳转登录页面异常：" + e);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return response;
  }
}
