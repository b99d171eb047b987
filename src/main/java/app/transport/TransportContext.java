/*
 * A value key for transports: two contexts are equal when backend name and priority match, which
 * is what lets TaskQueue find a transport's list from a fresh instance.
 */
package app.transport;

/** Where a batch of queued events goes: the backend's name and the batch priority. */
public final class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) o;
        // backendName must not be null; equals and hashCode both call methods on it.
        return backendName.equals(other.backendName) && priority == other.priority;
    }

    @Override
    public int hashCode() {
        // For a name hashing to h and priority 2 the hash is h × 31 + 2.
        return backendName.hashCode() * 31 + priority;
    }
}
