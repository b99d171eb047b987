/*
 * Runnable that forwards one stored target and one argument to a surface-processing lambda chosen
 * by mode. Modes 0, 2 and 3 reach DefaultSurfaceProcessor (snapshot, input surface and output
 * surface), and mode 1 reaches SurfaceOutputImpl's close request. Mode 4 and any other value reach
 * SurfaceProcessorWithExecutor. In each case the target is the receiver and the argument is the
 * single parameter.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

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
                // Each branch names the type the argument must have; here it is a PendingSnapshot.
                LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$snapshot$6", this.target, new Class[]{DefaultSurfaceProcessor.PendingSnapshot.class}, this.argument);
                return;
            case 1:
                LibrarySteps.call(SurfaceOutputImpl.class, "lambda$requestClose$1", this.target, new Class[]{AtomicReference.class}, this.argument);
                return;
            case 2:
                LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$onInputSurface$2", this.target, new Class[]{SurfaceRequest.class}, this.argument);
                return;
            case 3:
                LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$onOutputSurface$4", this.target, new Class[]{SurfaceOutput.class}, this.argument);
                return;
            case 4:
                LibrarySteps.call(SurfaceProcessorWithExecutor.class, "lambda$onInputSurface$0", this.target, new Class[]{SurfaceRequest.class}, this.argument);
                return;
            // Any mode above 4 or below 0 lands here, on the output-surface lambda.
            default:
                LibrarySteps.call(SurfaceProcessorWithExecutor.class, "lambda$onOutputSurface$1", this.target, new Class[]{SurfaceOutput.class}, this.argument);
                return;
        }
    }

    public final Object argument;
    public final int mode;
    public final Object target;
}
