/*
 * Each constant's number is the suffix of e2_2's preference keys, and e2_2.b maps it back.
 */
package com.google.android.gms.internal.cast;

/** The cast SDK features whose use is reported, by number. */
public enum f2_2 {
    CAST_CONTEXT(1);

    public final int number;

    f2_2(int number) {
        this.number = number;
    }
}
