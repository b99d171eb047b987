/*
 * Holds one static instance in a, which stays null until assigned; this class never sets it.
 */
package com.google.android.gms.internal.cast;

/** The process-wide cast event tracker, made once when analytics are allowed (MessageCallback kind 5). */
public final class b4_2 {
    public static b4_2 a;
}
