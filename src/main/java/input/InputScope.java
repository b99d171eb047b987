/*
 * awaitEvent returns the event, or COROUTINE_SUSPENDED and resumes the continuation later.
 */
package input;

import kotlin.coroutines.Continuation;

/** The pointer events of a view, one at a time: awaitEvent suspends until the next InputEvent. */
public interface InputScope {
    Object awaitEvent(Continuation continuation);
}
