/*
 * Keeps one RippleHostView per indication key in a map, creating each view lazily and adding it
 * full-size to the parent. createRippleContainer picks that parent from the window's content view.
 */
package app.ripple

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Holds the ripple host views of the indications within one window, one view per indication. */
class RippleContainer(private val parent: ViewGroup) {
    /**
     * Keyed by the indication's equals and hashCode, so each key maps to one view for the
     * container's lifetime.
     */
    private val hosts = HashMap<Any, RippleHostView>()

    /** The host view of [indication], added over the content the first time. */
    fun a(indication: Any): RippleHostView =
        hosts.getOrPut(indication) {
            RippleHostView(parent.context).also {
                parent.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
}

/** A ripple container in the content view of [view]'s window (its root when there is none). */
fun createRippleContainer(view: View): RippleContainer {
    val root = view.rootView
    val content = root.findViewById<ViewGroup>(android.R.id.content) ?: (root as ViewGroup)
    return RippleContainer(content)
}
