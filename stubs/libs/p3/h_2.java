// Stand-in for a list's auto-scroll helper state (androidx.core.widget.ListViewAutoScrollHelper keeps it private):
// what TaskRunnable kind 18 animates each frame.
package p3;

import android.view.View;
import android.widget.ListView;

public class h_2 {
    /** The list that scrolls, as a view and as a list. */
    public final View k;
    public final ListView y;
    /** The ramp of the scroll speed. */
    public final g_2 i = new g_2();
    /** Animating; reset pending; cancel of the list's touch pending. */
    public boolean w;
    public boolean u;
    public boolean v;

    public h_2(ListView list) {
        this.k = list;
        this.y = list;
    }

    /** Whether the list can still scroll the way the scroll runs. */
    public boolean e() {
        int direction = (int) Math.signum(i.d);
        return direction != 0 && y.canScrollList(direction);
    }
}
