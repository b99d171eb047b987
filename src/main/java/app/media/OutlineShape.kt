/*
 * A shape turns a packed size, a layout orientation and a density into a ShapeOutline.
 * RectangleOutline is the kind of outline that holds only a RectF.
 */
package app.media

import android.graphics.RectF
import app.layout.LayoutOrientation
import app.layout.ScreenDensity

/** A shape that gives the outline of a box of a given packed size. */
interface OutlineShape {
    fun createSource(size: Long, direction: LayoutOrientation, density: ScreenDensity): ShapeOutline
}

/** The outline of a shape. */
abstract class ShapeOutline

/** An outline that is a plain rectangle. */
class RectangleOutline(@JvmField val rect: RectF) : ShapeOutline()
