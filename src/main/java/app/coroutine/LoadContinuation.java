package app.coroutine;

import frames.SuspendFrame;
import gesture.GestureSupport;
import input.InputScope;
import suspension.Resumer;

public final class LoadContinuation extends SuspendFrame {
    public int label;
    public Object result;
    public InputScope owner;

    public LoadContinuation(Resumer completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this frame as resumed, so the load call continues from the
        // stored label rather than starting again.
        this.label |= Integer.MIN_VALUE;
        return GestureSupport.load(null, this);
    }
}
