/*
 * Holds a single Context, fixed at construction, for the analytics code to pass around.
 */
package com.google.android.gms.internal.cast;

import android.content.Context;

/** The media-route context the cast analytics report routes for. */
public final class j_2 {
    public final Context context;

    public j_2(Context context) {
        this.context = context;
    }
}
