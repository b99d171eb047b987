/*
 * Runs the launch screen and the entry point for deep links. A launch without a data URI posts
 * SplashDispatchRunnable(this, 2) after one second. A URI is routed by host, or by path when there
 * is no host, to the detail, home or install handler. Each handler reads its query parameters and
 * posts SplashNavigationRunnable after one second, with mode 2, 1 or 0. Unknown routes, and an
 * install link without url, fall back to SplashDispatchRunnable with 0 or 1. onNewIntent routes a
 * link that arrives while the activity already exists.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import handlers.SplashDispatchRunnable;
import app.callback2.SplashNavigationRunnable;

import base.BaseActivity;

/*
 * 闪屏和scheme跳转页
 */
public class SplashActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void readIntentParams() {

    }

    @Override
    public final void initViews() {

        // 检查是否有 scheme 启动意图
        if (getIntent() != null && getIntent().getData() != null) {
            handleSchemeIntent(getIntent());
        } else {
            // 正常启动流程
            long delayMillis = 1000;
            new Handler(Looper.getMainLooper()).postDelayed(new SplashDispatchRunnable(this, 2), delayMillis);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    // 处理新的 Intent 到来
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled directly; getIntent() is not updated here and still returns
        // the earlier one.
        handleSchemeIntent(intent);
    }

    // 处理 scheme intent
    public final void handleSchemeIntent(Intent intent) {
        // A null intent or one without data does nothing, and no navigation is posted.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            KLog.a("Scheme URI: " + data.toString());

            // 解析scheme数据
            String scheme = data.getScheme();
            String host = data.getHost();
            String path = data.getPath();
            String query = data.getQuery();

            KLog.a("Scheme: " + scheme + ", Host: " + host + ", Path: " + path + ", Query: " + query);

            // 根据不同的scheme路径进行不同的处理
            long delayMillis = 1000;
            if (host != null) {
                switch (host) {
                    case "detail":
                        handleDetailLink(data);
                        break;
                    case "homepage":
                        handleHomeLink(data);
                        break;
                    case "install":
                        handleInstallLink(data);
                        break;
                    default:
                        // 默认处理
                        KLog.a("Default scheme handling");
                        new Handler(Looper.getMainLooper()).postDelayed(new SplashDispatchRunnable(this, 0), delayMillis);
                        break;
                }
            } else if (path != null) {
                switch (path) {
                    case "/detail":
                        handleDetailLink(data);
                        break;
                    case "/home":
                        handleHomeLink(data);
                        break;
                    case "/install":
                        handleInstallLink(data);
                        break;
                    default:
                        // 默认处理
                        KLog.a("Default scheme handling");
                        new Handler(Looper.getMainLooper()).postDelayed(new SplashDispatchRunnable(this, 0), delayMillis);
                        break;
                }
            }
        }
    }

    // 处理主页链接
    public final void handleHomeLink(Uri data) {
        // Missing parameters come back null and are passed on to the runnable unchanged.
        String param1 = data.getQueryParameter("param1");
        String param2 = data.getQueryParameter("param2");

        KLog.a("Home page params - param1: " + param1 + ", param2: " + param2);

        long delayMillis = 1000;
        new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigationRunnable(this, param1, param2, 1), delayMillis);
    }

    // 处理安装链接
    public final void handleInstallLink(Uri data) {
        String url = data.getQueryParameter("url");
        String version = data.getQueryParameter("version");

        KLog.a("Install app - url: " + url + ", version: " + version);

        // An install link needs url; without it the normal start path with index 1 runs instead.
        if (url != null) {
            long delayMillis = 1000;
            new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigationRunnable(this, url, version, 0), delayMillis);
        } else {
            // 正常启动流程
            long delayMillis = 1000;
            new Handler(Looper.getMainLooper()).postDelayed(new SplashDispatchRunnable(this, 1), delayMillis);
        }
    }

    // 处理详情链接
    public final void handleDetailLink(Uri data) {
        // Both id and type may be null and are forwarded as they are, with mode 2.
        String id = data.getQueryParameter("id");
        String type = data.getQueryParameter("type");

        KLog.a("Detail page id: " + id + ", type: " + type);

        long delayMillis = 1000;
        new Handler(Looper.getMainLooper()).postDelayed(new SplashNavigationRunnable(this, id, type, 2), delayMillis);
    }

}
