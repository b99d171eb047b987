/*
 * Wraps one reusable RippleDrawable: b sets it up and presses it, and d releases it. The
 * drawable's animation frames come back through invalidateDrawable to the owner's redraw callback.
 */
package app.ripple

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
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
     * Starts a ripple for [press] in [color] at [alpha]; [bounded] ripples are clipped to the view,
     * [radius] (pixels, null for the default) sets their size.
     */
    fun b(press: PressStart, unusedFlag: Boolean, bounded: Boolean, radius: Int?, color: Long, alpha: Float, onInvalidateRipple: () -> Unit) {
        val packed = Color(color)
        // Each channel is scaled to 0-255 and clamped. An alpha of 0.5 gives 127 because toInt
        // truncates 127.5, and a red of 1.0 gives 255.
        val argb = android.graphics.Color.argb(
            (alpha * 255).toInt().coerceIn(0, 255),
            (packed.red * 255).toInt().coerceIn(0, 255),
            (packed.green * 255).toInt().coerceIn(0, 255),
            (packed.blue * 255).toInt().coerceIn(0, 255),
        )
        // The drawable is built on the first press and reused after that. Making this view its
        // callback routes its invalidations here.
        val drawable = ripple ?: RippleDrawable(ColorStateList.valueOf(argb), null, null).also {
            it.callback = this
            ripple = it
        }
        drawable.setColor(ColorStateList.valueOf(argb))
        drawable.radius = radius ?: RippleDrawable.RADIUS_AUTO
        drawable.setBounds(0, 0, width, height)
        drawable.setHotspot(press.x, press.y)
        // Entering the pressed and enabled states starts the ripple at the hotspot set just above.
        drawable.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        clipToOutline = bounded
        onInvalidate = onInvalidateRipple
        invalidate()
    }

    /** Ends the current ripple; it fades out. */
    fun d() {
        // An empty state set releases the ripple so it fades. With no ripple yet, only the redraw
        // happens.
        ripple?.state = intArrayOf()
        invalidate()
    }

    /**
     * Without claiming the ripple here, the view would ignore the drawable's animation
     * invalidations.
     */
    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean = who === ripple || super.verifyDrawable(who)

    override fun invalidateDrawable(drawable: android.graphics.drawable.Drawable) {
        super.invalidateDrawable(drawable)
        onInvalidate?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        ripple?.draw(canvas)
    }
}
