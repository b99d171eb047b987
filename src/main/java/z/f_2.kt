/*
 * The press is stored before emit, so it is already set while emit suspends.
 */
package z

import app.interaction.PressStart

/** What a clickable does when pressed: the press is remembered and emitted as an interaction. */
class f_2(@JvmField val source: g_2, @JvmField val unused: Any?) : suspend (PressStart) -> Unit {
    override suspend fun invoke(press: PressStart) {
        source.press = press
        source.interactionSource.emit(press)
    }
}
