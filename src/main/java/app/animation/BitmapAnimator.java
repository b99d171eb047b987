/*
 * Turns one source bitmap into frames of the same size for four effects: rotation either way, a
 * fade in and out, and a wipe from either side. Every builder first checks the source with usable.
 * A null, recycled or zero-size source gives an empty list. Each frame is drawn onto a fresh
 * opaque black bitmap made by blank. The caller owns the returned bitmaps and can free them with
 * recycleBitmaps.
 */
package app.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the single-image screen's effect animations: FRAME_COUNT frames of the source image, each
 * the size of the source on a black background (the device shows black where nothing is drawn).
 */
public final class BitmapAnimator {

    /** Frames per effect; the upload spreads them over three seconds. */
    public static final int FRAME_COUNT = 8;

    private BitmapAnimator() {
    }

    /** One full turn clockwise, in equal steps. */
    public static ArrayList<Bitmap> createClockwiseFrames(Bitmap source) {
        return rotate(source, 1);
    }

    /** One full turn counter-clockwise, in equal steps. */
    public static ArrayList<Bitmap> createCounterClockwiseFrames(Bitmap source) {
        return rotate(source, -1);
    }

    /** Fades in from black to the full image and back out to black. */
    public static ArrayList<Bitmap> createFadeFrames(Bitmap source) {
        ArrayList<Bitmap> frames = new ArrayList<>();
        if (!usable(source)) {
            return frames;
        }
        int half = FRAME_COUNT / 2;
        for (int i = 0; i < FRAME_COUNT; i++) {
            // rises to full at the middle frame, then falls: 0.25, 0.5, 0.75, 1, 0.75, 0.5, 0.25, 0
            int step = i < half ? i + 1 : FRAME_COUNT - 1 - i;
            // With half at 4, step runs 1, 2, 3, 4, 3, 2, 1, 0. Over black this gives alpha 64,
            // 128, 191, 255, 191, 128, 64 and 0.
            int alpha = Math.round(255f * step / half);
            Bitmap frame = blank(source);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(alpha);
            new Canvas(frame).drawBitmap(source, 0, 0, paint);
            frames.add(frame);
        }
        return frames;
    }

    /** The image disappears column band by column band, starting at the left edge. */
    public static ArrayList<Bitmap> createLeftToRightFadeFrames(Bitmap source) {
        return wipe(source, true);
    }

    /** The image disappears column band by column band, starting at the right edge. */
    public static ArrayList<Bitmap> createRightToLeftFadeFrames(Bitmap source) {
        return wipe(source, false);
    }

    /** Recycles every frame that is not recycled yet. */
    public static void recycleBitmaps(List<?> frames) {
        if (frames == null) {
            return;
        }
        for (Object frame : frames) {
            // Entries that are not Bitmaps, and bitmaps already recycled, are skipped. Passing the
            // same list twice therefore does no harm.
            if (frame instanceof Bitmap && !((Bitmap) frame).isRecycled()) {
                ((Bitmap) frame).recycle();
            }
        }
    }

    private static ArrayList<Bitmap> rotate(Bitmap source, int direction) {
        ArrayList<Bitmap> frames = new ArrayList<>();
        if (!usable(source)) {
            return frames;
        }
        float cx = source.getWidth() / 2f;
        float cy = source.getHeight() / 2f;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < FRAME_COUNT; i++) {
            Bitmap frame = blank(source);
            Canvas canvas = new Canvas(frame);
            // Frame i turns by i/8 of a full turn around the centre, so the angles run 0, 45, …,
            // 315 degrees. The last frame stops one step short of the first, so the sequence can
            // repeat without a doubled frame. Corners that turn out of the frame are cut off, and
            // the black background fills the gaps.
            canvas.rotate(direction * 360f * i / FRAME_COUNT, cx, cy);
            canvas.drawBitmap(source, 0, 0, paint);
            frames.add(frame);
        }
        return frames;
    }

    private static ArrayList<Bitmap> wipe(Bitmap source, boolean fromLeft) {
        ArrayList<Bitmap> frames = new ArrayList<>();
        if (!usable(source)) {
            return frames;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Paint clear = new Paint();
        // SRC mode writes the black paint over the covered pixels instead of blending with them,
        // so the hidden band becomes plain opaque black.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clear.setColor(Color.BLACK);
        for (int i = 0; i < FRAME_COUNT; i++) {
            Bitmap frame = blank(source);
            Canvas canvas = new Canvas(frame);
            canvas.drawBitmap(source, 0, 0, null);
            // frame i hides i/(FRAME_COUNT-1) of the width: the first frame is whole, the last black
            int hidden = Math.round((float) width * i / (FRAME_COUNT - 1));
            // From the right, the band starts at width - hidden, so it grows leftward from the
            // right edge.
            Rect gone = fromLeft ? new Rect(0, 0, hidden, height) : new Rect(width - hidden, 0, width, height);
            canvas.drawRect(gone, clear);
            frames.add(frame);
        }
        return frames;
    }

    private static boolean usable(Bitmap source) {
        // Zero sizes are turned away here because Bitmap.createBitmap in blank throws on a zero
        // width or height.
        return source != null && !source.isRecycled() && source.getWidth() > 0 && source.getHeight() > 0;
    }

    private static Bitmap blank(Bitmap source) {
        Bitmap frame = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Each frame starts opaque black, so rotated corners, transparent source pixels and faded
        // parts all show as black.
        frame.eraseColor(Color.BLACK);
        return frame;
    }
}
