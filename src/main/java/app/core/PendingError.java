/*
 * An immutable pair of an unresolved connection result and the id of the client it concerns.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

/** A connection error waiting for the user to resolve it, and the id of the client that failed. */
public final class PendingError {
    public final ConnectionResult result;
    public final int clientId;

    public PendingError(ConnectionResult result, int clientId) {
        this.result = result;
        this.clientId = clientId;
    }
}
