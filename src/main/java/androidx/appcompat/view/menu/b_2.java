/*
 * The Handler is bound to the main looper, so delayed submenu openings run on the UI thread
 * whichever thread creates the object; p starts empty.
 */
package androidx.appcompat.view.menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A cascading menu popup's hover state: the handler that runs the delayed submenu openings (n_3)
 * and the menus it shows, outermost first (p, of menu.CascadingMenuEntry).
 */
public final class b_2 {
    public final Handler n_3 = new Handler(Looper.getMainLooper());
    public final ArrayList p = new ArrayList();
}
