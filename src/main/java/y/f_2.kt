package y

import animation.EasingCurve

/** How an animation runs: its duration and easing. */
class f_2(@JvmField val durationMillis: Int, @JvmField val easing: EasingCurve)
