package core.flow;

import app.bridge.SuspendCollector;

import kotlinx.coroutines.flow.FlowCollector;

import java.util.concurrent.CancellationException;

/**
 * An exception used to abort a flow when no more elements are needed.
 */
public final class AbortFlowException extends CancellationException {
    /**
     * Transient, so a serialized copy of the exception carries no collector.
     */
    public final transient FlowCollector collector;

    public AbortFlowException(SuspendCollector collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // An empty stack trace is set because this exception is used for control flow, not for
        // reporting a fault.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
