/*
 * Runnable that writes a fixed FPS value into the camera screen's fpsText with one decimal place;
 * for example, 29.97 shows as "FPS: 30.0". Because it sets a view, it has to run on the UI thread.
 */
package app.callback2;

import com.example.nn20.activity.CameraStreamActivity;

public final class FpsTextUpdater implements Runnable {

    public final CameraStreamActivity activity;
    public final double fps;

    public FpsTextUpdater(CameraStreamActivity activity, double fps) {
        this.activity = activity;
        this.fps = fps;
    }

    @Override
    public void run() {
        activity.fpsText.setText(String.format("FPS: %.1f", fps));
    }
}
