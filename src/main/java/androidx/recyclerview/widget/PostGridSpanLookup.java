/*
 * Gives every position in the grid a span of one column.
 */
package androidx.recyclerview.widget;

/**
 * Span sizes of the two-column post grids (kind 1 the selectable post list, kind 2 the publish
 * list): every post takes one column.
 */
public final class PostGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final int kind;

    public PostGridSpanLookup(int kind) {
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        // kind is never read, so every item in either grid takes one column.
        return 1;
    }
}
