package app.state;

/** The saved state of a view that has none: AbstractSavedState.EMPTY_STATE. */
public final class EmptySavedState extends AbstractSavedState {
}
