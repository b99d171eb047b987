/*
 * Shows the web page given by a URL in a BrowserView, with a loading status layout,
 * pull-to-refresh that reloads the page, and back-key navigation through page history. start
 * builds the launching intent, and initData installs the view and chrome clients, then loads the
 * URL from the "url" extra.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.example.nn20.view.BrowserView;
import com.example.nn20.widget.StatusLayout;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.callback2.BrowserWebChromeClient;
import app.callback2.BrowserWebViewClient;

import base.BaseActivity;

/**
 *    desc   : 互联网界面
 */
public final class BrowserActivity extends BaseActivity   implements OnRefreshListener {

    public static void start(Context context, String url) {
        // TextUtils.isEmpty is also true for null, so neither a null nor an empty URL launches the
        // screen.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);

        // 如果要从非 Activity 的上下文中启动 Activity，需要加上新任务栈的标志
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final int FLAG_NONE = 0;


    public StatusLayout statusLayout;
    public ProgressBar progressBar;
    public SmartRefreshLayout refreshLayout;
    public BrowserView browserView;

    @Override
    public final int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    public final void initView() {
        statusLayout = findViewById(R.id.hl_browser_hint);
        progressBar = findViewById(R.id.pb_browser_progress);
        refreshLayout = findViewById(R.id.sl_browser_refresh);
        browserView = findViewById(R.id.wv_browser_view);

        browserView.setLifecycleOwner(this);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public final void initData() {
        // Before the first load the status layout shows the loading animation with an empty hint
        // and no retry listener.
        statusLayout.show();
        statusLayout.setAnimResource(R.raw.loading);
        statusLayout.setHint("");
        statusLayout.setOnRetryListener(null);

        browserView.setBrowserViewClient(new BrowserWebViewClient(this));
        browserView.setBrowserChromeClient(new BrowserWebChromeClient(this, browserView));

        // Uses the same "url" key that start writes into the intent.
        String navigateUrl = getString("url");
        browserView.loadUrl(navigateUrl);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through page history while there is any; otherwise it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the current page.
        browserView.reload();
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button closes the screen.
        finish();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onClick(View view) {
    }
}
