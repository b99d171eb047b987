/*
 * Immutable pair of an int request id and a long trigger time, both set once by the constructor.
 */
package work.delay;

public final class DelayedWorkRequest {

    public final int requestId;
    public final long triggerTimeMillis;

    public DelayedWorkRequest(int requestCode, long scheduledTime) {
        requestId = requestCode;
        triggerTimeMillis = scheduledTime;
    }
}
