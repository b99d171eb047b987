/*
 * Declares what a screen exposes so that its password box's masking can be toggled.
 */
package app.click

import android.widget.EditText

/** A screen with a password box whose masking ClickHandler (action 0) toggles, then refreshes. */
interface PasswordFieldHolder {
    val passwordField: EditText?

    fun refresh()
}
