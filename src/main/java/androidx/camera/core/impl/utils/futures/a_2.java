package androidx.camera.core.impl.utils.futures;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;

import k9.TransportContext;

import m2.Resolver;

import r9.UploadContext;

import s9.ExecutorDispatcher;
import s9.ScheduledEvent;
import s9.TaskQueue;

import t9.ObservableSource;

/**
 * Each interface method reads the same three fields under different types, so only the method the
 * caller actually uses decides what source and executor must hold.
 */
public final class a_2 implements Resolver, ListenerSet.Event, ObservableSource.Task {
    public a_2(long delayMillis, Object source, Object executor) {
        this.source = source;
        this.executor = executor;
        this.delayMillis = delayMillis;
    }

    @Override // m2.Resolver
    public final Object attachCompleter(m2.Completer completer) {
        // Expects a ListenableFuture in source and a ScheduledExecutorService in executor; any
        // other pairing fails here with a ClassCastException.
        return Futures.d((ListenableFuture) this.source, (ScheduledExecutorService) this.executor, this.delayMillis, completer);
    }

    @Override // t9.ObservableSource.Task
    public final Object execute() {
        UploadContext uploadContext = (UploadContext) this.source;
        TransportContext transportContext = (TransportContext) this.executor;
        TaskQueue taskQueue = uploadContext.queue;
        // The event is stamped delayMillis past the upload clock's current time, for example now
        // 1000 plus delay 500 gives 1500.
        long now = uploadContext.clock.now() + this.delayMillis;
        ExecutorDispatcher executorDispatcher = (ExecutorDispatcher) taskQueue;
        executorDispatcher.getClass();
        // The dispatcher's result is dropped, so this task always returns null.
        executorDispatcher.dispatch(new ScheduledEvent(now, transportContext));
        return null;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.source;
        long delay = this.delayMillis;
        DefaultAnalyticsCollector.r(eventTime, this.executor, delay, (AnalyticsListener) listener);
    }

    public final Object source;
    public final Object executor;
    public final long delayMillis;
}
