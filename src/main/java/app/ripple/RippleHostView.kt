package app.ripple

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import app.interaction.PressStart
import app.media.Color

/**
 * A view that draws the ripples of one indication with the platform RippleDrawable: a press
 * starts a ripple at its position (b), its end lets the ripple fade out (d).
 */
class RippleHostView(context: Context) : View(context) {
    private var ripple: RippleDrawable? = null
    private var onInvalidate: (() -> Unit)? = null

    /**
     * Starts a ripple for [press] on [component] in [color] at [alpha]; [bounded] ripples are clipped
     * to the component, [radius] (pixels, null for the default) sets their size.
     */
    fun b(press: PressStart, component: View, bounded: Boolean, radius: Int?, color: Long, alpha: Float, onInvalidateRipple: () -> Unit) {
        val packed = Color(color)
        val argb = android.graphics.Color.argb(
            (alpha * 255).toInt().coerceIn(0, 255),
            (packed.red * 255).toInt().coerceIn(0, 255),
            (packed.green * 255).toInt().coerceIn(0, 255),
            (packed.blue * 255).toInt().coerceIn(0, 255),
        )
        val drawable = ripple ?: RippleDrawable(ColorStateList.valueOf(argb), null, if (bounded) ColorDrawable(android.graphics.Color.WHITE) else null).also {
            it.callback = this
            ripple = it
        }
        drawable.setColor(ColorStateList.valueOf(argb))
        drawable.radius = radius ?: RippleDrawable.RADIUS_AUTO
        // The host covers the window's content: the ripple goes where the component is in it.
        val at = IntArray(2).also { component.getLocationInWindow(it) }
        val origin = IntArray(2).also { getLocationInWindow(it) }
        val left = at[0] - origin[0]
        val top = at[1] - origin[1]
        drawable.setBounds(left, top, left + component.width, top + component.height)
        drawable.setHotspot(left + press.x, top + press.y)
        drawable.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        onInvalidate = onInvalidateRipple
        invalidate()
    }

    /** Ends the current ripple; it fades out. */
    fun d() {
        ripple?.state = intArrayOf()
        invalidate()
    }

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean = who === ripple || super.verifyDrawable(who)

    override fun invalidateDrawable(drawable: android.graphics.drawable.Drawable) {
        super.invalidateDrawable(drawable)
        onInvalidate?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        ripple?.draw(canvas)
    }
}
