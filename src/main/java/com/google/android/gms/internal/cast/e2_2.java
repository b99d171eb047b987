/*
 * Tracks which SDK features were used and when, in SharedPreferences keyed by feature number. a()
 * stamps the detection time on the static reporter k. For a feature new to that reporter, it also
 * posts the report Runnable to the main thread. report() then writes a reported time once per
 * feature, plus the overall last report time. b() turns a key's numeric suffix back into a
 * feature, and c() removes keys in one batch.
 */
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

/**
 * Feature-usage reporting of the cast SDK, kept in the analytics preferences: each detected
 * feature gets a "detected" timestamp; the report task (d, posted on e) marks the detected ones
 * reported and stamps the report time. Entries older than 14 days are dropped by the caller.
 */
public final class e2_2 {
    public static final String i = "FeatureUsageAnalytics";
    public static final String j = "22.1.0";
    /**
     * a() does nothing while this is null, so any use before it is assigned goes unrecorded.
     */
    public static e2_2 k;

    public final SharedPreferences b;
    public final String c;
    public final Runnable d;
    public final Handler e;
    public final Set<f2_2> f = EnumSet.noneOf(f2_2.class);
    /**
     * Features that already have a reported timestamp, so report() writes that key only once per
     * feature for this reporter's life.
     */
    public final Set<f2_2> g = EnumSet.noneOf(f2_2.class);
    public long h;
    public final f1_2 analytics;

    public e2_2(SharedPreferences preferences, f1_2 analytics, String packageName) {
        this.b = preferences;
        this.analytics = analytics;
        this.c = packageName;
        this.e = new Handler(Looper.getMainLooper());
        this.d = this::report;
    }

    /** The feature stored under a preference key's number, or null for an unknown one. */
    public static f2_2 b(String number) {
        try {
            int n = Integer.parseInt(number);
            for (f2_2 feature : f2_2.values()) {
                // Example: "1" parses to 1 and matches CAST_CONTEXT, while "abc" or an unmatched
                // number returns null.
                if (feature.number == n) {
                    return feature;
                }
            }
        } catch (NumberFormatException e) {
            // Not a feature key written by this class.
        }
        return null;
    }

    /** Records that a feature was used and schedules a report. */
    public static synchronized void a(f2_2 feature) {
        e2_2 reporter = k;
        if (reporter == null) {
            return;
        }
        reporter.b.edit().putLong("feature_usage_timestamp_detected_feature_" + feature.number, System.currentTimeMillis()).apply();
        // add() is true only the first time, so repeated use rewrites the detected time but posts
        // a single report.
        if (reporter.f.add(feature)) {
            reporter.e.post(reporter.d);
        }
    }

    /** Removes the given preference keys. */
    public final void c(Set<String> keys) {
        SharedPreferences.Editor editor = b.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    private void report() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = b.edit();
        for (f2_2 feature : f) {
            if (g.add(feature)) {
                editor.putLong("feature_usage_timestamp_reported_feature_" + feature.number, now);
            }
        }
        // Every key written in this run shares this one now value.
        h = now;
        editor.putLong("feature_usage_last_report_time", now).apply();
    }
}
