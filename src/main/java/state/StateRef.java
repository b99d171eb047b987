/*
 * Holds the node that readers see; replacing current is how a new version becomes visible.
 */
package state;

/** A state that a transaction can update: current is the version readers see. */
public class StateRef {
    public StateNode current;

    public StateRef(StateNode current) {
        this.current = current;
    }
}
