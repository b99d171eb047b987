// Stand-in for Toaster (com.hjq:toast, not served here): shows each message as an android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

/** Shows short messages as toasts from any thread; a new message replaces the one on screen. */
public final class Toaster {
    private static Application application;
    private static IToastStyle style;
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    /**
     * With no style this stub keeps the system toast look, unlike Toaster, whose init(application)
     * falls back to its own default style.
     */
    public static void init(Application app) {
        init(app, null);
    }

    /** Shows the text of a string resource. */
    public static void show(int id) {
        checkInit();
        CharSequence text;
        try {
            text = application.getResources().getText(id);
        } catch (RuntimeException notAString) {
            text = String.valueOf(id);
        }
        show(text);
    }

    /** Shows an object's text (String.valueOf). */
    public static void show(Object object) {
        show((CharSequence) String.valueOf(object));
    }

    public static void show(CharSequence text) {
        checkInit();
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(application, text, duration);
        if (style != null) {
            View view = style.createView(application);
            if (view != null) {
                TextView message = view.findViewById(android.R.id.message);
                if (message != null) {
                    message.setText(text);
                }
                toast.setView(view);
            }
            if (style.getGravity() != 0) {
                toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            }
        }
        current = toast;
        toast.show();
    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized: call Toaster.init(application) first");
        }
    }
}
