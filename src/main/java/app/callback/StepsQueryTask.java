/*
 * Runnable that totals one calendar day's steps through the client and posts the outcome to the
 * Handler stored in client.l. It builds a range from local midnight of the date to local midnight
 * of the next day, aggregates StepsRecord.COUNT_TOTAL over it with client.m, and posts an e_2
 * carrying the total. A SecurityException posts an ActivityRunnable with code 0, and any other
 * exception posts one with code 1.
 */
package app.callback;

import android.os.Handler;
import android.support.v4.media.session.a0_2;
import android.util.Log;

import androidx.media3.exoplayer.audio.e_2;

import com.example.wifitransfer.manager.MessageCallback;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.ChronoZonedDateTime;
import java.util.HashSet;

import androidx.health.connect.client.records.StepsRecord;

import androidx.health.connect.client.request.AggregateRequest;

import androidx.health.connect.client.time.TimeRangeFilter;

public final class StepsQueryTask implements Runnable {
    public final a0_2 client;
    public final int day;
    public final int month;
    public final MessageCallback callback;
    public final int year;

    public StepsQueryTask(a0_2 client, int year, int month, int day, MessageCallback callback) {
        this.client = client;
        this.year = year;
        this.month = month;
        this.day = day;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Fetched before the try, so both the success path and the error paths can post to it.
        Handler handler = (Handler) this.client.l;
        try {
            ZoneId systemDefault = ZoneId.systemDefault();
            // The month is zero-based.
            LocalDate date = LocalDate.of(this.year, this.month + 1, this.day);
            ChronoZonedDateTime atStartOfDay = date.atStartOfDay(systemDefault);
            // plusDays handles month and year ends: month 0 with day 31 gives a range from January
            // 31 to February 1, both at local midnight.
            ChronoZonedDateTime atStartOfDay2 = date.plusDays(1L).atStartOfDay(systemDefault);
            Log.d("HealthConnectHelper", "Time range: " + atStartOfDay + " to " + atStartOfDay2);
            HashSet hashSet = new HashSet();
            hashSet.add(StepsRecord.COUNT_TOTAL);
            AggregateRequest request = new AggregateRequest(hashSet, TimeRangeFilter.between(atStartOfDay.toInstant(), atStartOfDay2.toInstant()), new HashSet());
            Log.d("HealthConnectHelper", "Executing aggregate query...");
            long longValue = this.client.m(request);
            Log.d("HealthConnectHelper", "Query result: " + longValue + " steps");
            Log.d("HealthConnectHelper", "=== queryStepsForDate End ===");
            handler.post(new e_2(callback, longValue, 3));
            return;
        } catch (SecurityException e) {
            Log.e("HealthConnectHelper", "Permission denied for query", e);
            handler.post(new ActivityRunnable(callback, e, 0));
        } catch (Exception e2) {
            Log.e("HealthConnectHelper", "Error querying steps for date", e2);
            handler.post(new ActivityRunnable(callback, e2, 1));
        }
    }
}
