/*
 * One call per retry, taking the transport, the attempt count and a force flag.
 */
package app.retry;

import app.transport.TransportContext;

/** Schedules another upload attempt for a transport (force: even if one is already scheduled). */
public interface RetryCallback {
    void retry(TransportContext transport, int attemptNumber, boolean force);
}
