/*
 * Runnable that closes the stored DeferrableSurface in mode 0 and decrements its use count in any
 * other mode.
 */
package androidx.camera.core.processing;

import androidx.camera.core.impl.DeferrableSurface;

public final class m_2 implements Runnable {
    public m_2(DeferrableSurface deferrableSurface, int mode) {
        this.mode = mode;
        this.surface = deferrableSurface;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.surface.close();
                return;
            default:
                // Negative and large modes also end up here and decrement the count.
                this.surface.decrementUseCount();
                return;
        }
    }
    public final int mode;
    public final DeferrableSurface surface;
}
