package app.numeric

/** [value] limited to the range [min, max]. */
fun clamp(value: Double, min: Double, max: Double): Double = if (value < min) min else if (value > max) max else value
