/*
 * Collects listeners in a copy-on-write list, so a listener can be registered while the list is
 * being iterated; register does not check for duplicates.
 */
package registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The cast SDK's session listeners: the analytics register theirs here (b0_2 adapters). */
public final class ListenerRegistry {
    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        listeners.add(listener);
    }
}
