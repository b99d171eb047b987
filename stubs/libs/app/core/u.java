// Stand-in for an obfuscated Google Play services API-manager entry (com.google.android.gms internals, not public):
// TaskRunnable kinds 4 and 5 run its work (f) and disconnect its client (d) after a sign-out.
package app.core;

import com.google.android.gms.common.api.Api;

public abstract class u {
    /** The connected API client. */
    public Api.Client d;

    /** The entry's pending work. */
    public abstract void f();
}
