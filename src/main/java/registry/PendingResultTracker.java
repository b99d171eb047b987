/*
 * Weak keys let a result leave the map once nothing else holds it; the synchronized wrapper guards
 * single calls but not iteration.
 */
package registry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pending results of a client that are still running (as keys; the value says whether they
 * were started by a connection-less call); a result leaves the map when it completes.
 */
public final class PendingResultTracker {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
}
