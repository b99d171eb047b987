package a0

import app.interaction.PressStart

/** Gesture defaults. */
object p_2 {
    /** A press handler that does nothing. */
    @JvmField
    val a: suspend (PressStart) -> Unit = {}
}
