/*
 * An abstract Binder whose asBinder() returns itself, so passing it to i0_2.d writes this object
 * as the binder.
 */
package com.google.android.gms.internal.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The service side of a remote cast interface: a Binder that is its own interface. */
public abstract class v_2 extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
