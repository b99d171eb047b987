/*
 * Immutable value that pairs a stored event's numeric id with its transport context and event, and
 * bases equality, hashing and text form on all three fields.
 */
package app.storage;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * A persisted event.
 */
public final class PersistedEvent {
    public final long id;

    // The context the event is transported in.
    public final TransportContext transportContext;

    // The event to be transported.
    public final EventInternal event;

    public PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
        this.id = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PersistedEvent) {
            PersistedEvent that = (PersistedEvent) o;
            // The context and event must be non-null on this object, since equals is called on
            // them directly; two objects match only when the id and both fields are equal.
            return (this.id == that.id)
                    && (this.transportContext.equals(that.transportContext))
                    && (this.event.equals(that.event));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed in after a multiply by 1000003, so field order counts; an id of 5
        // gives 1 * 1000003 = 1000003, then 1000003 ^ 5 = 1000006.
        int hash = 1;
        hash *= 1000003;
        // The long id is folded by XORing its high 32 bits into its low ones, and the compound
        // assignment keeps only the low 32 bits as the int hash.
        hash ^= (id >>> 32) ^ id;
        hash *= 1000003;
        hash ^= transportContext.hashCode();
        hash *= 1000003;
        hash ^= event.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return "PersistedEvent{"
                + "id=" + id
                + ", transportContext=" + transportContext
                + ", event=" + event
                + "}";
    }
}
