/*
 * A client-side proxy over an IBinder. d0() opens a request Parcel stamped with the descriptor,
 * the caller writes the arguments (for example through i0_2), and g0() sends it one-way and frees
 * it. Calls must follow that order, and each parcel is used once.
 */
package com.google.android.gms.internal.cast;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of a remote cast service interface: d0() starts a request parcel with the
 * interface token, g0 sends it one-way under a transaction code.
 */
public class a_2 implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    public final int version;

    public a_2(IBinder binder, String descriptor, int version) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.version = version;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** A new request parcel that names this interface. */
    public final Parcel d0() {
        Parcel parcel = Parcel.obtain();
        // The token goes first so the receiver can check the interface name before it reads any
        // arguments.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the request without waiting for an answer, then recycles the parcel. */
    public final void g0(Parcel parcel, int code) {
        try {
            // FLAG_ONEWAY with a null reply makes this return once the call is queued, so no
            // result and no remote exception come back.
            binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // RemoteException is checked, and wrapping it keeps g0 free of a throws clause.
            throw new IllegalStateException("The cast service is gone", e);
        } finally {
            // This runs on success and on failure alike, so a parcel handed to g0 must not be
            // touched afterwards.
            parcel.recycle();
        }
    }
}
