/*
 * Holds a binder and its interface descriptor; asBinder returns the binder given to the
 * constructor, and neither field changes afterwards.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;

/** A remote service reached through its binder d, whose interface is named e. */
public final class RemoteServiceProxy implements IInterface {
    public final IBinder d;
    public final String e;

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        this.d = binder;
        this.e = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return d;
    }
}
