package app.coroutine;

import frames.SuspendFrame;

public final class StartContinuation extends SuspendFrame {
    public GestureSession result;
    public int label;
    public Object result2;
    public final GestureSession owner;

    public StartContinuation(GestureSession owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result2 = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the sign bit so start treats this frame as a resumption and continues from the
        // stored label.
        return this.owner.start(this);
    }
}
