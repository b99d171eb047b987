// Stand-in for an obfuscated Google Play services API-manager entry (com.google.android.gms internals, not public):
// TaskRunnable kind 6 fails its calls (j) with a status.
package app.core;

import com.google.android.gms.common.api.Status;

public abstract class f0_2 {
    /** Where the entry's failed calls are reported. */
    public StatusSink j;

    public interface StatusSink {
        void c(Status status);
    }
}
