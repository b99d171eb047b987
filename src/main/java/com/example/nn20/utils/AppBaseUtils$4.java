/*
 * Glide target that reports only whether a bitmap load succeeded or failed. The bitmap is neither
 * kept nor passed on, and a null callback makes both events silent.
 */
package com.example.nn20.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 位图加载的自定义Target类，支持加载状态回调
 */
class AppBaseUtils$4 extends CustomTarget<Bitmap> {

    AppBaseUtils.OnBitmapLoadCallback callback;

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (callback != null) {
            callback.onLoadSuccess();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    /**
     * Nothing from the load is held, so clearing needs no cleanup.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

}
