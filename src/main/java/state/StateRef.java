package state;

/** A state that a transaction can update: current is the version readers see. */
public class StateRef {
    public StateNode current;
    /** Its bookkeeping (StateManager.recordOf), kept here so it goes with the state. */
    StateManager.Record record;

    public StateRef(StateNode current) {
        this.current = current;
    }
}
