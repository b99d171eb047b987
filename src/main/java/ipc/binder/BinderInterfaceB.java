package ipc.binder;

import android.os.IInterface;

/** A remote interface reached through BinderProxyB's binder. */
public interface BinderInterfaceB extends IInterface {
}
