/*
 * Encodes a frame in one pass. encode() walks the pixel bytes and extends the current string while
 * its (prefix, byte) pair is in the hash table; on a miss it writes the prefix code and adds the
 * pair. writeCode packs codes into a bit buffer, and addByte gathers the bytes into 255-byte
 * sub-blocks that flushBlock writes with their length byte. encode resets the table and the
 * packing state, so it can be called again.
 */
package com.example.nn20.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF variable-length-code LZW compression of one frame's palette indices: writes the minimum code
 * size byte, the codes packed least significant bit first into sub-blocks of at most 255 bytes, and
 * the block terminator. Codes grow to 12 bits; a full table is followed by a clear code.
 */
public class LZWEncoder {

    private static final int MAX_BITS = 12;
    private static final int MAX_CODES = 1 << MAX_BITS;
    /**
     * A prime above 4096 keeps linear probing short, and the table never fills, so find always
     * ends.
     */
    private static final int TABLE_SIZE = 5021; // prime, above MAX_CODES

    private final byte[] pixels;
    private final int pixelCount;
    private final int minCodeSize;

    // string table: key = (prefix code << 8) | next byte, open addressing
    private final int[] tableKeys = new int[TABLE_SIZE];
    private final int[] tableCodes = new int[TABLE_SIZE];

    // bit packing
    private OutputStream output;
    private int bitBuffer;
    private int bitCount;
    private final byte[] block = new byte[255];
    private int blockLength;

    public LZWEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.pixels = pixels;
        this.pixelCount = width * height;
        // GIF needs a minimum code size of at least 2. For example, depth 8 gives clear code 256,
        // end code 257 and first codes of 9 bits.
        this.minCodeSize = Math.max(2, colorDepth);
    }

    public void encode(OutputStream os) throws IOException {
        output = os;
        bitBuffer = 0;
        bitCount = 0;
        blockLength = 0;
        os.write(minCodeSize);

        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        int codeSize = minCodeSize + 1;
        int nextCode = endCode + 1;
        clearTable();
        writeCode(clearCode, codeSize);

        if (pixelCount > 0) {
            int prefix = pixels[0] & 0xff;
            for (int i = 1; i < pixelCount; i++) {
                int c = pixels[i] & 0xff;
                // The prefix is at most 4095, so the key fits in 20 bits. It is never negative and
                // never equals the -1 empty marker.
                int key = (prefix << 8) | c;
                int slot = find(key);
                // A hit means the longer string is already known, so it becomes the prefix and
                // nothing is written yet.
                if (tableKeys[slot] == key) {
                    prefix = tableCodes[slot];
                    continue;
                }
                writeCode(prefix, codeSize);
                if (nextCode < MAX_CODES) {
                    tableKeys[slot] = key;
                    tableCodes[slot] = nextCode;
                    // the decoder widens its codes once the code just added needs more bits
                    if (nextCode == (1 << codeSize) && codeSize < MAX_BITS) {
                        codeSize++;
                    }
                    nextCode++;
                } else {
                    // With 4096 codes used, the clear code is written at the current width, and
                    // both the table and the width restart.
                    writeCode(clearCode, codeSize);
                    clearTable();
                    codeSize = minCodeSize + 1;
                    nextCode = endCode + 1;
                }
                // The byte that missed starts the next string.
                prefix = c;
            }
            // Writes the string still pending when the pixels run out.
            writeCode(prefix, codeSize);
        }
        writeCode(endCode, codeSize);
        if (bitCount > 0) {
            // Leftover bits, fewer than 8, are zero-padded into one last byte.
            addByte(bitBuffer & 0xff);
        }
        flushBlock();
        // A zero-length sub-block ends the image data.
        os.write(0);
    }

    private void clearTable() {
        java.util.Arrays.fill(tableKeys, -1);
    }

    private int find(int key) {
        // Returns the slot holding the key, or the first empty slot after probing, which is where
        // encode inserts it.
        int slot = (key ^ (key >>> 11)) % TABLE_SIZE;
        if (slot < 0) slot += TABLE_SIZE;
        while (tableKeys[slot] != -1 && tableKeys[slot] != key) {
            slot++;
            if (slot == TABLE_SIZE) slot = 0;
        }
        return slot;
    }

    private void writeCode(int code, int size) throws IOException {
        // New code bits go above the pending ones, least significant bit first. At most 7 + 12
        // bits are ever pending.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void addByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            output.write(blockLength);
            output.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
