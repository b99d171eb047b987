package app.jobs;

import android.app.job.JobParameters;
import android.net.Network;

/**
 * Accessor for the network of {@link JobParameters}.
 *
 */
public abstract class NetworkCompat {

    /**
     * May return null when the job has no usable network.
     */
    public static Network network(JobParameters params) {
        return params.getNetwork();
    }
}
