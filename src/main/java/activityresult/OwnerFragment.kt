/*
 * A DialogFragment subclass whose handleResult turns the dialog's outcome into the hosting
 * activity's result intent through NativeProtocol, then finishes that activity, so its starter
 * receives the result.
 */
package activityresult

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.facebook.FacebookException
import com.facebook.internal.NativeProtocol

/**
 * The fragment that hosts a web dialog and hands its outcome back to the activity that
 * started it (ResultDelegate type 0).
 */
open class OwnerFragment : DialogFragment() {

    /** Returns the dialog's values, or its error, as the activity's result and closes it. */
    open fun handleResult(values: Bundle?, error: FacebookException?) {
        // A fragment that is no longer attached has no activity, and then nothing is set or
        // finished.
        val fragmentActivity = activity ?: return
        val resultIntent = NativeProtocol.createProtocolResultIntent(fragmentActivity.intent, values, error)
        // Any error means cancelled, even when values were supplied too.
        val resultCode = if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED
        fragmentActivity.setResult(resultCode, resultIntent)
        fragmentActivity.finish()
    }
}
