/*
 * Runs the integrity model in the Facebook SDK on a supplied string through ModelManager.predict
 * and turns the returned label into a boolean. All the work is guarded by CrashShieldHandler, so
 * errors it catches are handed to that handler instead of reaching the caller.
 */
package app.security;

import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public final class IntegrityDetector {

    /**
     * A single shared instance, since the class keeps no per-instance fields.
     */
    public static final IntegrityDetector instance = new IntegrityDetector();

    public static boolean initialized;

    /** Whether the integrity sample gatekeeper is on for this app. */
    public static boolean errorReported;

    public static boolean enabled;

    /**
     * Runs the integrity model on the given input.
     *
     * @param url input passed to the model
     * @return true if the model returned a label other than "none"
     */
    public boolean detectIntegrity(String url) {
        // Once CrashShieldHandler has marked this object as crashing, every later call returns
        // false without running the model.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false;
        }
        String localValue = null;
        try {
            if (!CrashShieldHandler.isObjectCrashing(this)) {
                try {
                    // The model gets one row of 30 zero-valued dense features beside the text
                    // input, so only the string varies between calls.
                    float[] value = new float[30];
                    for (int i = 0; i < 30; i++) {
                        value[i] = 0;
                    }

                    String[] resultValue = ModelManager.predict(ModelManager.Task.MTML_INTEGRITY_DETECT,
                            new float[][]{value}, new String[]{url});
                    // A null result array and a null first label both count as "none", which makes
                    // the method return false.
                    if (resultValue != null) {
                        localValue = resultValue[0];
                        if (localValue == null) {
                            localValue = "none";
                        }
                    } else {
                        localValue = "none";
                    }
                } catch (Throwable ex) {
                    try {
                        CrashShieldHandler.handleThrowable(ex, this);
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, this);
                        return false;
                    }
                }
            }

            try {
                return !"none".equals(localValue);
            } catch (Throwable ex) {
                CrashShieldHandler.handleThrowable(ex, this);
                return false;
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, this);
        }
        return false;
    }
}
