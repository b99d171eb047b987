/*
 * Static helpers over int colour arrays; withColor searches the array and grows it by one only
 * when needed.
 */
package palette;

/** Colour palettes of the danmaku screen's colour rows. */
public final class StyleColors {

    private StyleColors() {
    }

    /** The palette with the colour in it: unchanged when it already holds it, else with it added at the end. */
    public static int[] withColor(int color, int[] palette) {
        for (int c : palette) {
            if (c == color) {
                // When the colour is found, the very array passed in comes back, not a copy.
                return palette;
            }
        }
        // When it is not found, {1, 2} with 3 yields a new array {1, 2, 3}, and the input stays
        // untouched.
        int[] grown = new int[palette.length + 1];
        System.arraycopy(palette, 0, grown, 0, palette.length);
        grown[palette.length] = color;
        return grown;
    }
}
