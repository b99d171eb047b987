/*
 * Keeps one process-wide switch; it is volatile, so a change made on any thread is seen at the
 * next isEnabled call.
 */
package sdk;

/**
 * Whether the analytics SDK may log events. It starts enabled; the app can switch it off (for
 * example while the user has not agreed to data collection).
 */
public final class SdkSettings {
    private static volatile boolean enabled = true;

    private SdkSettings() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
