/*
 * Both waits are suspend state machines over the scope's awaitEvent. On first entry each stores
 * the scope and its arguments in a continuation frame, then loops: it asks for the next event and
 * tests it. If awaitEvent suspends, the method returns COROUTINE_SUSPENDED; on resumption the
 * event arrives in frame.value and is tested in case 1, and the loop continues if it did not
 * match.
 */
package app.coroutine;

import input.InputEvent;
import input.InputScope;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Suspending waits on an InputScope's pointer events. awaitState: the first pointer going down
 * (with strict, one no gesture has used yet). awaitResume: the pointer going up, or null when a
 * gesture used an event first (the press was taken over).
 */
public final class PointerAwaits {
    /**
     * A private marker distinct from null and from every event, because null is already a real
     * answer of releaseOf.
     */
    private static final Object KEEP_WAITING = new Object();

    /**
     * Static methods only; no instances are made.
     */
    private PointerAwaits() {
    }

    public static Object awaitState(InputScope scope, boolean strict, InputEvent unused, Continuation continuation) {
        StateContinuation frame;
        if (continuation instanceof StateContinuation && (((StateContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (StateContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StateContinuation(continuation);
            // The arguments live only in the frame, so a resumed call reads the scope and strict
            // from there and ignores the parameters passed in.
            frame.owner = scope;
            frame.strict = strict;
        }
        Object result = frame.value;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                break;
            case 1: {
                ResultKt.throwOnFailure(result);
                InputEvent event = (InputEvent) result;
                // Accepts a pressed event, but with strict a consumed one is passed over: a
                // pressed, consumed event is returned when strict is false and skipped when it is
                // true.
                if (event.pressed && (!frame.strict || !event.consumed)) {
                    return event;
                }
                break;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (true) {
            // The label is set before the call, so a suspension resumes in case 1 with the event.
            frame.label = 1;
            Object next = frame.owner.awaitEvent(frame);
            // On suspension the marker is returned up the chain, and the event comes back later
            // through the frame.
            if (next == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return next;
            }
            InputEvent event = (InputEvent) next;
            // The same test as in case 1, for an event that awaitEvent returned without
            // suspending.
            if (event.pressed && (!frame.strict || !event.consumed)) {
                return event;
            }
        }
    }

    public static Object awaitResume(InputScope scope, InputEvent down, Continuation continuation) {
        ResumeContinuation frame;
        if (continuation instanceof ResumeContinuation && (((ResumeContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (ResumeContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ResumeContinuation(continuation);
            frame.owner = scope;
            frame.session = down;
        }
        Object result = frame.value;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                break;
            case 1: {
                ResultKt.throwOnFailure(result);
                // releaseOf decides: any answer other than KEEP_WAITING, null included, ends the
                // wait.
                Object answer = releaseOf((InputEvent) result);
                if (answer != KEEP_WAITING) {
                    return answer;
                }
                break;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (true) {
            frame.label = 1;
            Object next = frame.owner.awaitEvent(frame);
            if (next == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return next;
            }
            Object answer = releaseOf((InputEvent) next);
            if (answer != KEEP_WAITING) {
                return answer;
            }
        }
    }

    /** The up event, null for a used event, or KEEP_WAITING while the pointer stays down. */
    private static Object releaseOf(InputEvent event) {
        // Consumed takes precedence over pressed: an event any gesture used ends the wait with
        // null, even while the pointer stays down.
        if (event.consumed) {
            return null;
        }
        // An unconsumed event that is still pressed keeps the wait going; one that is not pressed
        // is the up event and is returned.
        return event.pressed ? KEEP_WAITING : event;
    }
}
