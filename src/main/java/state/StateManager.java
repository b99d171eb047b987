package state;

import androidx.collection.MutableScatterMap;

/**
 * The pending updates of each state: recordOf(ref).updates maps the ref to the node that the open
 * transaction wrote for it; committing makes that node the ref's current one.
 */
public final class StateManager {

    /** A state's bookkeeping. */
    public static final class Record {
        public final MutableScatterMap<StateRef, StateNode> updates = new MutableScatterMap<>(6);
    }

    private StateManager() {
    }

    public static synchronized Record recordOf(StateRef ref) {
        Record record = ref.record;
        if (record == null) {
            record = new Record();
            ref.record = record;
        }
        return record;
    }
}
