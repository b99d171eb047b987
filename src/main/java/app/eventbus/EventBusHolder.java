/*
 * Three static getters all return EventBus.getDefault(), so whichever one a screen calls, it posts
 * to and registers on the same bus.
 */
package app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus. Every screen posts and registers through the served
 * org.greenrobot.eventbus default instance, so a post from one screen reaches the @Subscribe
 * methods of another; getDefault, getInstance and getBus are the names callers use for it.
 */
public final class EventBusHolder {

    private EventBusHolder() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
