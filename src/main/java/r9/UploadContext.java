/*
 * Bundles the event store and the clock that an upload of stored events needs; both are final and
 * are set once by the constructor.
 */
package r9;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

/** What an upload of stored events works with: the event store and the clock that times the next try. */
public final class UploadContext {
    public final EventStore queue;
    public final Clock clock;

    public UploadContext(EventStore queue, Clock clock) {
        this.queue = queue;
        this.clock = clock;
    }
}
