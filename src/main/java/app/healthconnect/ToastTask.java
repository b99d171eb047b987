/*
 * A Runnable that passes message to Toaster.show; kind is stored, but every kind shows the message
 * the same way.
 */
package app.healthconnect;

import com.hjq.toast.Toaster;

/**
 * Shows a message as a toast on the thread it runs on (post it to the UI thread). Kind 2: the
 * reason the device's Wi-Fi could not be joined.
 */
public final class ToastTask implements Runnable {
    public final String message;
    public final int kind;

    public ToastTask(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toaster.show(message);
    }
}
