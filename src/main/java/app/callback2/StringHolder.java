/*
 * Mutable holder of one string; DynamicSpanSizeLookup gives instances in HistoryActivity's list a
 * full row.
 */
package app.callback2;

public final class StringHolder {
    public String value;
}
