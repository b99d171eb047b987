/*
 * Cancels the owner dialog on any cancel event, ignoring which dialog was passed.
 */
package activityresult

import android.content.DialogInterface

class DialogCancelListener(val owner: DialogInterface) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        owner.cancel()
    }
}
