/*
 * Holds a reference to the paging host view, fixed at construction.
 */
package pager;

import android.view.View;

/** The accessibility actions of a paging view: the pager whose pages they move. */
public class PageAccessibilityProvider {
    public final View hostView;

    public PageAccessibilityProvider(View hostView) {
        this.hostView = hostView;
    }
}
