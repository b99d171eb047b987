package app.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.transport.TransportContext;

/**
 * Events waiting to be uploaded, per transport, each with the time it was queued; events older
 * than MAX_AGE_MS are dropped by cleanUp.
 */
public final class TaskQueue {
    public static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    private static final class Entry {
        final Object event;
        final long queuedAt;

        Entry(Object event, long queuedAt) {
            this.event = event;
            this.queuedAt = queuedAt;
        }
    }

    private final Map<TransportContext, List<Entry>> pending = new LinkedHashMap<>();

    public synchronized void enqueue(TransportContext transport, Object event) {
        List<Entry> list = pending.get(transport);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(transport, list);
        }
        list.add(new Entry(event, System.currentTimeMillis()));
    }

    /** Returns the transport's events in queue order; they stay queued until removed. */
    public synchronized List<Object> peek(TransportContext transport) {
        List<Object> events = new ArrayList<>();
        List<Entry> list = pending.get(transport);
        if (list != null) {
            for (Entry entry : list) {
                events.add(entry.event);
            }
        }
        return events;
    }

    /** Drops the transport's events that the backend has taken. */
    public synchronized void remove(TransportContext transport, List<Object> events) {
        List<Entry> list = pending.get(transport);
        if (list != null) {
            list.removeIf(entry -> events.contains(entry.event));
        }
    }

    /** Drops the events queued longer than maxAgeMs ago. */
    public synchronized void cleanUp(long maxAgeMs) {
        long oldest = System.currentTimeMillis() - maxAgeMs;
        for (List<Entry> list : pending.values()) {
            Iterator<Entry> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().queuedAt < oldest) {
                    it.remove();
                }
            }
        }
    }
}
