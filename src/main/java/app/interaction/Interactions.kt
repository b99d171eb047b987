/*
 * Event types for a component's presses and focus, with each end event pointing back to its start.
 * InteractionSource broadcasts them to every collector through one shared flow.
 */
package app.interaction

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Something the user does with a component (press, focus, hover, drag). */
interface Interaction

/** A press and its end. */
interface PressInteraction : Interaction

/** A press at ([x], [y]) in the component's pixels. */
class PressStart(@JvmField val x: Float, @JvmField val y: Float) : PressInteraction

/** The end of [press]: the pointer was released. */
class PressRelease(@JvmField val press: PressStart) : PressInteraction

/** The end of [press]: the press was cancelled. */
class PressCancel(@JvmField val press: PressStart) : PressInteraction

/** A focus gained. */
class FocusGained : Interaction

/** The end of [focus]. */
class FocusLost(@JvmField val focus: FocusGained) : Interaction

/** Where a component's interactions are emitted and observed. */
class InteractionSource {
    /**
     * There is no replay, so a collector sees only what is emitted after it starts, and a value
     * emitted with no collectors is dropped. Up to 16 values can wait for slow collectors.
     */
    private val flow = MutableSharedFlow<Interaction>(extraBufferCapacity = 16)

    /** Every interaction emitted from now on. */
    val interactions: SharedFlow<Interaction>
        get() = flow

    /**
     * Suspends while the buffer is full, unlike tryEmit.
     */
    suspend fun emit(interaction: Interaction) {
        flow.emit(interaction)
    }

    /** Emits without waiting; false when the buffer is full. */
    fun tryEmit(interaction: Interaction): Boolean = flow.tryEmit(interaction)
}
