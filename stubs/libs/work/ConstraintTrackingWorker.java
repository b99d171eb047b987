// Stand-in for the state of WorkManager's constraint-tracking worker as SwitchRunnable kind 17 hands its inner work
// over (the served androidx.work 2.10 ConstraintTrackingWorker is coroutine-based and keeps no such state).
package work;

import androidx.work.ListenableWorker;

import com.google.common.util.concurrent.SettableFuture;

public class ConstraintTrackingWorker {
    /** The lock that the constraint check and the hand-off take. */
    public final Object n = new Object();
    /** The constraints have become unmet: the work is to be retried. */
    public volatile boolean o;
    /** The worker's result. */
    public final SettableFuture<ListenableWorker.Result> p = SettableFuture.create();
}
