/*
 * Resolver that runs one of two constructor lambdas with the completer: on a
 * SurfaceEdge.SettableSurface in mode 0, and on a SurfaceOutputImpl in any other mode. The stored
 * target is the receiver, and the call's result becomes the resolver tag.
 */
package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class o_2 implements CallbackToFutureAdapter.Resolver {
    /**
     * The target's type must match the mode, and nothing here checks it.
     */
    public o_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.mode) {
            case 0:
                return LibrarySteps.call(SurfaceEdge.SettableSurface.class, "lambda$new$0", this.target, new Class[]{CallbackToFutureAdapter.Completer.class}, completer);
            default:
                return LibrarySteps.call(SurfaceOutputImpl.class, "lambda$new$0", this.target, new Class[]{CallbackToFutureAdapter.Completer.class}, completer);
        }
    }

    public final int mode;
    public final Object target;
}
