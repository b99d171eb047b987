package app.core;

import common.ConnectionStatus;

/**
 * Receives the status of a failed connection.
 */
public interface FailureListener {
    void onConnectionFailed(ConnectionStatus result);
}
