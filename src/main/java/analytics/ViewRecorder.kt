/*
 * One static entry point. It drops a missing prediction and the "other" prediction, then logs
 * everything else through a new AppEventsLogger built on the SDK's application context.
 */
package analytics

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

/**
 * Logs the event predicted for a clicked button (DispatchRunnable kind 21) as a suggested app
 * event with the button's text; the "other" prediction logs nothing.
 */
object ViewRecorder {
    @JvmStatic
    fun logEvent(eventName: String?, buttonText: String, dense: FloatArray) {
        if (eventName == null || eventName == "other") return
        val parameters = Bundle()
        // Both parameters are strings; the marker is the text "1", not a number.
        parameters.putString("_is_suggested_event", "1")
        parameters.putString("_button_text", buttonText)
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(eventName, parameters)
    }
}
