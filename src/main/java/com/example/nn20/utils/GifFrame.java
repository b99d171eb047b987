/*
 * Pairs a frame Bitmap with its display delay in milliseconds. Only the bitmap has a getter, and
 * the constructor takes the delay first.
 */
package com.example.nn20.utils;

import android.graphics.Bitmap;

/**
 * GIF 帧数据类
 */
public class GifFrame {
     public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    private Bitmap frameBitmap;
    private int delayMs;
     public GifFrame(int delayMs, Bitmap frameBitmap) {
        this.frameBitmap = frameBitmap;
        this.delayMs = delayMs;
    }

}
