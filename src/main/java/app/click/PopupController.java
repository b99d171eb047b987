/*
 * Declares the read-and-reapply pair a control offers, so that its popup can be redrawn from its
 * own current state.
 */
package app.click;

/**
 * A control whose popup follows its state: currentState() reports the state and applyState shows
 * it again (FocusChangeDispatcher kind 2 re-applies it when the focus changes).
 */
public interface PopupController {
    int currentState();

    void applyState(int state);
}
