/*
 * Carries a Context and a timeout count; both are final and fixed when the object is made.
 */
package com.google.android.gms.internal.cast;

import android.content.Context;

/** How long the analytics client waits for the user's consent before it gives up (in seconds). */
public final class f0_2 {
    public final Context context;
    public final long timeoutSeconds;

    public f0_2(Context context, long timeoutSeconds) {
        this.context = context;
        this.timeoutSeconds = timeoutSeconds;
    }
}
