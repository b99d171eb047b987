package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

/**
 * One deferred call per mode on a single target, whose expected type depends on mode.
 */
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
                DefaultSurfaceProcessor.c((DefaultSurfaceProcessor) this.target);
                return;
            case 2:
                DefaultSurfaceProcessor.k((m2.Completer) this.target);
                return;
            case 3:
                ((SurfaceOutput) this.target).close();
                return;
            // Any mode other than 0 to 3 calls SurfaceProcessorNode.c, so target must then be a
            // SurfaceProcessorNode.
            default:
                SurfaceProcessorNode.c((SurfaceProcessorNode) this.target);
                return;
        }
    }

    public final int mode;
    public final Object target;
}
