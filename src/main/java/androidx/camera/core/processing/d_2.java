package androidx.camera.core.processing;

import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import j3.WindowInsetsCompat;
import j3.WindowInsetsListener;

import m2.Resolver;

/**
 * view holds a processor, an EventTime or margin layout params, depending on which interface is
 * invoked; the two ints are passed through unchanged or added as margins.
 */
public final class d_2 implements Resolver, ListenerSet.Event, WindowInsetsListener {
    public d_2(Object view, int startMargin, int endMargin) {
        this.view = view;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override // m2.Resolver
    public final Object attachCompleter(m2.Completer completer) {
        return DefaultSurfaceProcessor.e((DefaultSurfaceProcessor) this.view, this.startMargin, this.endMargin, completer);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.view;
        int endMargin = this.endMargin;
        DefaultAnalyticsCollector.P(eventTime, this.startMargin, endMargin, (AnalyticsListener) listener);
    }

    /**
     * The margins are recomputed from the incoming insets plus the fixed offsets each time, so
     * repeated callbacks do not pile up; for example insets.b() of 24 plus startMargin 16 gives
     * leftMargin 40.
     */
    @Override // j3.WindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ((ViewGroup.MarginLayoutParams) this.view).leftMargin = insets.b() + this.startMargin;
        ((ViewGroup.MarginLayoutParams) this.view).rightMargin = insets.c() + this.endMargin;
        // The insets are returned as they came in and are not consumed.
        return insets;
    }
    public final int endMargin;
    public final int startMargin;
    public final Object view;
}
