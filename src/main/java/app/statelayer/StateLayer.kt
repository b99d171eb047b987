/*
 * Keeps the focus interactions now in effect and turns them into a target opacity. Each
 * FocusGained is added to the list, and each FocusLost removes the FocusGained it refers to. The
 * alpha is the focused alpha while any remain, and 0 otherwise.
 */
package app.statelayer

import app.coroutines.TaskScope
import app.interaction.FocusGained
import app.interaction.FocusLost
import app.interaction.Interaction
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.material.ripple.RippleAlpha

/**
 * The translucent layer drawn over a component while it is focused: tracks the interactions
 * that show it, and [alpha] is the layer's current opacity.
 */
class StateLayer(@JvmField val bounded: Boolean, @JvmField val rippleAlpha: MutableStateFlow<Any?>) {
    private val active = ArrayList<Interaction>()

    @JvmField
    val alpha = MutableStateFlow(0f)

    fun handleInteraction(interaction: Interaction, scope: TaskScope) {
        when (interaction) {
            is FocusGained -> active.add(interaction)
            is FocusLost -> active.remove(interaction.focus)
            else -> return
        }
        // With two FocusGained and one matching FocusLost, one stays active, so alpha stays at
        // focusedAlpha; rippleAlpha.value must then hold a RippleAlpha or the cast throws.
        val target = if (active.isEmpty()) 0f else (rippleAlpha.value as RippleAlpha).focusedAlpha
        alpha.value = target
    }
}
