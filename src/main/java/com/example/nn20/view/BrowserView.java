/*
 * A WebView subclass that turns on JavaScript, DOM and database storage, file access, geolocation
 * and pop-up windows, and hides both scroll bars. Its life is driven by an AndroidX Lifecycle:
 * setLifecycleOwner registers the view as an observer. After that, resume and stop events resume
 * and pause it, and the destroy event tears it down. Chrome and view clients are meant to be
 * attached through the typed setters, which forward to the platform setters.
 */
package com.example.nn20.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import browser.BrowserContract;
import app.listener.BrowserChromeClient;
import app.listener.BrowserWebViewClient;

import com.example.nn20.widget.NestedScrollWebView;

/**
 * 浏览器WebView。<br>
 */
public final class BrowserView extends NestedScrollWebView implements LifecycleEventObserver, BrowserContract {

    static {
        // Runs once when the class loads; the platform setting is static, so it turns off remote
        // debugging of web contents for every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    public BrowserView(final Context context) {
        // Chains to the three-argument constructor with the platform's default WebView style, so
        // all settings are applied in one place.
        this(context, null);
    }

    public BrowserView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressWarnings("deprecation")
    public BrowserView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        final WebSettings settings = getSettings();
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Compatibility mode leaves the platform to decide which insecure sub-resources an HTTPS
        // page may still load, instead of blocking all or allowing all.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public final void onStateChanged(@NonNull final LifecycleOwner owner, @NonNull final Lifecycle.Event event) {
        // Pausing is tied to ON_STOP, not ON_PAUSE, so the page keeps running while partly
        // covered. Events not listed here are ignored.
        switch (event) {
            case ON_RESUME:
                onResume();
                break;
            case ON_STOP:
                onPause();
                break;
            case ON_DESTROY:
                // Teardown order matters: stop loading and drop both clients first so no callback
                // fires into them, then remove child views, and call destroy last, since the view
                // must not be used afterwards.
                stopLoading();
                clearHistory();
                setBrowserChromeClient(null);
                setBrowserViewClient(null);
                removeAllViews();
                destroy();
                break;
        }
    }

    @Override
    public String getUrl() {
        // Prefers the URL as first requested, before any redirect, and falls back to the current
        // URL when that is null, e.g. before any page has loaded.
        final String url = getOriginalUrl();
        return url == null ? super.getUrl() : url;
    }

    public void setBrowserChromeClient(final BrowserChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * DON'T use this,use {@link #setBrowserChromeClient(BrowserChromeClient)}
     *
     * @param client Base Client
     */
    @Deprecated
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setBrowserViewClient(final BrowserWebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * DON'T use this,use {@link #setBrowserViewClient(BrowserWebViewClient)}
     *
     * @param client Base Client
     */
    @Deprecated
    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(client);
    }

    public void setLifecycleOwner(@NonNull final LifecycleOwner lifecycleOwner) {
        // The view stays registered until the owner's lifecycle ends; its ON_DESTROY then destroys
        // this WebView through onStateChanged.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

}
