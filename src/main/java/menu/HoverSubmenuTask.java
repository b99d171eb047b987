/*
 * A Runnable that, when run, first closes the menu held by next, then opens the hovered item's
 * submenu through performItemAction on the parent menu. The order means the old following menu is
 * gone before the new submenu appears.
 */
package menu;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.example.wifitransfer.manager.SessionHelper;

/**
 * Runs 200 ms after the pointer rests on an item of a cascading popup: the menu shown after the
 * hovered one is closed, and the item's submenu (if it has one) opens in its place.
 */
public final class HoverSubmenuTask implements Runnable {
    public final SessionHelper owner;
    public final CascadingMenuEntry next;
    public final MenuItem item;
    public final MenuBuilder menu;

    public HoverSubmenuTask(SessionHelper owner, CascadingMenuEntry next, MenuItem item, MenuBuilder menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        // next is null when no menu follows the hovered one, and then nothing is closed.
        if (next != null) {
            next.menu.close(false);
        }
        // Disabled items and items without a submenu get only the closing step.
        if (item.isEnabled() && item.hasSubMenu()) {
            // 4 keeps the parent open while the submenu shows.
            menu.performItemAction(item, 4);
        }
    }
}
