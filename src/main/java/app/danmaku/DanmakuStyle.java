/*
 * An immutable snapshot of a DanmakuDefaults taken at construction; later changes to the defaults
 * do not reach it.
 */
package app.danmaku;

/**
 * One danmaku as the preview draws it and the device image is generated from: the text, its
 * colour and size (px), the circle's fill colour and the display time in seconds.
 */
public final class DanmakuStyle {
    public final String text;
    public final int textColor;
    public final int textSize;
    public final int fillColor;
    public final int duration;

    public DanmakuStyle(DanmakuDefaults defaults) {
        // A null text becomes empty, so text is never null.
        this.text = defaults.text == null ? "" : defaults.text;
        this.textColor = defaults.dc;
        this.textSize = defaults.size;
        this.fillColor = defaults.backs;
        this.duration = defaults.time;
    }
}
