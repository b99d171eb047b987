/*
 * Forwards to app.ripple.invalidateDraw, which invalidates the node's view.
 */
package app.node

import app.ripple.RippleNode

/** Asks for [node]'s component to be drawn again. */
fun invalidateDraw(node: RippleNode) {
    app.ripple.invalidateDraw(node)
}
