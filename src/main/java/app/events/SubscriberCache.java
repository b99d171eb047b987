/*
 * Holds two process-wide statics: a concurrent map and a fixed array of four FindState slots that
 * start null.
 */
package app.events;

import java.util.concurrent.ConcurrentHashMap;

import app.core.FindState;

/**
 * 缓存订阅者相关的数据类.
 */
public final class SubscriberCache {
    public static final ConcurrentHashMap methodCache = new ConcurrentHashMap<>();
    public static final FindState[] typeSlots = new FindState[4];
}
