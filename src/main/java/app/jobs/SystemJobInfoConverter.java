package app.jobs;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import app.work.BaseScheduler;
import app.work.Logger2;
import app.work.RunnableScheduler;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger2.tag("SystemJobInfoConverter");
    public final BaseScheduler config;
    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context, RunnableScheduler configuration) {
        this.config = configuration;
        // The application context is used so this object never holds on to an Activity.
        Context applicationContext = context.getApplicationContext();
        // Jobs built with this component are delivered to SystemJobService.
        this.componentName = new ComponentName(applicationContext, SystemJobService.class);
    }
}
