/*
 * Client-side Binder proxy that writes a Bundle into a transaction to a remote receiver service
 * and returns the int it replies with. ReceiverServiceStub.asInterface creates it and sets remote,
 * which must be non-null before sendBundle is called.
 */
package app.receiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ReceiverProxy implements ReceiverService {
    public IBinder remote;

    public final int sendBundle(Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
            // The 1 marks that a non-null Parcelable follows, as the AIDL convention expects.
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
            if (!this.remote.transact(1, parcel, reply, 0)) {
                int version = ReceiverServiceStub.version;
            }
            // readException rethrows any exception the remote side wrote before the int is read.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
