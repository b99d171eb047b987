/*
 * Role-specific objects live in three untyped slots, so every use must cast j, k and l to the role
 * the instance was built for; a wrong cast fails at run time. The Context constructor prepares the
 * steps helper: it checks Health Connect availability once, then creates a single-thread executor
 * and a main-looper handler. The transport constructor stores its four parts and fixes kind at 0.
 * m blocks its calling thread, so it belongs on the executor in k, with answers handed to the
 * handler in l.
 */
package android.support.v4.media.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.aggregate.AggregationResult;
import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.request.AggregateRequest;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * One class for several helpers; its constructor picks the role, and j, k and l hold that role's
 * parts:
 * - kind 15 (the daily-task screen): the Health Connect steps helper. j is the Health Connect
 *   client (null when Health Connect is not available on the device), k the executor the queries
 *   run on, l the main-thread handler they answer on; m runs one aggregate query.
 * - the cast analytics transport: j the transport context, k the encoding, l the transformer of
 *   the events that runtime sends.
 * - the transport creation context (PluginRegistry): j the application context, k and l its clocks.
 * - the Health Connect manager (HealthRecordsCoroutine): k the manager, j its executor.
 */
public final class a0_2 {
    public final int kind;
    public Object j;
    public Object k;
    public Object l;
    public TransportRuntime runtime;
    /** Whether the helper is in use (C). */
    public boolean active;

    public a0_2(Context context, int kind) {
        this.kind = kind;
        // m needs j to be non-null; on devices where the SDK status is anything but available, j
        // stays null.
        this.j = HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_AVAILABLE
                ? HealthConnectClient.getOrCreate(context)
                : null;
        // A single thread, so queries run one at a time in the order they are submitted.
        this.k = Executors.newSingleThreadExecutor();
        this.l = new Handler(Looper.getMainLooper());
    }

    public a0_2(TransportContext transportContext, Encoding encoding, Transformer<?, byte[]> transformer, TransportRuntime runtime) {
        // Transport instances always get kind 0; only the Context constructor takes its kind from
        // the caller.
        this.kind = 0;
        this.j = transportContext;
        this.k = encoding;
        this.l = transformer;
        this.runtime = runtime;
    }

    /** Loads the classes of the app's parcelables when the bundle is read (media metadata copies). */
    public static void k(Bundle bundle) {
        if (bundle != null) {
            // Without the app's class loader the bundle would use the framework's, which cannot
            // find the app's parcelable classes when unparcelling.
            bundle.setClassLoader(a0_2.class.getClassLoader());
        }
    }

    public void C(boolean active) {
        this.active = active;
    }

    /** The total step count over the request's time range (0 when Health Connect has none); blocks until it is known. */
    public long m(AggregateRequest request) throws InterruptedException {
        HealthConnectClient client = (HealthConnectClient) j;
        // runBlocking holds the calling thread until the suspending aggregate call completes, and
        // an exception from Health Connect propagates out of m.
        AggregationResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> client.aggregate(request, continuation));
        Long steps = result.get(StepsRecord.COUNT_TOTAL);
        // COUNT_TOTAL is missing when nothing was recorded in the range; for example, a day with
        // no steps yields 0 instead of null.
        return steps == null ? 0L : steps;
    }
}
