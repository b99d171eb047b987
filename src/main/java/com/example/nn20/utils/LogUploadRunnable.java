/*
 * Calls an OnLogUploadCallback's onUploadResult when run. All four switch branches make the same
 * call, so mode doesn't change the outcome.
 */
package com.example.nn20.utils;

public final class LogUploadRunnable implements Runnable {
    public final AppBaseUtils.OnLogUploadCallback callback;
    
    public final int mode;

    /**
     * The tag argument is accepted but not stored.
     */
    public LogUploadRunnable(AppBaseUtils.OnLogUploadCallback callback, String tag, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Defaults mode to 0. Given the switch, this behaves the same as any other mode.
     */
    public LogUploadRunnable(AppBaseUtils.OnLogUploadCallback callback) {
        this.mode = 0;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                callback.onUploadResult();
                break;
            case 1:
                callback.onUploadResult();
                break;
            case 2:
                callback.onUploadResult();
                break;
            default:
                callback.onUploadResult();
                break;
        }
    }
}
