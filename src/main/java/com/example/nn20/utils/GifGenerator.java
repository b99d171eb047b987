/*
 * Builds an animated GIF in memory and saves GIF bytes to shared storage. encodeGif drives an
 * AnimatedGifEncoder through its fields and step methods, writing into a ByteArrayOutputStream. It
 * writes the GIF89a header once, then for each non-null bitmap a graphic control extension, an
 * image descriptor, a palette and LZW-compressed pixels, and finally the trailer. The two save
 * methods take those bytes and write them either to a file in the public Pictures directory with a
 * media scan broadcast, or into a new MediaStore image entry.
 */
package com.example.nn20.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class GifGenerator {

    /**
     * All frames share one delay, and the first non-null bitmap fixes the canvas size. Each bitmap
     * except the last is recycled when the next one replaces it, so callers must not reuse the
     * list afterwards.
     */
    public static byte[] encodeGif(int delay,java.util.List<Bitmap> bitmaps){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        // 编码器初始状态
        encoder.x = 0;
        encoder.y = 0;
        encoder.transparent = -1;
        // -1 leaves out the Netscape looping block below, which is written only when repeat is at
        // least 0.
        encoder.repeat = -1;
        encoder.started = false;
        encoder.usedEntry = new boolean[256];
        // palSize 7 encodes a 2^(7+1) = 256-entry color table in the GIF packed fields.
        encoder.palSize = 7;
        encoder.dispose = -1;
        encoder.firstFrame = true;
        encoder.sizeSet = false;
        encoder.sample = 10;
        // Integer division turns the millisecond delay into GIF hundredths of a second: 100
        // becomes 10, 105 also becomes 10, and anything under 10 becomes 0.
        encoder.delay = delay / 10;
        encoder.closeStream = false;
        encoder.out = bos;
        // 写入文件头
        boolean headerWritten = false;
        try {
            // Writes the six ASCII signature bytes. Frames are encoded only if this succeeds,
            // because started is set from headerWritten.
            for (int i = 0; i < 6; i++) {
                encoder.out.write((byte) "GIF89a".charAt(i));
            }
            headerWritten = true;
        } catch (IOException e) {
            // 写入失败时不再编码帧
        }
        encoder.started = headerWritten;
        for (Bitmap bitmap : bitmaps){
            if (bitmap != null && encoder.started) {
                try {
                    if (!encoder.sizeSet) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        encoder.width = width;
                        encoder.height = height;
                        // A zero or negative width falls back to 320, and a zero or negative
                        // height to 240.
                        if (width < 1) {
                            encoder.width = 320;
                        }
                        if (height < 1) {
                            encoder.height = 240;
                        }
                        encoder.sizeSet = true;
                    }
                    // 回收上一帧后替换为当前帧
                    Bitmap image = encoder.image;
                    if (image != null) {
                        image.recycle();
                    }
                    encoder.image = bitmap;
                    // These run before any write for this frame; the LZW step below reads
                    // encoder.indexedPixels and encoder.colorDepth.
                    encoder.getImagePixels();
                    encoder.analyzePixels();
                    if (encoder.firstFrame) {
                        encoder.writeShort(encoder.width);
                        encoder.writeShort(encoder.height);
                        // Logical screen descriptor after width and height: 0xf0 sets the global
                        // color table flag and color resolution, and palSize gives the table size.
                        // Background index 0 and pixel aspect 0 follow.
                        encoder.out.write(encoder.palSize | 0xf0);
                        encoder.out.write(0);
                        encoder.out.write(0);
                        encoder.writePalette();
                        if (encoder.repeat >= 0) {
                            encoder.writeNetscapeExt();
                        }
                    }
                    encoder.writeGraphicCtrlExt();
                    encoder.writeImageDesc();
                    // The first frame's palette went into the global table above; later frames get
                    // theirs written after the image descriptor.
                    if (!encoder.firstFrame) {
                        encoder.writePalette();
                    }
                    new LZWEncoder(encoder.width, encoder.height, encoder.indexedPixels, encoder.colorDepth)
                            .encode(encoder.out);
                    encoder.firstFrame = false;
                } catch (IOException e) {
                    // 跳过写入失败的帧
                }
            }
        }
        // 写入文件尾并重置编码器
        if (encoder.started) {
            encoder.started = false;
            try {
                // 59 is the GIF trailer byte that ends the stream.
                encoder.out.write(59);
                encoder.out.flush();
                if (encoder.closeStream) {
                    encoder.out.close();
                }
            } catch (IOException e) {
                // 忽略写入失败
            }
            // Clearing these fields drops references to the last frame and the pixel arrays; the
            // last input bitmap is not recycled.
            encoder.transIndex = 0;
            encoder.out = null;
            encoder.image = null;
            encoder.pixels = null;
            encoder.indexedPixels = null;
            encoder.colorTab = null;
            encoder.closeStream = false;
            encoder.firstFrame = true;
        }
        // If the header write failed, this holds whatever reached the stream, possibly nothing.
        return bos.toByteArray();
    }

    /**
     * Writes through a plain File in the public Pictures directory, replacing any file with the
     * same name. It then broadcasts a media scan so galleries pick the file up.
     */
    public static void saveGifToPictures(Context context, byte[] gifData, String fileName) throws IOException {
        // 获取公共图片目录（通常是 /sdcard/Pictures）
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File gifFile = new File(picturesDir, fileName); // 文件名如 "image.gif"

        // 写入 GIF 数据
        try (FileOutputStream fos = new FileOutputStream(gifFile)) {
            fos.write(gifData);
        }

        // 通知系统相册更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(gifFile));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Inserts a new MediaStore image row under Pictures using the RELATIVE_PATH column, then
     * streams the bytes into it. If insert or openOutputStream returns null, nothing is written
     * and no exception is raised.
     */
    public static void saveGifToMediaStore(Context context, byte[] gifData, String fileName) throws IOException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");  // GIF 格式
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri != null) {
            try (OutputStream fos = resolver.openOutputStream(uri)) {
                if (fos != null) {
                    fos.write(gifData);
                }
            }
        }
    }
}
