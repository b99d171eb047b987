/*
 * Runnable that acts on one stored target chosen by mode. In modes 0 and 3 it declines or closes
 * the target directly; otherwise it forwards to a release or snapshot lambda.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class b_2 implements Runnable {
    public b_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                ((SurfaceRequest) this.target).willNotProvideSurface();
                return;
            case 1:
                // Mode 1 and the default branch both pass the target as the receiver, with no
                // parameters.
                LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$release$5", this.target, new Class[0]);
                return;
            case 2:
                // Mode 2 has no receiver; instead, the target is passed as the completer argument.
                LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$snapshot$7", null, new Class[]{CallbackToFutureAdapter.Completer.class}, this.target);
                return;
            case 3:
                ((SurfaceOutput) this.target).close();
                return;
            // Every mode other than 0 to 3 releases the SurfaceProcessorNode.
            default:
                LibrarySteps.call(SurfaceProcessorNode.class, "lambda$release$2", this.target, new Class[0]);
                return;
        }
    }

    public final int mode;
    public final Object target;
}
