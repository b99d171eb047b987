/*
 * Relays an auth result back to SendCodeInputActivity on its UI thread, wrapping each outcome in a
 * Runnable chosen by mode. The Runnable carries either the error message or the original input. On
 * success, mode 1 and any mode outside 0–2 also pass the response, cast to EmailCaptchaResponse.
 */
package app.callback2;

import com.example.nn20.activity.SendCodeInputActivity;
import com.example.nn20.network.model.EmailCaptchaResponse;

import androidx.camera.core.processing.c_2;
import auth.ResultCallback;

public final class SendCodeCallback implements ResultCallback {

    public final SendCodeInputActivity activity;
    public final String input;
    // Picks which UI task variant runs for each result
    public final int mode;

    public SendCodeCallback(SendCodeInputActivity activity, String input, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onError(String msg) {
        // Modes 0 and 2 each have their own task type. Mode 1 and every other value both use
        // UiCallbackTask and differ only in its last argument, 11 or 12.
        switch(mode){
            case 0:
                activity.runOnUiThread(new SendCodeInputTask(this, msg, 1));
                break;
            case 1:
                activity.runOnUiThread(new UiCallbackTask(this, msg, 11));
                break;
            case 2:
                activity.runOnUiThread(new SendCodeResultTask(this, msg, 0));
                break;
            default:
                activity.runOnUiThread(new UiCallbackTask(this, msg, 12));
        }
    }

    @Override
    public final void onSuccess(Object data) {
        switch(mode){
            case 0:
                activity.runOnUiThread(new SendCodeInputTask(this, input, 0));
                break;
            case 1:
                // data is cast unchecked, so a success payload of another type throws
                // ClassCastException on the calling thread before anything is posted.
                activity.runOnUiThread(new c_2(this, (EmailCaptchaResponse) data, input, 21));
                break;
            case 2:
                activity.runOnUiThread(new SendCodeResultTask(this, input, 1));
                break;
            default:
                activity.runOnUiThread(new c_2(this, (EmailCaptchaResponse) data, input, 22));
        }
    }
}
