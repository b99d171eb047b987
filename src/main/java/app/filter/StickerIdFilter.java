/*
 * A Predicate for stream and removeIf calls that is true only for a Sticker whose
 * getStickerIdentifier equals the stored id.
 */
package app.filter;

import com.example.nn20.model.Sticker;

import java.util.function.Predicate;

/**
 * Matches the Sticker whose id is the given one (for removeIf / anyMatch over sticker and cover
 * lists). The kind tells which list the caller filters (0 the sticker selection, 1 the sticker
 * popup list, 3 to 6 the saved sticker and cover lists); every list holds Sticker items and is
 * matched the same way.
 */
public final class StickerIdFilter implements Predicate<Object> {
    public final String stickerId;
    public final int kind;

    /** @param stickerId the id to match (its text is used; the id lists of the pages are untyped) */
    public StickerIdFilter(Object stickerId, int kind) {
        // The id is compared as text, so an Integer 42 matches a sticker whose identifier is "42";
        // a null id is kept as null.
        this.stickerId = stickerId == null ? null : stickerId.toString();
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        // Items that are not Sticker never match, and a null id matches nothing.
        if (!(item instanceof Sticker) || stickerId == null) {
            return false;
        }
        return stickerId.equals(((Sticker) item).getStickerIdentifier());
    }
}
