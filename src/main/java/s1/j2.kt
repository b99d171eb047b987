/*
 * Reads the view's composition-context tag; b returns null when no such tag is set.
 */
package s1

import android.view.View
import com.guangshen.beambox.R

/** The composition context a view holds in its tag. */
object j2 {
    @JvmStatic
    fun b(view: View): Any? = view.getTag(R.id.androidx_compose_ui_view_composition_context)
}
