package androidx.camera.core.processing;

import m2.Resolver;

/**
 * mode 0 expects a SettableSurface in target; any other mode expects a SurfaceOutputImpl.
 */
public final class o_2 implements Resolver {
    public o_2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // m2.Resolver
    public final Object attachCompleter(m2.Completer completer) {
        switch (this.mode) {
            case 0:
                return SurfaceEdge.SettableSurface.e((SurfaceEdge.SettableSurface) this.target, completer);
            default:
                return SurfaceOutputImpl.a((SurfaceOutputImpl) this.target, completer);
        }
    }

    public final int mode;
    public final Object target;
}
