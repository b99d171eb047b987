/*
 * A single-method callback, usable as a lambda; the typeface passed may be null.
 */
package eb

import android.graphics.Typeface

/** Told when a requested font has been loaded. */
fun interface TypefaceCallback {
    fun onTypefaceReady(typeface: Typeface?)
}
