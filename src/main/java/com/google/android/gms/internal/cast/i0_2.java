/*
 * Static helpers that write call arguments into a Parcel in the layout the remote side reads back.
 */
package com.google.android.gms.internal.cast;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes the arguments of a remote cast call into its request parcel. */
public final class i0_2 {

    private i0_2() {
    }

    /** A parcelable argument: a 0 for none, else a 1 followed by its contents. */
    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            // The leading int tells the reader whether a body follows; with 0, none is written.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** A callback argument: its binder, or null for none. */
    public static void d(Parcel parcel, IInterface callback) {
        // A null callback writes a null binder, which the reader gets back as null.
        parcel.writeStrongBinder(callback == null ? null : callback.asBinder());
    }
}
