/*
 * Holds one mutable, untyped ArrayList that callers read and replace directly.
 */
package app.callback2;

import java.util.ArrayList;

public final class ItemListHolder {
    public ArrayList items;
}
