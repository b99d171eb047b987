// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the served AAR decodes only in a native library that cannot load on the JVM): a Drawable that shows the frame it was sought to, decoded by GifDecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/** A GIF read from an open file; draw() draws the current frame into the bounds. */
public class GifDrawable extends Drawable {
    private final GifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int frameIndex;

    /** Reads the GIF from the descriptor's position to its end; the caller keeps and closes the descriptor. */
    public GifDrawable(FileDescriptor fd) throws IOException {
        decoder = new GifDecoder(new FileInputStream(fd).readAllBytes());
    }

    public int getNumberOfFrames() {
        return decoder.getNumberOfFrames();
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    public void seekToFrame(int index) {
        decoder.frame(index);
        frameIndex = index;
    }

    /** Seeks to the frame and returns a copy of it, which the caller owns. */
    public Bitmap seekToFrameAndGet(int index) {
        seekToFrame(index);
        return decoder.frame(index).copy(Bitmap.Config.ARGB_8888, false);
    }

    public int getFrameDuration(int index) {
        return decoder.getFrameDuration(index);
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawable never moves to another frame by itself, unlike android-gif-drawable's
        // GifDrawable, which plays its frames in turn once created; here only seekToFrame changes
        // the frame.
        canvas.drawBitmap(decoder.frame(frameIndex), null, getBounds(), paint);
    }

    public void recycle() {
        decoder.recycle();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
