package app.ripple

import android.view.View
import app.interaction.InteractionSource
import app.interaction.PressCancel
import app.interaction.PressInteraction
import app.interaction.PressRelease
import app.interaction.PressStart
import app.media.Color
import app.statelayer.StateLayer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A component's ripple that follows the presses of its [interactionSource]: each press starts a
 * ripple drawn over [view], its release or cancel ends it. Presses that come before the view is
 * laid out wait in [pendingInteractions].
 */
class RippleNode(
    @JvmField val view: View,
    @JvmField val interactionSource: InteractionSource,
    @JvmField val bounded: Boolean,
    @JvmField val radius: Int?,
    @JvmField val color: MutableStateFlow<Any?>,
    @JvmField val rippleAlpha: MutableStateFlow<Any?>,
) {
    @JvmField
    var stateLayer: StateLayer? = null

    @JvmField
    val pendingInteractions: MutableList<PressInteraction> = ArrayList()

    private var host: RippleHostView? = null

    val hasValidSize: Boolean
        get() = view.width > 0 && view.height > 0

    fun addRipple(interaction: PressInteraction) {
        when (interaction) {
            is PressStart -> {
                val hostView = host ?: createRippleContainer(view).a(this).also { host = it }
                hostView.b(
                    interaction,
                    view,
                    bounded,
                    radius,
                    (color.value as Color).value,
                    (rippleAlpha.value as RippleAlpha).pressedAlpha,
                ) { invalidateDraw(this) }
            }
            is PressRelease, is PressCancel -> host?.d()
        }
    }
}

/** Asks for [node]'s component to be drawn again. */
fun invalidateDraw(node: RippleNode) {
    node.view.invalidate()
}
