/*
 * Converts an IBinder into a ReceiverService. A null binder gives null, and an object in the same
 * process that implements the interface is returned directly. Any other binder is wrapped in a new
 * ReceiverProxy that sends its calls through transact.
 */
package app.receiver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ReceiverServiceStub extends Binder implements ReceiverService {
    public static final int version;

    static {
        version = 0;
    }

    public static ReceiverService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
        if (iface != null && iface instanceof ReceiverService) {
            return (ReceiverService) iface;
        }
        ReceiverProxy proxy = new ReceiverProxy();
        proxy.remote = binder;
        return proxy;
    }
}
