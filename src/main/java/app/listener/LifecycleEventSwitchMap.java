/*
 * Maps Lifecycle.Event ordinals to switch cases: ON_RESUME 1, ON_STOP 2, ON_DESTROY 3, every other
 * event 0. Each store catches NoSuchFieldError, so a missing constant only leaves its slot at 0.
 */
package app.listener;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap {
    public static final int[] MAP = new int[Lifecycle.Event.values().length];

    static {
        try { MAP[Lifecycle.Event.ON_RESUME.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { MAP[Lifecycle.Event.ON_STOP.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { MAP[Lifecycle.Event.ON_DESTROY.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
    }
}
