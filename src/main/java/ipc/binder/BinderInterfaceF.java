package ipc.binder;

import android.os.IInterface;

/** A remote interface reached through BinderProxyF's binder. */
public interface BinderInterfaceF extends IInterface {
}
