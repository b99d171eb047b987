package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

/**
 * mode selects both the method called and the types that target and argument must hold; a
 * mismatched pair throws ClassCastException when run.
 */
public final class a_2 implements Runnable {
    public a_2(Object target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                DefaultSurfaceProcessor.a((DefaultSurfaceProcessor) this.target, (DefaultSurfaceProcessor.PendingSnapshot) this.argument);
                return;
            case 1:
                SurfaceOutputImpl.h((SurfaceOutputImpl) this.target, (AtomicReference) this.argument);
                return;
            case 2:
                DefaultSurfaceProcessor.l((DefaultSurfaceProcessor) this.target, (SurfaceRequest) this.argument);
                return;
            case 3:
                DefaultSurfaceProcessor.g((DefaultSurfaceProcessor) this.target, (SurfaceOutput) this.argument);
                return;
            case 4:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) this.target, (SurfaceRequest) this.argument);
                return;
            // Every mode above 4, or below 0, ends up here.
            default:
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.target, (SurfaceOutput) this.argument);
                return;
        }
    }

    public final Object argument;
    public final int mode;
    public final Object target;
}
