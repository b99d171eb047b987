/*
 * Wraps a RemoteServiceProxy: the constructor passes the context to a_2, and r always returns the
 * same proxy given at construction.
 */
package remote;

import android.content.Context;
import android.os.IInterface;

import com.google.android.gms.common.internal.a_2;

/** The client of one remote service (MessageCallback.accept, last kind, sends its payload through it). */
public final class RemoteClient extends a_2 {
    public final RemoteServiceProxy service;

    public RemoteClient(Context context, RemoteServiceProxy service) {
        super(context);
        this.service = service;
    }

    @Override
    public IInterface r() {
        return service;
    }
}
