/*
 * A plain mutable holder: every field is public and written directly, and the initialisers are the
 * values a new screen starts with.
 */
package app.danmaku;

/**
 * The danmaku settings as the screen collects them: text, time (display seconds), dc (text colour),
 * backs (background colour) and size (text size in px). A fresh one holds the screen's defaults.
 */
public final class DanmakuDefaults {
    /**
     * Starts empty rather than null, although DanmakuStyle still guards against null.
     */
    public String text = "";
    public int time = 1;
    public int dc = -1;
    public int backs = -10791948;
    public int size = 36;
}
