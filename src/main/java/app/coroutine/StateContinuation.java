package app.coroutine;

import frames.SuspendFrame;
import input.InputEvent;
import input.InputScope;
import suspension.Resumer;

public final class StateContinuation extends SuspendFrame {
    public int label;
    public InputEvent session;
    public boolean strict;
    public Object value;
    public InputScope owner;

    public StateContinuation(Resumer completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // The sign bit marks a resumption, so awaitState picks up at the saved label; the null and
        // false arguments are ignored on that path.
        this.label |= Integer.MIN_VALUE;
        // Arguments other than this frame are placeholders; the saved fields supply the real
        // state.
        return PointerAwaits.awaitState(null, false, null, this);
    }
}
