/*
 * Collects nested Bundles into a static map, keyed by the same string used to look them up in an
 * incoming Bundle.
 */
package com.google.android.gms.internal.cast;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** The cast status-code mappings the cast context receives in its options bundle, by key. */
public final class CastStatusFlags {

    /**
     * Writes go through the synchronized update(), so they run one at a time on the class lock.
     */
    static final Map<String, Bundle> MAPPINGS = new HashMap<>();

    private CastStatusFlags() {
    }

    /** Keeps the mapping stored under key in the bundle, replacing an earlier one; none leaves it unchanged. */
    public static synchronized void update(String key, Bundle bundle) {
        // A null bundle gives null here, and so does a key missing from the bundle, so in both
        // cases the map keeps any earlier entry for that key.
        Bundle mapping = bundle == null ? null : bundle.getBundle(key);
        if (mapping != null) {
            MAPPINGS.put(key, mapping);
        }
    }
}
