/*
 * Keeps actions in an array that doubles when full, with size marking how many slots are in use.
 */
package queue;

/**
 * Actions waiting for a transaction to finish (RequestCallback kind 4): items holds them in the
 * order they were added, size says how many; the array grows as needed.
 */
public final class ActionQueue {
    public Object[] items;
    public int size;

    public ActionQueue(Object[] items) {
        this.items = items;
    }

    public void add(Object action) {
        if (size == items.length) {
            // Example: an empty array grows to 16 slots and a full 16 grows to 32; only the first
            // size items are copied.
            Object[] grown = new Object[Math.max(16, items.length * 2)];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
        items[size++] = action;
    }

    /** Drops every queued action. */
    public void clear() {
        for (int i = 0; i < size; i++) {
            // Nulling the slots lets the dropped actions be collected, while the array keeps its
            // grown length.
            items[i] = null;
        }
        size = 0;
    }
}
