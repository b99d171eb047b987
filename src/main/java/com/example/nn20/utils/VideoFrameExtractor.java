/*
 * Declares VideoFrameExtractor, which holds a single Context field and no methods.
 */
package com.example.nn20.utils;

import android.content.Context;

public class VideoFrameExtractor {
    private Context context;
}
