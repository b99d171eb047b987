package work.delay;

import java.util.HashMap;

import kg.Clock;

import o6.Logger2;
import o6.RunnableScheduler;
import o6.WorkLauncher;
import o6.WorkStore;

/**
 * Keeps the collaborators for delayed work and a map of pending alarms, created empty.
 */
public final class DelayedWorkTracker {

    public static final String TAG = Logger2.f("DelayedWorkTracker");
    public final DelayedWorkScheduler config;
    public final WorkLauncher workLauncher;
    public final WorkStore workStore;
    public final HashMap pendingAlarms;

    /**
     * Parameter names do not match the fields they fill: workLauncher and workStore come from the
     * Clock and RunnableScheduler arguments.
     */
    public DelayedWorkTracker(DelayedWorkScheduler alarmManager, Clock workLauncher, RunnableScheduler workStore) {
        config = alarmManager;
        this.workLauncher = workLauncher;
        this.workStore = workStore;
        pendingAlarms = new HashMap();
    }
}
