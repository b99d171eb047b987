/*
 * A fun interface, so Kotlin callers can pass a lambda taking the view and returning handled.
 */
package actions

import android.view.View

/** An action performed on a view (an accessibility action); true when it was handled. */
fun interface ViewClickAction {
    fun onClick(view: View): Boolean
}
