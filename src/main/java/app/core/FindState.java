/*
 * Holds the mutable scratch data of one lookup so that one object can serve many lookups.
 * initForSubscriber must run first, because it sets both the looked-up class and the scan
 * position. recycle() must run before the object is reused; otherwise stale methods and keys carry
 * into the next lookup.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

import app.events.SubscriberMethod;

/**
 * The working state of one subscriber-method lookup (kept in SubscriberCache's pool for reuse):
 * the class being scanned, the methods found so far and the method keys already taken by a
 * subclass. recycle() clears it for the next lookup.
 */
public final class FindState {
    public final ArrayList<SubscriberMethod> subscriberMethods = new ArrayList<>();
    public final HashMap<Class<?>, Object> anyMethodByEventType = new HashMap<>();
    public final HashMap<String, Class<?>> subscriberClassByMethodKey = new HashMap<>();
    public Class<?> subscriberClass;
    public Class<?> clazz;

    public void initForSubscriber(Class<?> subscriberClass) {
        this.subscriberClass = subscriberClass;
        // Both start at the same class; keeping two fields lets the scan position move away from
        // the class being looked up.
        this.clazz = subscriberClass;
    }

    public void recycle() {
        // The collections are final and are cleared in place, so the same maps and list are
        // reused.
        subscriberMethods.clear();
        anyMethodByEventType.clear();
        subscriberClassByMethodKey.clear();
        subscriberClass = null;
        clazz = null;
    }
}
