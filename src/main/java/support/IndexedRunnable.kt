/*
 * Updates one task row and its adapter, so it must run on the UI thread, and index must be a valid
 * position in interactionTaskItems.
 */
package support

import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.model.InteractionTaskItem
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import state.StateSetParser

/**
 * Runs on the UI thread once the server granted a daily task's reward ([kind] 11, the only one
 * the code posts): the task at [index] shows as completed and the user is told.
 */
class IndexedRunnable(@JvmField val owner: StateSetParser, @JvmField val index: Int, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val activity = owner.target as PollyWorkActivity
        val item = activity.interactionTaskItems[index] as InteractionTaskItem
        item.markCompleted()
        item.setButtonText(activity.getString(R.string.pets_string_96))
        item.useAlternateRewardColor()
        // The item was changed in place, so the row redraws only after the adapter is notified;
        // the toast comes last.
        activity.taskAdapter.notifyItemChanged(index)
        Toaster.show(activity.getString(R.string.common_operation_succes))
    }
}
