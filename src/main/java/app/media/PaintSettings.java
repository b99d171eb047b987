/*
 * Implementations receive each paint property through its own setter: the colour as a long, and
 * the blend mode and style as ints.
 */
package app.media;

/** What a drawing's paint can be set to: alpha, blend mode, colour, colour filter and style. */
public interface PaintSettings {
    void setAlpha(float alpha);

    void setBlendMode(int blendMode);

    void setColor(long color);

    void setColorFilter(ColorFilterWrapper wrapper);

    void setStyle(int style);
}
