/*
 * Holds one mutable value; a StateRef's current field points at it.
 */
package state;

/** One version of a state value; a StateRef points at its current one. */
public class StateNode {
    public Object value;

    public StateNode(Object value) {
        this.value = value;
    }
}
