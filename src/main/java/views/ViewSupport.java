/*
 * A shared static map; WeakHashMap drops an entry once its key is unreachable.
 */
package views;

import java.util.WeakHashMap;

/** The property animators running on views, by view (weakly held). */
public final class ViewSupport {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {
    }
}
