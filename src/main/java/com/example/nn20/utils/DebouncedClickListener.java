/*
 * Wraps another click listener so that a click reaches it only when more than 500 ms have passed
 * since the last click it let through. Ignored clicks do not restart that window.
 */
package com.example.nn20.utils;

import android.view.View;

/**
 * 防抖点击监听器封装类
 * 功能：防止在短时间内多次触发点击事件
 */
public class DebouncedClickListener implements View.OnClickListener {
    // 核心监听器：用于执行业务逻辑
    private final View.OnClickListener mListener;

    // 防抖时间阈值：在此时间（毫秒）内的连续点击均被忽略，固定为 500ms
    private final int mDebounceTime;

    // 上一次生效点击的时间戳
    private long mLastClickTime;

    /**
     * 构造方法
     * @param listener 原始的点击监听器
     */
    public DebouncedClickListener(View.OnClickListener listener) {
        this.mListener = listener;
        this.mDebounceTime = 500;
        // Starting at 0 lets the first click through, because the current epoch time is far above
        // 500 ms. For example, clicks at t, t+400 and t+501 ms pass only the first and the third.
        this.mLastClickTime = 0;
    }

    @Override
    public final void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();

        // 如果当前点击时间与上一次点击时间的间隔大于防抖阈值，则认为是一次有效点击
        if (currentClickTime - mLastClickTime > mDebounceTime) {
            // 更新上次点击时间
            mLastClickTime = currentClickTime;
            // 执行原始的点击逻辑
            mListener.onClick(v);
        }
    }
}
