/*
 * Carries everything a timeout future needs: the watched future, a scheduler, a fallback value,
 * whether to cancel on timeout, and the timeout in milliseconds. When the adapter attaches it, it
 * hands these with the completer to Futures' makeTimeoutFuture lambda.
 */
package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;

import androidx.camera.core.processing.LibrarySteps;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class c_2 implements CallbackToFutureAdapter.Resolver {
    public c_2(long timeoutMillis, ScheduledExecutorService scheduler, Object value, boolean cancelOnTimeout, ListenableFuture future) {
        this.future = future;
        this.scheduler = scheduler;
        this.value = value;
        this.cancelOnTimeout = cancelOnTimeout;
        this.timeoutMillis = timeoutMillis;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The argument order must match the Class array: future, scheduler, value,
        // cancelOnTimeout, timeoutMillis and then completer. The boolean and long parameters are
        // declared by their primitive classes.
        return LibrarySteps.call(Futures.class, "lambda$makeTimeoutFuture$6", null, new Class[]{ListenableFuture.class, ScheduledExecutorService.class, Object.class, boolean.class, long.class, CallbackToFutureAdapter.Completer.class}, this.future, this.scheduler, this.value, this.cancelOnTimeout, this.timeoutMillis, completer);
    }

    public final boolean cancelOnTimeout;
    public final ScheduledExecutorService scheduler;
    public final long timeoutMillis;
    public final ListenableFuture future;
    public final Object value;
}
