// Stand-in for NoviceGuide's layout listener (com.zj.lib:noviceguide, not served here; the app names it by its minified name we.a_2): told when the guide layout is inflated.
package we;

import android.view.View;

import com.zj.lib.noviceguide.NoviceGuide;

public interface a_2 {
    /** The guide's layout (NoviceGuide.k) has been inflated into the overlay: bind its buttons here. */
    void a(NoviceGuide guide, View guideLayout);
}
