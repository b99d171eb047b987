package app.animation

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/** A cubic Bézier easing through (0, 0), the two control points and (1, 1). */
fun cubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float): Interpolator =
    PathInterpolatorCompat.create(x1, y1, x2, y2)
