package app.coroutine;

import frames.SuspendFrame;
import input.InputEvent;
import input.InputScope;
import suspension.Resumer;

public final class ResumeContinuation extends SuspendFrame {
    public int label;
    public InputEvent session;
    public Object value;
    public InputScope owner;

    public ResumeContinuation(Resumer completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks this frame as resumed so awaitResume continues from its saved label.
        this.label |= Integer.MIN_VALUE;
        return PointerAwaits.awaitResume(null, null, this);
    }
}
