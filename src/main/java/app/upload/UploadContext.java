package app.upload;

import android.content.Context;

import java.util.List;

import app.retry.RetryCallback;
import app.store.TaskQueue;
import app.sync.ObservableSource;
import app.transport.TransportContext;

/**
 * What an upload attempt needs (BackgroundTask's upload kind): the app context (connectivity), the
 * executor, the event queue, the retry scheduler and the backend that takes a batch.
 */
public final class UploadContext {

    /** Sends a batch of events; false when the backend did not take them. */
    public interface Backend {
        boolean send(TransportContext transport, List<Object> events);
    }

    public final Context context;
    public final ObservableSource source;
    public final TaskQueue taskQueue;
    public final Object retryHandler;
    public final Backend backend;

    public UploadContext(Context context, ObservableSource source, TaskQueue taskQueue, RetryCallback retryHandler, Backend backend) {
        this.context = context;
        this.source = source;
        this.taskQueue = taskQueue;
        this.retryHandler = retryHandler;
        this.backend = backend;
    }

    /** Sends the transport's queued events; a refused batch stays queued and is retried later. */
    public void startUpload(TransportContext transport, int attemptNumber) {
        List<Object> events = taskQueue.peek(transport);
        if (events.isEmpty()) {
            return;
        }
        if (backend.send(transport, events)) {
            taskQueue.remove(transport, events);
        } else {
            ((RetryCallback) retryHandler).retry(transport, attemptNumber + 1, false);
        }
    }
}
