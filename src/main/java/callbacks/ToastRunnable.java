/*
 * Switches a device Wi-Fi search screen from its searching state to its error state when run,
 * typically after a delay. The constructor stores the screen, the message and the kind. run hides
 * the spinner, the searching text and the device list, then shows the error picture, the message
 * and the retry button. run does the same whatever the kind.
 */
package callbacks;

import android.view.View;

import com.example.nn20.activity.WiFiDeviceActivity;

/**
 * A message shown on a screen after a delay, by kind. 7: the device Wi-Fi search failed: the
 * search views are gone and the error picture, the message and the retry button take their place.
 */
public final class ToastRunnable implements Runnable {
    public final WiFiDeviceActivity activity;
    public final String message;
    public final int kind;

    public ToastRunnable(WiFiDeviceActivity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Touches the screen's views directly, so it must run on the main thread while the
        // screen's views exist.
        WiFiDeviceActivity activity = this.activity;
        activity.progressBar.setVisibility(View.GONE);
        activity.searchingText.setVisibility(View.GONE);
        activity.deviceList.setVisibility(View.GONE);
        activity.errorImage.setVisibility(View.VISIBLE);
        activity.errorText.setText(message);
        activity.errorText.setVisibility(View.VISIBLE);
        activity.retryButton.setVisibility(View.VISIBLE);
    }
}
