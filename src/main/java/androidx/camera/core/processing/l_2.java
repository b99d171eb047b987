/*
 * Runnable that acts on one settable surface according to mode: 0 closes it, 1 lowers its use
 * count, and any other value runs its close lambda through LibrarySteps.
 */
package androidx.camera.core.processing;

public final class l_2 implements Runnable {
    public l_2(SurfaceEdge.SettableSurface settableSurface, int mode) {
        this.mode = mode;
        this.surface = settableSurface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.surface.close();
                return;
            case 1:
                this.surface.decrementUseCount();
                return;
            default:
                LibrarySteps.call(SurfaceEdge.SettableSurface.class, "lambda$close$1", this.surface, new Class[0]);
                return;
        }
    }
    public final int mode;
    public final SurfaceEdge.SettableSurface surface;
}
