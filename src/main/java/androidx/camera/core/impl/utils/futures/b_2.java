package androidx.camera.core.impl.utils.futures;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import m2.Resolver;

/**
 * mode picks the Futures helper for attachCompleter; apply ignores mode entirely.
 */
public final class b_2 implements Resolver, AsyncFunction {
    public b_2(ListenableFuture future, int mode) {
        this.mode = mode;
        this.future = future;
    }

    @Override // m2.Resolver
    public final Object attachCompleter(m2.Completer completer) {
        // Only mode 0 routes to Futures.f; every other value, negative or large, falls through to
        // Futures.c.
        switch (this.mode) {
            case 0:
                return Futures.f(this.future, completer);
            default:
                return Futures.c(this.future, completer);
        }
    }

    @Override // com.google.common.util.concurrent.AsyncFunction
    public final ListenableFuture apply(Object input) {
        return SimpleBasePlayer.p(this.future, input);
    }
    public final ListenableFuture future;
    public final int mode;
}
