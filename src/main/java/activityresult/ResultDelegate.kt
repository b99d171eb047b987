/*
 * Forwards a web dialog's completion either to the owning fragment or to its activity, depending
 * on `type`.
 */
package activityresult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.internal.WebDialog

class ResultDelegate(
    val receiver: OwnerFragment,
    val type: Int,
) : WebDialog.OnCompleteListener {
    override fun onComplete(bundle: Bundle?, fetcher: FacebookException?) {
        // Only type 0 passes the error to handleResult; any other value drops it and finishes the
        // activity with RESULT_OK.
        when (type) {
            0 -> receiver.handleResult(bundle, fetcher)
            else -> receiver.activity?.let { activity ->
                val intent = Intent()

                intent.putExtras(bundle ?: Bundle())

                activity.setResult(Activity.RESULT_OK, intent)

                activity.finish()
            }
        }
    }
}
