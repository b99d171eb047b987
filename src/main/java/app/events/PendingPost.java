/*
 * Hands out PendingPost objects from a shared static pool: obtain pops the last pooled instance
 * under the pool's lock and overwrites its fields, or builds a new one when the pool is empty.
 */
package app.events;

import java.util.ArrayList;

public final class PendingPost {
    public static final ArrayList<PendingPost> pool = new ArrayList<>();

    public Object event;
    public Subscription subscription;
    public PendingPost next;

    public static PendingPost obtain(Subscription subscription, Object event) {
        synchronized (pool) {
            int i = pool.size();
            if (i > 0) {
                PendingPost pop = pool.remove(i - 1);
                pop.event = event;
                pop.subscription = subscription;
                // Clears any link left from an earlier use.
                pop.next = null;
                return pop;
            }
        }
        PendingPost pendingPost = new PendingPost();
        pendingPost.event = event;
        pendingPost.subscription = subscription;
        return pendingPost;
    }
}
