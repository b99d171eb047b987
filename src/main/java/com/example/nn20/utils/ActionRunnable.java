package com.example.nn20.utils;

import app.callback2.CheckedChangeListener;

/**
 * Kinds 0 and 1 both report a failed save (onSaveResult(false)) to a CheckedChangeListener target. Any other
 * kind casts target to String for uploadBluetoothLog, so a mismatched target throws
 * ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;

    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                int zero = AppBaseUtils.ZERO;
                ((CheckedChangeListener) target).onSaveResult(false);
                return;
            }
            case 1: {
                int zero = AppBaseUtils.ZERO;
                ((CheckedChangeListener) target).onSaveResult(false);
                return;
            }
            default: AppBaseUtils.uploadBluetoothLog((String) target);
                return;
        }
    }
}
