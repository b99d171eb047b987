/*
 * Counts the day's steps from the motion sensor the device offers and keeps the count in the
 * "step_counter" shared preferences, so it survives restarts. The constructor restores or resets
 * the saved count by date, and selectSensor picks a sensor and records it in sensorMode.
 * onSensorChanged handles each event by the type of its sensor. A cumulative counter reading
 * becomes a daily count by subtracting a stored base, each detector event adds one, and
 * accelerometer samples feed a peak and valley detector. Each path first calls rolloverIfNewDay,
 * and every change to the count is reported through listener.i.
 */
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.fragment.FragmentUtils;

import com.example.nn20.utils.KLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StepCounter implements SensorEventListener {
    /**
     * Counter reading that stands for zero steps today; -1 means not calibrated yet, and the next
     * counter event sets it.
     */
    public long baseValue;
    public final Context context;
    /**
     * Receives the new daily count through i after every reset, restore or step.
     */
    public final androidx.camera.core.impl.d_2 listener;
    /**
     * Wall-clock millis of the last peak that passed the shape test in accelerometer mode, used
     * for the 250 ms spacing rule.
     */
    public long lastStepTime;
    /**
     * Sliding window of the last four peak-to-valley intensities; it starts as zeros, which pull
     * the early average down.
     */
    public final float[] recentDeltas;
    public final SensorManager sensorManager;
    public Sensor stepSensor;
    /**
     * Minimum peak minus valley for a counted accelerometer step; it starts at 2 and adapts only
     * to 2, 4, 6 or 8.
     */
    public float stepThreshold;
    public int todaySteps;
    /**
     * 1 counter, 2 detector, 3 accelerometer, 4 none; selectSensor sets it, but onSensorChanged
     * dispatches on the event's sensor type instead.
     */
    public int sensorMode = 4;
    /**
     * 0 means no accelerometer sample has arrived yet.
     */
    public float previousMagnitude = 0.0f;
    /**
     * True when the latest sample was rising or level against the previous one; it is not compared
     * with stepThreshold.
     */
    public boolean aboveThreshold = false;
    /**
     * Length of the current run of rising samples; previousRisingCount keeps the length of the run
     * that the latest drop ended.
     */
    public int risingCount = 0;
    public int previousRisingCount = 0;
    /**
     * Last peak and last valley magnitudes; their difference is the step intensity.
     */
    public float peakValue = 0.0f;
    public float valleyValue = 0.0f;

    public StepCounter(Context context, androidx.camera.core.impl.d_2 listener) {
        this.baseValue = -1L;
        this.todaySteps = 0;
        this.lastStepTime = 0L;
        this.stepThreshold = 2.0f;
        this.recentDeltas = new float[4];
        this.context = context;
        this.listener = listener;
        // "sensor" is the value of Context.SENSOR_SERVICE.
        SensorManager sensorManager =(SensorManager) context.getSystemService("sensor");
        this.sensorManager = sensorManager;

        SharedPreferences sharedPref
                = context.getSharedPreferences(
                "step_counter",
                Context.MODE_PRIVATE
        );
        // With no saved date the default "" never equals today, so a first run takes the reset
        // branch.
        String lastdate = sharedPref.getString("last_date", "");
        String todate = todayDate();
        // On a new day the count is zeroed and today's date stored, and the constructor returns
        // with baseValue -1 so the first counter event calibrates a fresh base.
        if (!todate.equals(lastdate)) {
            this.todaySteps = 0;
            this.baseValue = -1L;
            sharedPref.edit().putString("last_date", todate).putInt("today_steps", this.todaySteps).apply();
            KLog.d(3, "StepCounterManager", "检测到跨天，已重置步数");
            listener.i(this.todaySteps);

            return;
        }

        int todaystames = sharedPref.getInt("today_steps", 0);
        this.todaySteps = todaystames;
        // A stored base is only worth restoring when steps were saved today, and it is trusted
        // only if base_step_date is also today; otherwise baseValue stays -1 and onSensorChanged
        // rebuilds it from the saved count.
        if (todaystames > 0) {
            SharedPreferences baseStepPrefs = context.getSharedPreferences("step_counter", Context.MODE_PRIVATE);
            String baseStepDate = baseStepPrefs.getString("base_step_date", "");
            if (!todate.equals(baseStepDate)) {
                this.baseValue = -1L;
                KLog.d(3, "StepCounterManager", "基准值日期不匹配，等待传感器校准");
            } else {
                SharedPreferences baseStepPrefs2 = context.getSharedPreferences("step_counter", Context.MODE_PRIVATE);
                // A missing key yields -1, which keeps the uncalibrated state.
                long baseStep = baseStepPrefs2.getLong("base_step", -1L);
                this.baseValue = baseStep;
                KLog.d(3, "StepCounterManager", "\u6062\u590d\u4fdd\u5b58\u7684\u6b65\u6570: " + todaystames + ", \u57fa\u51c6\u503c: " + baseStep);

            }
        } else {
            this.baseValue = -1L;
        }
    }

    /**
     * Local date as yyyy-MM-dd in the default time zone; day changes are detected by comparing
     * these strings with equals.
     */
    public static String todayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    // Prefers the step counter, then the step detector, then the accelerometer.
    public final int selectSensor() {
        SensorManager mSensorManager = this.sensorManager;
        // 19, 18 and 1 are Sensor.TYPE_STEP_COUNTER, TYPE_STEP_DETECTOR and TYPE_ACCELEROMETER,
        // tried in that order; the first present one wins.
        Sensor sensor = mSensorManager.getDefaultSensor(19);
        if (sensor != null) {
            this.stepSensor = sensor;
            this.sensorMode = 1;
            KLog.d(3, "StepCounterManager", "\u2705 \u4f7f\u7528 TYPE_STEP_COUNTER");

            return this.sensorMode;

        }
        Sensor sensor2 = this.sensorManager.getDefaultSensor(18);
        if (sensor2 != null) {
            this.stepSensor = sensor2;
            this.sensorMode = 2;
            KLog.d(3, "StepCounterManager", "\u26a0\ufe0f \u4f7f\u7528 TYPE_STEP_DETECTOR");

            return this.sensorMode;

        }
        Sensor sensor3 = this.sensorManager.getDefaultSensor(1);
        if (sensor3 != null) {
            this.stepSensor = sensor3;
            this.sensorMode = 3;
            KLog.d(4, "StepCounterManager", "\ud83d\udd27 \u4f7f\u7528\u52a0\u901f\u5ea6\u4f20\u611f\u5668 + \u8f6f\u4ef6\u7b97\u6cd5");

            return this.sensorMode;

        }
        KLog.d(5, "StepCounterManager", "\u274c \u8bbe\u5907\u65e0\u4efb\u4f55\u53ef\u7528\u4f20\u611f\u5668");

        // With no sensor, stepSensor keeps its earlier value and the mode becomes 4.
        return this.sensorMode = 4;
    }

    // Resets the day's count when the date has changed; returns whether it did.
    public final boolean rolloverIfNewDay(long nowCounter) {
        SharedPreferences sp = this.context.getSharedPreferences("step_counter", Context.MODE_PRIVATE);
        String today = todayDate();
        String lastDate = sp.getString("last_date", "");
        boolean isday = today.equals(lastDate);
        if (isday) {
            return false;
        }
        this.todaySteps = 0;
        // A negative reading means the caller has no cumulative value (detector and accelerometer
        // pass -1), so the base becomes uncalibrated and base_step is removed. A real reading, say
        // 12000, becomes the base, so today's count starts at 0.
        this.baseValue = nowCounter >= 0 ? nowCounter : -1L;
        SharedPreferences.Editor editor = sp.edit().putString("last_date", today);
        // base_step_date is written with the base so the constructor will accept that base later
        // the same day.
        SharedPreferences.Editor editor1 = editor.putString("base_step_date", today).putInt("today_steps", this.todaySteps);
        if (nowCounter >= 0) {
            editor1.putLong("base_step", nowCounter);
        } else {
            editor1.remove("base_step");
        }
        editor1.apply();
        KLog.d(3, "StepCounterManager", "检测到跨天，已重置步数");
        this.listener.i(this.todaySteps);
        // True tells the counter path to skip this event, since its reading is now the base.
        return true;
    }

    /**
     * Stamps the base with today's date so it is restored only on the same day.
     */
    public final void saveBaseStep(long value) {
        this.context.getSharedPreferences("step_counter", Context.MODE_PRIVATE).edit().putLong("base_step", value).putString("base_step_date", todayDate()).apply();
    }

    /**
     * Writes last_date together with the count, so a saved count always carries the day it belongs
     * to.
     */
    public final void saveTodaySteps() {
        Context context = this.context;
        SharedPreferences.Editor edit = context.getSharedPreferences("step_counter", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor putInt = edit.putInt("today_steps", this.todaySteps);
        putInt.putString("last_date", todayDate()).apply();
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are only logged; counting does not depend on them.
        KLog.d(2, "StepCounterManager", androidx.recyclerview.widget.AppHelpers.message(accuracy, "\u4f20\u611f\u5668\u7cbe\u5ea6\u53d8\u5316: "));

    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            return;
        }
        int type = sensorEvent.sensor.getType();

        if (type != 19) {
            if (type != 18) {
                if (type == 1) {
                    // Software step detection from peaks and valleys of the acceleration magnitude.
                    float[] v = sensorEvent.values;

                    // No cumulative reading exists here, so -1 is passed and only the daily reset
                    // applies.
                    rolloverIfNewDay(-1L);
                    float x = v[0];
                    float y = v[1];
                    float z = v[2];
                    // Length of the acceleration vector, gravity included, so a still device reads
                    // about 9.8.
                    float magnitude = (float) Math.sqrt((x * x) + (y * y) + (z * z));
                    // The first sample only seeds the comparison.
                    if (this.previousMagnitude == 0.0f) {
                        this.previousMagnitude = magnitude;
                        return;
                    }
                    boolean wasAbove = this.aboveThreshold;
                    // Rising or level samples extend the run, and a drop stores the run length and
                    // restarts it.
                    if (magnitude >= this.previousMagnitude) {
                        this.aboveThreshold = true;
                        this.risingCount++;
                    } else {
                        this.previousRisingCount = this.risingCount;
                        this.risingCount = 0;
                        this.aboveThreshold = false;
                    }

                    // A peak is the previous sample at a turn from rising to falling, and it
                    // counts only after at least two rising samples or at a magnitude of 20 or
                    // more.
                    if (!this.aboveThreshold && wasAbove && (this.previousRisingCount >= 2 || this.previousMagnitude >= 20.0f)) {
                        this.peakValue = this.previousMagnitude;
                        long currentTime = System.currentTimeMillis();
                        long timeDiff = currentTime - this.lastStepTime;
                        float magnitudeDiff = this.peakValue - this.valleyValue;

                        // A step needs 250 ms since the last peak and an intensity at least
                        // stepThreshold: valley 8.5 and peak 12.0 give 3.5, which counts at the
                        // starting threshold of 2.
                        if (timeDiff >= 250 && magnitudeDiff >= this.stepThreshold) {
                            this.todaySteps++;
                            saveTodaySteps();
                            this.listener.i(this.todaySteps);
                        }

                        // The threshold adapts after any peak spaced 250 ms or more with intensity
                        // of at least 1.3, counted or not.
                        if (timeDiff >= 250) {
                            float stepIntensity = this.peakValue - this.valleyValue;
                            if (stepIntensity >= 1.3f) {

                                // Adapts the threshold to the average of the recent step intensities.
                                for (int i = 1; i < this.recentDeltas.length; i++) {
                                    this.recentDeltas[i - 1] = this.recentDeltas[i];
                                }
                                this.recentDeltas[this.recentDeltas.length - 1] = stepIntensity;
                                
                                float sum = 0;
                                for (float delta : this.recentDeltas) {
                                    sum += delta;
                                }
                                float average = sum / this.recentDeltas.length;

                                if (average >= 8.0f) {
                                    this.stepThreshold = 8.0f;
                                } else if (average >= 5.0f) {
                                    this.stepThreshold = 6.0f;
                                } else if (average >= 3.0f) {
                                    this.stepThreshold = 4.0f;
                                } else {
                                    this.stepThreshold = 2.0f;
                                }
                            }
                        }

                        // Updated for every peak that passes the shape test, including rejected
                        // ones, so a too-close peak restarts the 250 ms window.
                        this.lastStepTime = currentTime;
                    } else if (!wasAbove && this.aboveThreshold) {
                        // A turn from falling to rising marks the previous sample as the valley
                        // for the next peak.
                        this.valleyValue = this.previousMagnitude;
                    }

                    this.previousMagnitude = magnitude;
                }
            } else {
                // Each detector event is one step. The rollover runs first, so the first event of
                // a new day counts as 1, and its return value is not needed here.
                rolloverIfNewDay(-1L);
                this.todaySteps++;
                saveTodaySteps();
                this.listener.i(this.todaySteps);
            }
        } else {
            // The step counter reports the total since boot.
            float[] values = sensorEvent.values;
            // The counter reports a float total since boot; it is truncated to a whole count.
            long currentTotal = (long) values[0];
            boolean flag = rolloverIfNewDay(currentTotal);

            // After a rollover, this reading has just become the base and the listener has already
            // been given 0.
            if (flag == true)
                return;

            // No base yet, so one is derived from the saved preferences.
            if (this.baseValue == -1L) {
                KLog.d(3, "StepCounterManager", "========================================");
                KLog.d(3, "StepCounterManager", "\ud83d\udcca \u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\uff08\u9996\u6b21\u521d\u59cb\u5316\uff09");
                KLog.d(3, "StepCounterManager", "\ud83d\udcf1 \u4f20\u611f\u5668\u539f\u59cb\u503c\uff08\u5f00\u673a\u7d2f\u8ba1\uff09: " + currentTotal);
                KLog.d(3, "StepCounterManager", "\ud83d\udcc5 \u4eca\u5929\u65e5\u671f: " + todayDate());

                SharedPreferences sharedPref = this.context.getSharedPreferences("step_counter", Context.MODE_PRIVATE);
                int savedSteps = sharedPref.getInt("today_steps", 0);
                String savedDate = sharedPref.getString("last_date", "");
                String today = todayDate();
                // A count saved today is continued by back-dating the base: a reading of 15000
                // with 3200 saved gives base 11800 and count 3200. Otherwise the reading itself
                // becomes the base, and the count starts at 0.
                if (today.equals(savedDate) && savedSteps > 0) {
                    this.baseValue = currentTotal - savedSteps;
                    this.todaySteps = savedSteps;
                    saveBaseStep(this.baseValue);
                    saveTodaySteps();
                    KLog.d(3, "StepCounterManager", "\u2705 \u6062\u590d\u5386\u53f2\u6b65\u6570: " + savedSteps);
                    KLog.d(3, "StepCounterManager", FragmentUtils.appendIntAndString(new StringBuilder("\ud83d\udd22 \u57fa\u51c6\u503c: ").append(this.baseValue).append(" (= \u4f20\u611f\u5668\u503c ").append(currentTotal).append(" - \u5df2\u4fdd\u5b58\u6b65\u6570 "), savedSteps, ")"));
                    KLog.d(3, "StepCounterManager", "\ud83d\udeb6 \u4eca\u5929\u6b65\u6570: " + this.todaySteps);
                    KLog.d(3, "StepCounterManager", "========================================");

                } else {
                    this.baseValue = currentTotal;
                    this.todaySteps = 0;
                    saveBaseStep(this.baseValue);
                    saveTodaySteps();
                    KLog.d(3, "StepCounterManager", "\ud83c\udd95 \u9996\u6b21\u542f\u52a8/\u65b0\u7684\u4e00\u5929");
                    StringBuilder bd = new StringBuilder("\ud83d\udd22 \u57fa\u51c6\u503c: ");
                    KLog.d(3, "StepCounterManager", FragmentUtils.appendLongAndString(this.baseValue, " (= \u4f20\u611f\u5668\u539f\u59cb\u503c)", bd));
                    KLog.d(3, "StepCounterManager", "\ud83d\udeb6 \u4eca\u5929\u6b65\u6570: 0 (\u4ece\u6b64\u523b\u5f00\u59cb\u8ba1\u6570)");
                    StringBuilder bd1 = new StringBuilder("\ud83d\udcdd \u8bf4\u660e: \u4f20\u611f\u5668\u503c ");
                    KLog.d(3, "StepCounterManager", FragmentUtils.appendLongAndString(currentTotal, " \u662f\u4ece\u624b\u673a\u5f00\u673a\u4ee5\u6765\u7684\u7d2f\u8ba1\u6b65\u6570\uff0c\u5df2\u8bb0\u5f55\u4e3a\u57fa\u51c6\u503c", bd1));
                    KLog.d(3, "StepCounterManager", "========================================");

                }
                this.listener.i(this.todaySteps);

                return;
            }
            // A value below the base means the counter restarted, e.g. after a reboot.
            if (currentTotal < this.baseValue) {
                KLog.d(4, "StepCounterManager", "\u26a0\ufe0f \u68c0\u6d4b\u5230\u4f20\u611f\u5668\u503c\u56de\u9000\uff08\u53ef\u80fd\u624b\u673a\u91cd\u542f\uff09\uff0c\u91cd\u65b0\u6821\u51c6");
                KLog.d(4, "StepCounterManager", "  \u4f20\u611f\u5668\u503c: " + currentTotal + ", \u65e7\u57fa\u51c6\u503c: " + this.baseValue);

                SharedPreferences sharedPref = this.context.getSharedPreferences("step_counter", Context.MODE_PRIVATE);
                int savedSteps = sharedPref.getInt("today_steps", 0);
                String savedDate = sharedPref.getString("last_date", "");
                String today = todayDate();

                // Same rule as first calibration. After a reboot, a reading of 500 with 3200 saved
                // gives base -2700, so a later reading of 510 yields 3210.
                if (today.equals(savedDate) && savedSteps > 0) {
                    long get_base_value = currentTotal - savedSteps;
                    this.baseValue = get_base_value;
                    this.todaySteps = savedSteps;
                    KLog.d(3, "StepCounterManager", "\u2705 \u91cd\u65b0\u6821\u51c6\u57fa\u51c6\u503c: " + this.baseValue + ", \u4fdd\u6301\u6b65\u6570: " + this.todaySteps);
                } else {
                    this.baseValue = currentTotal;
                    this.todaySteps = 0;
                    KLog.d(3, "StepCounterManager", "\ud83c\udd95 \u91cd\u65b0\u6821\u51c6\uff0c\u6b65\u6570\u4ece0\u5f00\u59cb");
                }
                saveBaseStep(this.baseValue);
                saveTodaySteps();
                this.listener.i(this.todaySteps);

                return;
            }
            // Steps since the base; for example, a reading of 12345 against base 12000 gives 345.
            int diff = (int) (currentTotal - this.baseValue);

            // A reading equal to the base means no steps yet.
            if ( diff <= 0)
                return;

            // Unchanged counts are not saved or reported again.
            if ( diff == this.todaySteps)
                return;

            this.todaySteps = diff;
            saveTodaySteps();
            // Logs counts 1 to 9 and then every tenth count, which keeps the log short.
            if (diff % 10 == 0 || diff < 10) {
                KLog.d(2, "StepCounterManager", "\ud83d\udcca \u6b65\u6570\u66f4\u65b0 | \u4f20\u611f\u5668: " + currentTotal + " | \u57fa\u51c6\u503c: " + this.baseValue + " | \u4eca\u5929: " + diff);
            }
            this.listener.i(this.todaySteps);
        }
    }
}
