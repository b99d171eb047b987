/*
 * Adapts TextWatcher to one callback: each onTextChanged runs the given DanmakuUploadRunnable, and
 * the before and after hooks do nothing.
 */
package com.example.nn20.utils;

import android.text.Editable;
import android.text.TextWatcher;

import app.callback2.DanmakuUploadRunnable;

/**
 * 简单的文本变化监听器，适用于只关心 onTextChanged 的场景
 */
public final class SimpleTextWatcher implements TextWatcher {
    /**
     * Held as a plain Runnable; only the constructor requires the DanmakuUploadRunnable type.
     */
    private final Runnable callback;

    public SimpleTextWatcher(DanmakuUploadRunnable callback) {
        this.callback = callback;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不需要实现
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        callback.run();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 不需要实现
    }
}
