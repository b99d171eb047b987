/*
 * Stores a rectangle's four edges as immutable values, compared by value.
 */
package app.provider

import android.graphics.Rect

/**
 * The edges are copied when the object is built, so later changes to the source Rect do not affect
 * it.
 */
class WindowBounds(rect: Rect) {
    val left = rect.left
    val top = rect.top
    val right = rect.right
    val bottom = rect.bottom

    /**
     * Each call returns a new mutable Rect, so callers can change it without touching this object.
     */
    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so an object of any other type is never equal, even with
        // matching edges.
        if (WindowBounds::class.java != other?.javaClass) return false
        other as WindowBounds
        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        return bottom == other.bottom
    }

    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String =
        "${WindowBounds::class.java.simpleName} { [$left,$top,$right,$bottom] }"
}
