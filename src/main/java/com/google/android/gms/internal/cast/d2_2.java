/*
 * Turns events into bytes for the data transport. A byte array passes through untouched, and
 * anything else becomes its UTF-8 string form.
 */
package com.google.android.gms.internal.cast;

import com.google.android.datatransport.Transformer;

import java.nio.charset.StandardCharsets;

/**
 * Turns a cast analytics event into the bytes the transport sends (kind 18: proto events, which
 * arrive already encoded; any other event is sent as its UTF-8 text).
 */
public final class d2_2 implements Transformer<Object, byte[]> {
    public final int kind;

    public d2_2(int kind) {
        this.kind = kind;
    }

    @Override
    public byte[] apply(Object event) {
        if (event instanceof byte[]) {
            return (byte[]) event;
        }
        // String.valueOf turns a null event into the text "null", so a null event still yields
        // bytes.
        return String.valueOf(event).getBytes(StandardCharsets.UTF_8);
    }
}
