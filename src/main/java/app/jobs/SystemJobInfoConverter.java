/*
 * Holds a clock and a component name for the platform's SystemJobService, both fixed once the
 * constructor has run.
 */
package app.jobs;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import androidx.work.Clock;
import androidx.work.Logger;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final Clock config;
    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context, Clock configuration) {
        this.config = configuration;
        // The component name takes its package from the application context, so it names the
        // service inside this app.
        Context applicationContext = context.getApplicationContext();
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
    }
}
