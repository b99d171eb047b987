/*
 * Encodes frames into a GIF89a byte stream through public fields shared with the caller, so the
 * order of calls matters. image, width and height must be set before getImagePixels, which fills
 * pixels with RGB bytes. analyzePixels reads pixels and clears it, then sets colorTab,
 * indexedPixels, usedEntry, transIndex and palSize. The block writers then read those fields and
 * write straight to out. Palette entries are the mean colour of the pixels in each median-cut box,
 * not box corners.
 */
package com.example.nn20.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * State and block writers of an animated GIF89a stream. GifGenerator drives it frame by frame: it sets
 * the fields, writes the header itself, then per frame calls getImagePixels, analyzePixels and the
 * block writers, and hands indexedPixels to LZWEncoder.
 * Colours are reduced to at most 256 by a median cut over a 5-bit-per-channel histogram.
 */
public class AnimatedGifEncoder {

    /**
     * Output size in pixels. getImagePixels scales each frame to this size, and writeImageDesc
     * writes it together with the frame offset x, y.
     */
    public int width;
    public int height;
    public int x;
    public int y;
    /** Colour (0xRRGGBB) shown as transparent, or -1 for none. */
    public int transparent = -1;
    /** Index of the transparent colour in colorTab. */
    public int transIndex;
    /** Loop count for the Netscape extension: -1 no extension, 0 forever. */
    public int repeat = -1;
    /** Frame delay in hundredths of a second. */
    public int delay;
    public boolean started;
    public OutputStream out;
    public Bitmap image;
    /** RGB bytes of the current frame, width * height * 3. */
    public byte[] pixels;
    /** Palette index of each pixel of the current frame. */
    public byte[] indexedPixels;
    public int colorDepth;
    /** RGB palette, 3 bytes per entry. */
    public byte[] colorTab;
    /**
     * After analyzePixels, entry i is true when at least one pixel of the frame maps to palette
     * index i. The array is replaced for each frame.
     */
    public boolean[] usedEntry = new boolean[256];
    /** Size field of the colour tables: the table holds 2^(palSize+1) entries. */
    public int palSize = 7;
    /** Disposal method, or -1 for the default. */
    public int dispose = -1;
    public boolean closeStream;
    /**
     * While true, writeImageDesc leaves the local-table flag off. No method in this class ever
     * clears it, so the caller must set it to false after the first frame.
     */
    public boolean firstFrame = true;
    public boolean sizeSet;
    /** Only every sample-th pixel is counted when building the palette (1 counts all). */
    public int sample = 10;

    /** Reads the frame into pixels as RGB bytes, scaled to the GIF's size when it differs. */
    public void getImagePixels() {
        Bitmap frame = image;
        if (frame.getWidth() != width || frame.getHeight() != height) {
            // The frame is rescaled with filtering when its size differs from the GIF's size, and
            // getPixels then reads rows of exactly width pixels.
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        // Only the temporary scaled copy is recycled. The caller's bitmap is left untouched.
        if (frame != image) {
            frame.recycle();
        }
        pixels = new byte[argb.length * 3];
        // Alpha is dropped and the channels are stored as R, G, B. For example, 0xFF336699 becomes
        // 0x33, 0x66, 0x99.
        for (int i = 0, k = 0; i < argb.length; i++) {
            int c = argb[i];
            pixels[k++] = (byte) ((c >> 16) & 0xff);
            pixels[k++] = (byte) ((c >> 8) & 0xff);
            pixels[k++] = (byte) (c & 0xff);
        }
    }

    /** Builds colorTab for the frame and maps every pixel to its nearest palette entry. */
    public void analyzePixels() {
        int count = pixels.length / 3;
        int step = Math.max(1, sample);
        // 32768 = 2^15 cells, one for each 5-bit red, green and blue triple produced by key.
        int[] histogram = new int[32768];
        // Exact 8-bit channel sums per cell. These let MedianCut average the real colours rather
        // than the rounded cell values.
        long[][] sums = new long[3][32768];
        for (int i = 0; i < count; i += step) {
            int k = key(pixels, i * 3);
            histogram[k]++;
            sums[0][k] += pixels[i * 3] & 0xff;
            sums[1][k] += pixels[i * 3 + 1] & 0xff;
            sums[2][k] += pixels[i * 3 + 2] & 0xff;
        }
        // Returns at most 256 colours, and fewer when fewer distinct cells were seen. colorTab
        // therefore may be shorter than 256 entries.
        int[] palette = MedianCut.palette(histogram, sums, 256);
        colorTab = new byte[palette.length * 3];
        for (int i = 0; i < palette.length; i++) {
            // Each cast keeps the low 8 bits, extracting red, green and blue from the packed
            // 0xRRGGBB value.
            colorTab[i * 3] = (byte) (palette[i] >> 16);
            colorTab[i * 3 + 1] = (byte) (palette[i] >> 8);
            colorTab[i * 3 + 2] = (byte) palette[i];
        }
        indexedPixels = new byte[count];
        usedEntry = new boolean[256];
        // Caches the nearest index per 5-bit cell. Every pixel in a cell takes the index found for
        // the first pixel seen in it, which skips a linear search over up to 256 entries per
        // pixel.
        int[] cache = new int[32768];
        java.util.Arrays.fill(cache, -1);
        for (int i = 0; i < count; i++) {
            int r = pixels[i * 3] & 0xff, g = pixels[i * 3 + 1] & 0xff, b = pixels[i * 3 + 2] & 0xff;
            int k = key(pixels, i * 3);
            int index = cache[k];
            if (index < 0) {
                index = nearest(r, g, b);
                cache[k] = index;
            }
            usedEntry[index] = true;
            indexedPixels[i] = (byte) index;
        }
        // The RGB buffer is released here, so getImagePixels must run again before the next
        // analyzePixels call, or pixels.length will throw.
        pixels = null;
        colorDepth = 8;
        // Always selects 256-entry tables, whatever the palette's real size. writePalette pads the
        // difference.
        palSize = 7;
        if (transparent != -1) {
            // The transparent colour maps to the closest palette entry, which need not be an exact
            // match.
            transIndex = nearest((transparent >> 16) & 0xff, (transparent >> 8) & 0xff, transparent & 0xff);
        }
    }

    private static int key(byte[] rgb, int offset) {
        // Keeps the top 5 bits of each channel, with red in bits 10–14, green in bits 5–9 and blue
        // in bits 0–4. For example, r 0xFF, g 0x80, b 0x08 gives 0x7C00 | 0x200 | 1 = 0x7E01.
        return ((rgb[offset] & 0xf8) << 7) | ((rgb[offset + 1] & 0xf8) << 2) | ((rgb[offset + 2] & 0xff) >> 3);
    }

    /** Index of the palette entry closest to the colour (squared RGB distance). */
    public int nearest(int r, int g, int b) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        int entries = colorTab.length / 3;
        for (int i = 0; i < entries; i++) {
            int dr = r - (colorTab[i * 3] & 0xff);
            int dg = g - (colorTab[i * 3 + 1] & 0xff);
            int db = b - (colorTab[i * 3 + 2] & 0xff);
            // The largest possible value is 3 × 255² = 195075, which fits in an int.
            int distance = dr * dr + dg * dg + db * db;
            // A strict comparison means ties keep the lower index.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
                // A distance of 0 cannot be beaten, so the search stops early.
                if (distance == 0) {
                    break;
                }
            }
        }
        return best;
    }

    /** Graphic control extension: disposal, transparency flag, delay and transparent index. */
    public void writeGraphicCtrlExt() throws IOException {
        // 0x21 introduces an extension, 0xF9 marks it as graphic control, and 4 is its data size.
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        int transparencyFlag = transparent == -1 ? 0 : 1;
        // An explicit dispose keeps its low 3 bits. Otherwise the disposal is 2 with transparency
        // and 0 without. For example, dispose -1 with transparent set gives the packed byte (2 <<
        // 2) | 1 = 9.
        int disposal = dispose >= 0 ? (dispose & 7) : (transparencyFlag == 1 ? 2 : 0);
        out.write((disposal << 2) | transparencyFlag);
        writeShort(delay);
        out.write(transIndex);
        // A zero-length block ends the extension.
        out.write(0);
    }

    /** Image descriptor; frames after the first carry a local colour table. */
    public void writeImageDesc() throws IOException {
        // 0x2C starts an image descriptor, followed by the left, top, width and height fields.
        out.write(0x2c);
        writeShort(x);
        writeShort(y);
        writeShort(width);
        writeShort(height);
        // Later frames write 0x80 | 7 = 0x87, a local table of 256 entries. The format requires
        // that table right after the descriptor, so writePalette must be the next write.
        out.write(firstFrame ? 0 : (0x80 | palSize));
    }

    /** Netscape 2.0 application extension holding the loop count. */
    public void writeNetscapeExt() throws IOException {
        // 0x21 0xFF starts an application extension with an 11-byte identifier.
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        // A 3-byte sub-block: id 1, then the two-byte loop count, then the block terminator 0.
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    /** Colour table padded with black to 2^(palSize+1) entries. */
    public void writePalette() throws IOException {
        out.write(colorTab, 0, colorTab.length);
        // With palSize 7 the table is 3 × 256 = 768 bytes. A 40-colour palette writes 120 bytes
        // followed by 648 zero bytes.
        int size = 3 * (1 << (palSize + 1));
        for (int i = colorTab.length; i < size; i++) {
            out.write(0);
        }
    }

    /** 16-bit value, least significant byte first. */
    public void writeShort(int value) throws IOException {
        // For example, 300 is written as 0x2C then 0x01. Only the low 16 bits are kept.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    public void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to its low byte, so only ASCII text comes out unchanged.
            out.write((byte) s.charAt(i));
        }
    }

    /** Median cut over the 32768 cells of a 5-bit RGB histogram; each box's colour is the mean of its pixels. */
    static final class MedianCut {

        /**
         * A box covers cells[from, to), a range of cell keys. Splitting reorders cells only inside
         * that range, so boxes sharing the array never overlap.
         */
        private static final class Box {
            final int[] cells;
            int from;
            int to;

            Box(int[] cells, int from, int to) {
                this.cells = cells;
                this.from = from;
                this.to = to;
            }

            /**
             * shift selects the channel from a key: 0 for blue, 5 for green, 10 for red. The
             * result is in 0..31.
             */
            int channelRange(int shift) {
                int min = 31, max = 0;
                for (int i = from; i < to; i++) {
                    int v = (cells[i] >> shift) & 31;
                    if (v < min) min = v;
                    if (v > max) max = v;
                }
                return max - min;
            }
        }

        static int[] palette(int[] histogram, long[][] sums, int maxColors) {
            // Collects the keys of all non-empty cells in ascending order. They make up the first
            // box.
            int used = 0;
            for (int h : histogram) {
                if (h > 0) used++;
            }
            int[] cells = new int[used];
            for (int i = 0, k = 0; i < histogram.length; i++) {
                if (histogram[i] > 0) cells[k++] = i;
            }
            if (used == 0) {
                // With no counted pixels there is nothing to average, so a single black entry is
                // returned.
                return new int[]{0};
            }
            java.util.List<Box> boxes = new java.util.ArrayList<>();
            boxes.add(new Box(cells, 0, used));
            while (boxes.size() < maxColors) {
                Box widest = null;
                int widestRange = 0;
                int widestShift = 0;
                for (Box box : boxes) {
                    // A box of one cell cannot be split further.
                    if (box.to - box.from < 2) continue;
                    for (int shift = 0; shift <= 10; shift += 5) {
                        int range = box.channelRange(shift);
                        // The strict comparison means a box is chosen only if its range exceeds 0.
                        // On ties, the earlier box and the lower shift, with blue before green
                        // before red, win.
                        if (range > widestRange) {
                            widestRange = range;
                            widest = box;
                            widestShift = shift;
                        }
                    }
                }
                // Stops once every box is a single cell, even if fewer than maxColors boxes exist.
                if (widest == null) break;
                final int shift = widestShift;
                Integer[] part = new Integer[widest.to - widest.from];
                for (int i = 0; i < part.length; i++) part[i] = cells[widest.from + i];
                java.util.Arrays.sort(part, (a, b) -> ((a >> shift) & 31) - ((b >> shift) & 31));
                long total = 0;
                for (Integer c : part) total += histogram[c];
                long half = 0;
                int split = 0;
                // Advances the split while the lower part stays at or under half the pixel count,
                // and never takes the last cell. For example, counts 1, 1, 1, 5 (total 8, limit 4)
                // split after 3 cells. For counts 5, 1, 1, 1 the first cell already exceeds 4, so
                // split stays 0.
                while (split < part.length - 1 && half + histogram[part[split]] <= total / 2) {
                    half += histogram[part[split]];
                    split++;
                }
                // Forces at least one cell into the lower box, so both halves are non-empty and
                // the loop makes progress.
                if (split == 0) split = 1;
                // Writes the sorted order back, so each half's range holds exactly its own cells.
                for (int i = 0; i < part.length; i++) cells[widest.from + i] = part[i];
                Box upper = new Box(cells, widest.from + split, widest.to);
                // The original box shrinks in place to the lower half, and the upper half is added
                // as a new box.
                widest.to = widest.from + split;
                boxes.add(upper);
            }
            int[] palette = new int[boxes.size()];
            for (int b = 0; b < boxes.size(); b++) {
                Box box = boxes.get(b);
                long r = 0, g = 0, bl = 0, n = 0;
                for (int i = box.from; i < box.to; i++) {
                    int c = cells[i];
                    r += sums[0][c];
                    g += sums[1][c];
                    bl += sums[2][c];
                    n += histogram[c];
                }
                // Each entry is the pixel-weighted mean, truncated by integer division. For
                // example, cells with counts 3 and 1 and red sums 600 and 100 give 700 / 4 = 175.
                // n is never 0, because every cell in a box is non-empty.
                palette[b] = (int) ((r / n) << 16 | (g / n) << 8 | (bl / n));
            }
            return palette;
        }
    }
}
