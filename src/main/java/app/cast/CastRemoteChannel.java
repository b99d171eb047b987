/*
 * Wraps an IBinder as a CastService, passing the binder, descriptor and version to its superclass
 * constructor.
 */
package app.cast;

import android.os.IBinder;

public final class CastRemoteChannel extends com.google.android.gms.internal.cast.a_2 implements CastService {
    public CastRemoteChannel(IBinder binder, String descriptor, int version) {
        super(binder, descriptor, version);
    }
}
