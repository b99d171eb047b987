/*
 * A binder interface. sendBundle declares RemoteException, which callers must handle when the
 * remote side fails.
 */
package app.receiver;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The remote receiver service ("com.facebook.ppml.receiver.IReceiverService"): takes a bundle of events, answers a status code. */
public interface ReceiverService extends IInterface {
    int sendBundle(Bundle bundle) throws RemoteException;
}
