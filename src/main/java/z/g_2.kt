package z

import app.interaction.InteractionSource
import app.interaction.PressStart

/** A clickable component: its presses go to [interactionSource], a tap runs [onClick]. */
class g_2(@JvmField val interactionSource: InteractionSource, @JvmField val onClick: () -> Unit) {
    /** The press in progress, if any. */
    @JvmField
    var press: PressStart? = null
}
