/*
 * Coordinates one press between the gesture's coroutine and whoever ends it, through a mutex held
 * for the length of the press. start() and stop() are hand-written suspend state machines: each
 * keeps its progress in a continuation frame whose label says where to resume. release and cancel
 * launch UpdateLambda in the scope, so the caller need not suspend. If stop() is called with no
 * press in progress, it takes the free lock, returns it at once and answers false.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * One press of a press gesture. start() takes the press lock and clears the flags; release() or
 * cancel() set their flag and give the lock back; stop() waits (if the press is still going) until
 * one of them did, and answers whether the press was released rather than cancelled.
 */
public final class GestureSession {
    /**
     * Created unlocked; while it is held a press is in progress, so trying to lock it is how
     * stop() waits for the end.
     */
    public final Mutex lock = MutexKt.Mutex(false);
    /**
     * Both flags are cleared by start() once it holds the lock; stop() reads them to decide
     * whether to wait.
     */
    public boolean canceled;
    public boolean released;

    /** Ends the press as released (UpdateLambda kind 1, run in the scope). */
    public void release(CoroutineScope scope) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateLambda(this, null, 1));
    }

    /** Ends the press as cancelled (UpdateLambda kind 0, run in the scope). */
    public void cancel(CoroutineScope scope) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateLambda(this, null, 0));
    }

    /** A new press: waits for the lock, then clears released and canceled. */
    public Object start(Continuation continuation) {
        StartContinuation frame;
        // A resumed call reuses its frame: a pending resume is marked by Integer.MIN_VALUE in the
        // label, removed here. Any other continuation gets a fresh frame that wraps it as the
        // caller.
        if (continuation instanceof StartContinuation && (((StartContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (StartContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StartContinuation(this, continuation);
        }
        // The value or failure the frame was resumed with; throwOnFailure rethrows a failure at
        // the resume point.
        Object result = frame.result2;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The session is saved in the frame, so the code after the switch reads it from
                // there on both the direct and the resumed path.
                frame.result = this;
                frame.label = 1;
                // If an earlier press still holds the lock, this suspends until that press ends
                // and resumes in case 1; otherwise it falls through with the lock taken.
                if (lock.lock(null, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Any other label means the frame was resumed in a state this code never sets.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        GestureSession session = frame.result;
        // The flags are cleared only once the lock is held, that is, after any earlier press has
        // ended.
        session.released = false;
        session.canceled = false;
        return Unit.INSTANCE;
    }

    /** Waits for the end of the press; true when it was released, false when cancelled. */
    public Object stop(Continuation continuation) {
        StopContinuation frame;
        if (continuation instanceof StopContinuation && (((StopContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (StopContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StopContinuation(this, continuation);
        }
        Object result = frame.result2;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // A press already ended answers at once. Otherwise lock() waits until release() or
                // cancel() has given the lock back.
                if (!released && !canceled) {
                    frame.result = this;
                    frame.label = 1;
                    if (lock.lock(null, frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                    // The lock was taken only to wait, so it is handed back at once, leaving it
                    // free for the next start().
                    lock.unlock(null);
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                // After a suspension the session comes from the frame and the lock is handed back
                // the same way.
                frame.result.lock.unlock(null);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Read after the wait, so it reflects the call that ended the press: true after release(),
        // false after cancel(); it is boxed into the Object result.
        return released;
    }
}
