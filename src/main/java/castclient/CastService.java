/*
 * Wraps the remote display service's binder, giving the superclass the interface descriptor under
 * which its calls are made.
 */
package castclient;

import android.os.IBinder;

import com.google.android.gms.internal.cast.a_2;

/** The remote display side of the cast service, reached through its binder. */
public final class CastService extends a_2 {
    public static final String DESCRIPTOR = "com.google.android.gms.cast.remote_display.ICastRemoteDisplayService";

    public CastService(IBinder binder) {
        super(binder, DESCRIPTOR, 0);
    }
}
