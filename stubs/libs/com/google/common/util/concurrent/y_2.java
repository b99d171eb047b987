// Stand-in for an obfuscated Guava-side work queue (not in the served Guava): SwitchRunnable kind 26 hands it one
// item through h. Its implementers do the work.
package com.google.common.util.concurrent;

public abstract class y_2<T> {
    public abstract void h(T item);
}
