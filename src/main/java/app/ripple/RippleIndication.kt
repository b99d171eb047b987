/*
 * Holds a component's ripple settings plus mutable slots. container and hostView start empty, and
 * stateLayer is built from bounded and rippleAlpha at construction.
 */
package app.ripple

import android.view.View
import app.statelayer.StateLayer
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The ripple of one component drawn in a host view over [view]'s window: its shape ([bounded],
 * [radius] in pixels or null), [color] (a packed app.media.Color value) and [rippleAlpha], the host
 * view drawing the current press, and the state layer for the other interactions.
 */
class RippleIndication(
    @JvmField val view: View,
    @JvmField val bounded: Boolean,
    @JvmField val radius: Int?,
    @JvmField val color: MutableStateFlow<Any?>,
    @JvmField val rippleAlpha: MutableStateFlow<Any?>,
) {
    /**
     * Stays null until something assigns a container.
     */
    @JvmField
    var container: RippleContainer? = null

    /**
     * Starts null. It is typed Any?, so readers cast whatever is stored.
     */
    @JvmField
    val hostView = MutableStateFlow<Any?>(null)

    @JvmField
    val stateLayer = StateLayer(bounded, rippleAlpha)

    /** Redraws the component when the ripple changes. */
    @JvmField
    val onInvalidateRipple: () -> Unit = { view.invalidate() }
}
