/*
 * Bundles a long and two objects so that one instance can act as a future resolver, a
 * datatransport critical section or a media3 listener event. Each role casts source and executor
 * to its own types and reads delayMillis in its own way. As a resolver it hands all three, plus
 * the completer, to Futures' makeTimeoutFuture lambda. As a critical section it stores the next
 * allowed call time, and as an event it reports a rendered first frame.
 */
package androidx.camera.core.impl.utils.futures;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import androidx.camera.core.processing.LibrarySteps;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import r9.UploadContext;


public final class a_2 implements CallbackToFutureAdapter.Resolver, ListenerSet.Event, SynchronizationGuard.CriticalSection {
    /**
     * The fields are final and set once, so an instance can be handed to any of its three roles
     * with no further setup; no argument is checked here.
     */
    public a_2(long delayMillis, Object source, Object executor) {
        this.source = source;
        this.executor = executor;
        this.delayMillis = delayMillis;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The stored future (source), scheduler (executor) and delay are passed in the order of
        // the listed parameter types, followed by the completer, and whatever LibrarySteps.call
        // returns becomes the resolver's tag.
        return LibrarySteps.call(Futures.class, "lambda$makeTimeoutFuture$3", null, new Class[]{ListenableFuture.class, ScheduledExecutorService.class, long.class, CallbackToFutureAdapter.Completer.class}, this.source, this.executor, this.delayMillis, completer);
    }

    @Override // SynchronizationGuard.CriticalSection
    public final Object execute() {
        UploadContext uploadContext = (UploadContext) this.source;
        TransportContext transportContext = (TransportContext) this.executor;
        EventStore taskQueue = uploadContext.queue;
        // The time is the upload clock's current reading plus delayMillis; for example, a reading
        // of 10000 with delayMillis 30000 gives 40000.
        long now = uploadContext.clock.getTime() + this.delayMillis;
        // The next upload for this destination may start at that time.
        taskQueue.recordNextCallTime(transportContext, now);
        // The section runs only for its side effect, so the guard gets null back.
        return null;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.source;
        // In this role delayMillis is passed as the long argument of onRenderedFirstFrame, and
        // executor is passed as its output object.
        long delay = this.delayMillis;
        // The first-frame event, delivered to one analytics listener.
        ((AnalyticsListener) listener).onRenderedFirstFrame(eventTime, this.executor, delay);
    }

    public final Object source;
    public final Object executor;
    public final long delayMillis;
}
