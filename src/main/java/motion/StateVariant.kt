/*
 * Parses a Variant tag's constraints and four size bounds in the constructor; matches then tests a
 * size against them. Each bound starts as NaN and is changed only by its attribute. NaN counts as
 * no limit, so a variant with no bounds matches every size.
 */
package motion

import android.content.Context
import android.util.Xml
import androidx.constraintlayout.widget.R
import org.xmlpull.v1.XmlPullParser

/**
 * One `<Variant>` of a state: the constraints it shows while the size lies within its region
 * (bounds left unset do not limit it).
 */
class StateVariant(context: Context, parser: XmlPullParser) {
    @JvmField
    var constraintId: Int = -1

    @JvmField
    var isLayout: Boolean = false

    @JvmField
    var minWidth: Float = Float.NaN

    @JvmField
    var minHeight: Float = Float.NaN

    @JvmField
    var maxWidth: Float = Float.NaN

    @JvmField
    var maxHeight: Float = Float.NaN

    init {
        val a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.Variant)
        for (i in 0 until a.indexCount) {
            when (val attr = a.getIndex(i)) {
                R.styleable.Variant_constraints -> {
                    constraintId = a.getResourceId(attr, constraintId)
                    if ("layout" == context.resources.getResourceTypeName(constraintId)) {
                        isLayout = true
                    }
                }
                // getDimension gives pixels, so sizes passed to matches must be in pixels too. The
                // LessThan attributes become maxima and the MoreThan ones minima.
                R.styleable.Variant_region_heightLessThan -> maxHeight = a.getDimension(attr, maxHeight)
                R.styleable.Variant_region_heightMoreThan -> minHeight = a.getDimension(attr, minHeight)
                R.styleable.Variant_region_widthLessThan -> maxWidth = a.getDimension(attr, maxWidth)
                R.styleable.Variant_region_widthMoreThan -> minWidth = a.getDimension(attr, minWidth)
            }
        }
        a.recycle()
    }

    /** Whether a size of [width] by [height] lies within this variant's region. */
    fun matches(width: Float, height: Float): Boolean {
        // The bounds are inclusive. With minWidth 600 and the other bounds unset, width 599 fails
        // and 600 passes, whatever the height.
        if (!minWidth.isNaN() && width < minWidth) return false
        if (!minHeight.isNaN() && height < minHeight) return false
        if (!maxWidth.isNaN() && width > maxWidth) return false
        if (!maxHeight.isNaN() && height > maxHeight) return false
        return true
    }
}
