/*
 * Lazily created singleton whose lifecycle callbacks update one volatile field: creation and
 * resume set it, and destruction clears it only for the same activity.
 */
package com.example.wifitransfer.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the activity the user is on: MyApplication registers the one instance for the activity
 * lifecycle, and code that has no activity at hand (the token check of the HTTP client, a sticker
 * picker ...) reads currentActivity.
 */
public final class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile, so the double-checked creation below publishes a fully built instance.
     */
    private static volatile ActivityHolder instance;

    /** The activity most recently created or resumed, until it is destroyed. */
    public volatile Activity currentActivity;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists, and the second check stops two
            // threads from each creating one.
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An older activity destroyed after a newer one resumed does not clear the newer one.
        // Pausing and stopping leave the field set.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
