/*
 * Lets font loading push a typeface into a view, then ask it to redo layout, forced or not.
 */
package ac

import android.graphics.Typeface

/** Text drawn in a loaded font: applyTypeface says whether the font changed, refresh lays the text out again. */
interface TypefaceTarget {
    fun applyTypeface(typeface: Typeface?): Boolean

    fun refresh(force: Boolean)
}
