/*
 * Listens for layout passes of an activity's view tree and turns each one into a DispatchRunnable2
 * that runs on the main thread. Every entry point is wrapped by CrashShieldHandler, so an object
 * it has marked as crashing does nothing and any throwable goes to the handler instead of reaching
 * the view tree. The activity is held weakly.
 */
package app.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback2.DispatchRunnable2;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public final class ViewTracker implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final HashMap listeners = new HashMap();
    public final WeakReference activityRef;
    public final Handler handler;
    public final AtomicBoolean scheduled;

    public ViewTracker(Activity activity) {
        // A weak reference lets the activity be collected even while this listener stays
        // registered.
        this.activityRef = new WeakReference(activity);
        // Bound to the main looper, so posted work always runs on the UI thread whichever thread
        // calls in.
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = new AtomicBoolean(false);
    }

    // 在主线程上执行，不在主线程时投递到主线程
    public final void dispatchLayout() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            DispatchRunnable2 runnable = new DispatchRunnable2(this, 26);
            // On the main thread the runnable runs at once; from any other thread it is queued, so
            // it runs later and never on the caller's thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                this.handler.post(runnable);
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, this);
        }
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            dispatchLayout();
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, this);
        }
    }
}
