/*
 * Suspends a gesture until the pointer is released. It reads one event at a time from an
 * InputScope and keeps its progress in a LoadContinuation frame so it can resume after each event.
 */
package gesture;

import app.coroutine.LoadContinuation;
import input.InputEvent;
import input.InputScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/** Suspending waits shared by the gestures: load waits until the pointer is up again. */
public final class GestureSupport {
    private GestureSupport() {
    }

    public static Object load(InputScope scope, Continuation continuation) {
        LoadContinuation frame;
        // A resumed frame is marked by the top bit; a fresh frame is created and stores the scope
        // once as its owner.
        if (continuation instanceof LoadContinuation && (((LoadContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (LoadContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new LoadContinuation(continuation);
            frame.owner = scope;
        }
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                if (!((InputEvent) result).pressed) {
                    return Unit.INSTANCE;
                }
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (true) {
            // Setting the state before waiting makes a resumption land in case 1, which checks the
            // delivered event. At least one event is always awaited, and only pressed decides the
            // exit, whether or not the event was consumed.
            frame.label = 1;
            Object next = frame.owner.awaitEvent(frame);
            if (next == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return next;
            }
            if (!((InputEvent) next).pressed) {
                return Unit.INSTANCE;
            }
        }
    }
}
