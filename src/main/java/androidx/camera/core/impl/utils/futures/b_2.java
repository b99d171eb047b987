/*
 * Adapts one stored ListenableFuture to two roles: a resolver whose branch is chosen by mode, and
 * an AsyncFunction that ignores mode. Both roles delegate through LibrarySteps.call and pass the
 * stored future as the first argument.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import androidx.camera.core.processing.LibrarySteps;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class b_2 implements CallbackToFutureAdapter.Resolver, AsyncFunction {
    /**
     * Neither argument is checked; the future is handed to whichever delegate runs.
     */
    public b_2(ListenableFuture future, int mode) {
        this.mode = mode;
        this.future = future;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Mode 0: a future that completes with the source but whose cancellation does not reach
        // it; every other value, negative or large: a future completed once the source is done.
        switch (this.mode) {
            case 0:
                return LibrarySteps.call(Futures.class, "lambda$nonCancellationPropagating$0", null, new Class[]{ListenableFuture.class, CallbackToFutureAdapter.Completer.class}, this.future, completer);
            default:
                return LibrarySteps.call(Futures.class, "lambda$transformAsyncOnCompletion$8", null, new Class[]{ListenableFuture.class, CallbackToFutureAdapter.Completer.class}, this.future, completer);
        }
    }

    @Override // com.google.common.util.concurrent.AsyncFunction
    public final ListenableFuture apply(Object input) {
        // The stored future is the delegate's first argument and the incoming input is its second.
        // The result is cast to ListenableFuture, so a delegate that returns any other type fails
        // here with ClassCastException.
        return (ListenableFuture) LibrarySteps.call(SimpleBasePlayer.class, "lambda$handleReplaceMediaItems$33", null, new Class[]{ListenableFuture.class, Object.class}, this.future, input);
    }
    public final ListenableFuture future;
    public final int mode;
}
