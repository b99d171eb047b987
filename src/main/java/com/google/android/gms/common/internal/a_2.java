/*
 * An abstract base that fixes its Context once, at construction, while subclasses supply the
 * remote interface through r().
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.IInterface;

/**
 * The client of a remote Google Play service: the context it was made with (k) and the service
 * interface it talks to (r()).
 */
public abstract class a_2 {
    public final Context k;

    /**
     * k is final, so the context given here stays for the object's whole life.
     */
    protected a_2(Context context) {
        this.k = context;
    }

    /** The connected service's interface. */
    public abstract IInterface r();
}
