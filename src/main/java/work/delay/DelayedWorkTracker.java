/*
 * Holds a WorkManager Scheduler, Clock and RunnableScheduler together with an empty HashMap. Its
 * log tag is built by Logger.tagWithPrefix. Constructing it only stores these references, and no
 * method here schedules or tracks work.
 */
package work.delay;

import java.util.HashMap;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;

public final class DelayedWorkTracker {

    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final Scheduler config;
    public final Clock workLauncher;
    public final RunnableScheduler workStore;
    /**
     * A raw HashMap created empty in the constructor, with untyped keys and values.
     */
    public final HashMap pendingAlarms;

    public DelayedWorkTracker(Scheduler alarmManager, Clock workLauncher, RunnableScheduler workStore) {
        config = alarmManager;
        this.workLauncher = workLauncher;
        this.workStore = workStore;
        pendingAlarms = new HashMap();
    }
}
