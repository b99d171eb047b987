/*
 * Static wrappers that return the content authorities and URIs that triggered a job, read straight
 * from its JobParameters; the platform gives null when no content change triggered the job.
 */
package app.jobs;

import android.app.job.JobParameters;
import android.net.Uri;

/**
 * Accessors for the triggered content of {@link JobParameters}.
 *
 */
public abstract class TriggeredContentCompat {

    public static String[] triggeredContentAuthorities(JobParameters params) {
        return params.getTriggeredContentAuthorities();
    }

    public static Uri[] triggeredContentUris(JobParameters params) {
        return params.getTriggeredContentUris();
    }
}
