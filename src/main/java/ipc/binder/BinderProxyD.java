/*
 * Holds an IBinder and returns it from asBinder; null until assigned.
 */
package ipc.binder;

import android.os.IBinder;

public final class BinderProxyD implements BinderInterfaceD {
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }

}
