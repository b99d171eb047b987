/*
 * Passes one of three fixed error messages to a VideoCropResultCallback when run. The mode picks
 * the message: 0 means an invalid path, 1 means a missing file, and any other value means a
 * generic time-crop failure.
 */
package com.example.nn20.utils;

import app.callback2.VideoCropResultCallback;

public final class CropErrorNotifier implements Runnable {
    public final int mode;
    public final VideoCropResultCallback listener;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                listener.onError("视频路径无效");
                return;
            case 1:
                listener.onError("视频文件不存在");
                return;
            default:
                listener.onError("视频时间裁剪失败");
                return;
        }
    }

    public CropErrorNotifier(VideoCropResultCallback callback, int mode) {
        this.mode = mode;
        this.listener = callback;
    }
}
