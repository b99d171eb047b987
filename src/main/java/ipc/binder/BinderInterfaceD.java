package ipc.binder;

import android.os.IInterface;

/** A remote interface reached through BinderProxyD's binder. */
public interface BinderInterfaceD extends IInterface {
}
