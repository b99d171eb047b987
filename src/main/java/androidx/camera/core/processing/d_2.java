/*
 * Holds one object and two ints that three roles read differently. As a resolver it forwards them
 * to DefaultSurfaceProcessor's snapshot lambda, with the object as receiver. As a media3 event it
 * reports a surface size. As an insets listener it treats the object as margin layout params and
 * adds the stored margins to the system window insets.
 */
package androidx.camera.core.processing;

import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class d_2 implements CallbackToFutureAdapter.Resolver, ListenerSet.Event, OnApplyWindowInsetsListener {
    public d_2(Object view, int startMargin, int endMargin) {
        this.view = view;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    @Override // CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The two ints fill the lambda's int parameters in constructor order, ahead of the
        // completer.
        return LibrarySteps.call(DefaultSurfaceProcessor.class, "lambda$snapshot$8", this.view, new Class[]{int.class, int.class, CallbackToFutureAdapter.Completer.class}, this.startMargin, this.endMargin, completer);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object listener) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.view;
        // startMargin and endMargin are sent as the width and height arguments of
        // onSurfaceSizeChanged.
        int endMargin = this.endMargin;
        // The surface-size event, delivered to one analytics listener.
        ((AnalyticsListener) listener).onSurfaceSizeChanged(eventTime, this.startMargin, endMargin);
    }

    /**
     * The stored margins are added to each new inset value rather than to the current margin, so
     * repeated dispatches do not accumulate: a left inset of 24 with startMargin 16 always yields
     * a leftMargin of 40.
     */
    @Override // OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ((ViewGroup.MarginLayoutParams) this.view).leftMargin = insets.getSystemWindowInsetLeft() + this.startMargin;
        ((ViewGroup.MarginLayoutParams) this.view).rightMargin = insets.getSystemWindowInsetRight() + this.endMargin;
        // The insets are returned exactly as received, not consumed.
        return insets;
    }
    public final int endMargin;
    public final int startMargin;
    public final Object view;
}
