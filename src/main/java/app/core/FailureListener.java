/*
 * Callback interface that receives the ConnectionResult of a failed connection.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

public interface FailureListener {
    void onConnectionFailed(ConnectionResult result);
}
