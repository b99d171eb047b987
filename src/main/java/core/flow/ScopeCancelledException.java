/*
 * Message-only cancellation that records an empty stack trace, so throwing it skips stack capture;
 * ChannelCoroutine treats it from a child as handled.
 */
package core.flow;

import java.util.concurrent.CancellationException;

public final class ScopeCancelledException extends CancellationException {
    public ScopeCancelledException(String str) {
        super(str);
    }

    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
