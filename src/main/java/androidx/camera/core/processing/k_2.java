/*
 * Runnable that runs one of SurfaceEdge's two createSurfaceRequest lambdas on the stored edge,
 * both without arguments: mode 0 runs the first, and any other value runs the second.
 */
package androidx.camera.core.processing;

public final class k_2 implements Runnable {
    public k_2(SurfaceEdge surfaceEdge, int mode) {
        this.mode = mode;
        this.edge = surfaceEdge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                LibrarySteps.call(SurfaceEdge.class, "lambda$createSurfaceRequest$0", this.edge, new Class[0]);
                return;
            default:
                LibrarySteps.call(SurfaceEdge.class, "lambda$createSurfaceRequest$1", this.edge, new Class[0]);
                return;
        }
    }

    public final int mode;
    public final SurfaceEdge edge;
}
