/*
 * Renders a danmaku text as a scrolling animation. For each frame, one reused 360 x 360 bitmap is
 * cleared to the fill colour, the text is drawn at the next position, and the bitmap is encoded as
 * JPEG. The frames then go to BinConverter with a 200 ms delay each.
 */
package app.healthconnect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import app.danmaku.DanmakuStyle
import com.example.nn20.utils.BinConverter
import com.example.nn20.utils.BitmapUtils

/**
 * Turns a danmaku into the animation the device plays (BLE image type 5): the text scrolls from
 * the right edge of the 360 x 360 screen to past its left edge over the danmaku's duration, in its
 * colour and size on its fill colour, at [FRAMES_PER_SECOND] frames a second, each frame a JPEG.
 */
object DanmakuDataGenerator {
    private const val SCREEN_SIZE = 360
    private const val FRAMES_PER_SECOND = 5

    /** The GIF bin of the scrolling text, or null when the text is blank or a frame can't be encoded. */
    @JvmStatic
    fun generateImageData(style: DanmakuStyle): ByteArray? {
        val text = style.text.trim()
        if (text.isEmpty()) return null
        // A 3-second danmaku gives 15 frames; a duration of 0 or less still gives one.
        val frameCount = maxOf(1, style.duration * FRAMES_PER_SECOND)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = style.textColor
            textSize = style.textSize.toFloat()
            isFakeBoldText = true
        }
        val textWidth = paint.measureText(text)
        // The baseline that centres the text vertically.
        val baseline = SCREEN_SIZE / 2f - (paint.descent() + paint.ascent()) / 2f
        // The distance the text's left edge moves, from x 360 to x -textWidth, so the text enters
        // and leaves fully.
        val travel = SCREEN_SIZE + textWidth
        val frames = arrayOfNulls<ByteArray>(frameCount)
        val bitmap = Bitmap.createBitmap(SCREEN_SIZE, SCREEN_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        try {
            for (i in 0 until frameCount) {
                // With 15 frames, frame 7 is at progress 0.5; a single frame stays at 0, which
                // avoids dividing by zero.
                val progress = if (frameCount == 1) 0f else i.toFloat() / (frameCount - 1)
                canvas.drawColor(style.fillColor)
                canvas.drawText(text, SCREEN_SIZE - travel * progress, baseline, paint)
                // Each frame is encoded before the bitmap is redrawn, so one reused bitmap is
                // enough.
                val jpeg = BitmapUtils.bitmapToJpeg(bitmap)
                if (jpeg == null || jpeg.isEmpty()) return null
                frames[i] = jpeg
            }
        } finally {
            // Recycled on every path, including the early null return.
            bitmap.recycle()
        }
        return BinConverter.convertFramesToGifBin(frames, 1000 / FRAMES_PER_SECOND, SCREEN_SIZE, SCREEN_SIZE, false)
    }
}
