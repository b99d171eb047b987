// Stand-in for android-gif-drawable's GifDecoder (pl.droidsonroids.gif; the served AAR decodes only in a native library that cannot load on the JVM): hands the decoding to Glide's pure-Java StandardGifDecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.IOException;

/** Reads a GIF's frames one by one, each as the whole picture at that frame (earlier frames' disposal applied). */
public class GifDecoder {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
    private int frameIndex = -1;
    private Bitmap frame;

    public GifDecoder(InputSource source) throws IOException {
        this(source.read());
    }

    GifDecoder(byte[] gif) throws IOException {
        int status = decoder.read(gif);
        if (status != com.bumptech.glide.gifdecoder.GifDecoder.STATUS_OK || decoder.getFrameCount() <= 0) {
            throw new IOException("not a readable GIF (status " + status + ")");
        }
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    public int getWidth() {
        return decoder.getWidth();
    }

    public int getHeight() {
        return decoder.getHeight();
    }

    /** The frame's delay in ms. */
    public int getFrameDuration(int index) {
        // An index out of range gives -1 here, from Glide's getDelay, unlike android-gif-drawable,
        // which throws IndexOutOfBoundsException.
        return decoder.getDelay(index);
    }

    /** The sum of the frames' delays in ms. */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
        return duration;
    }

    /** Copies frame index into buffer, a bitmap of the GIF's size. */
    public void seekToFrame(int index, Bitmap buffer) {
        Bitmap f = frame(index);
        int w = f.getWidth();
        int h = f.getHeight();
        int[] pixels = new int[w * h];
        f.getPixels(pixels, 0, w, 0, 0, w, h);
        buffer.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Frame index, decoded in order from the first (or from the last decoded one, going forward). */
    Bitmap frame(int index) {
        if (index < 0 || index >= decoder.getFrameCount()) {
            throw new IndexOutOfBoundsException("frame " + index + " of " + decoder.getFrameCount());
        }
        if (index < frameIndex) {
            decoder.resetFrameIndex();
            frameIndex = -1;
        }
        while (frameIndex < index) {
            decoder.advance();
            frame = decoder.getNextFrame();
            frameIndex++;
        }
        return frame;
    }

    public void recycle() {
        decoder.clear();
        frame = null;
        frameIndex = -1;
    }
}
