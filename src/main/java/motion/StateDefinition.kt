/*
 * Reads a State tag's attributes once, in the constructor, from the parser's current position. The
 * ids stay -1 when their attribute is absent. variants starts empty, and this constructor never
 * adds to it.
 */
package motion

import android.content.Context
import android.util.Xml
import androidx.constraintlayout.widget.R
import org.xmlpull.v1.XmlPullParser

/**
 * One `<State>` of a ConstraintLayout state set: its id, the constraint set (or layout) it shows
 * and the size [variants] that replace it.
 */
class StateDefinition(context: Context, parser: XmlPullParser) {
    @JvmField
    var id: Int = -1

    @JvmField
    var constraintId: Int = -1

    /** True when the constraints name a layout rather than a constraint set. */
    @JvmField
    var isLayout: Boolean = false

    @JvmField
    val variants: ArrayList<StateVariant> = ArrayList()

    init {
        val a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State)
        for (i in 0 until a.indexCount) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.State_android_id) {
                id = a.getResourceId(attr, id)
            } else if (attr == R.styleable.State_constraints) {
                constraintId = a.getResourceId(attr, constraintId)
                // The resource's type name tells a layout from a constraint set. Only "layout"
                // sets isLayout; any other type leaves it false.
                if ("layout" == context.resources.getResourceTypeName(constraintId)) {
                    isLayout = true
                }
            }
        }
        // Returns the TypedArray once all attributes are read; it must not be used after this.
        a.recycle()
    }
}
