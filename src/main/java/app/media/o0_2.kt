/*
 * Runs as a click action. It casts its source to g_2, emits a release for any press still held,
 * clears that press and then calls onClick.
 */
package app.media

import app.interaction.PressRelease
import z.g_2

/** What a clickable does on a tap ([kind] 27): the press ends as released and the click runs. */
class o0_2(@JvmField val source: Any?, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        val clickable = source as g_2
        clickable.press?.let { clickable.interactionSource.tryEmit(PressRelease(it)) }
        clickable.press = null
        clickable.onClick()
    }
}
