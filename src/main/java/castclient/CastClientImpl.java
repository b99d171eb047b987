/*
 * Ties a context to the connected remote display service and hands that service out as the
 * client's interface through r.
 */
package castclient;

import android.content.Context;
import android.os.IInterface;

import com.google.android.gms.common.internal.a_2;

/** The cast remote display client: its context and the service it is connected to. */
public final class CastClientImpl extends a_2 {
    public final CastService service;

    public CastClientImpl(Context context, CastService service) {
        super(context);
        this.service = service;
    }

    @Override
    public IInterface r() {
        return service;
    }
}
