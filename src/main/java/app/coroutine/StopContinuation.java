package app.coroutine;

import frames.SuspendFrame;

public final class StopContinuation extends SuspendFrame {
    public GestureSession result;
    public int label;
    public Object result2;
    public final GestureSession owner;

    public StopContinuation(GestureSession owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result2 = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit tells stop that this frame is being resumed, not freshly created.
        return this.owner.stop(this);
    }
}
