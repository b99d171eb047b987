/*
 * Sends each OkHttp logging line to Logcat at debug level under the NetworkManager tag.
 */
package com.example.nn20.network;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 日志记录器
 * 将OkHttp的日志输出到系统日志（Logcat）
 */
class LogcatLogger implements HttpLoggingInterceptor.Logger {
  @Override
  public final void log(String message) {
    Log.d("NetworkManager", message);
  }
}
