/*
 * A holder that pairs one level of a cascading popup with the MenuBuilder it displays, fixed at
 * construction.
 */
package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/** One menu shown by a cascading popup (a submenu opens next to its parent). */
public final class CascadingMenuEntry {
    public final MenuBuilder menu;

    public CascadingMenuEntry(MenuBuilder menu) {
        this.menu = menu;
    }
}
