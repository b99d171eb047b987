/*
 * A preview of a danmaku "ball": a circle sized to the view with a radial fill from a lightened
 * center to the configured fill color, two stroked rings, and a flattened soft shadow below it.
 * The config's text, or a placeholder string when the text is blank, is drawn centered and clipped
 * to the circle. Its size scales with the circle's width against a 300px reference. The config is
 * created from defaults in the constructors and replaced through setConfig, which refreshes the
 * text paint and redraws.
 */
package com.example.nn20.view;

import app.danmaku.DanmakuDefaults;
import app.danmaku.DanmakuStyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.guangshen.beambox.R;

public class DanmakuPreviewView extends View {

    public DanmakuStyle config;
    public final Paint textPaint = new Paint(1);
    public final Paint fillPaint = new Paint(1);
    public final Paint borderPaint = new Paint(1);
    public final Paint outerBorderPaint = new Paint(1);
    public final RectF circleRect = new RectF();
    public final Path clipPath;
    /**
     * Kept for getString when loading the placeholder text in onDraw.
     */
    public final Context context;

    static {
        REFERENCE_WIDTH = 300.0F;
    }

    public DanmakuPreviewView(Context context) {
        super(context);
        new Paint(7);
        this.clipPath = new Path();
        DanmakuDefaults defaults = new DanmakuDefaults();
        // Must be assigned before initPaints, which reads textColor and textSize from it.
        this.config = new DanmakuStyle(defaults);
        this.context = context;
        this.initPaints();
    }

    public DanmakuPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(7);
        this.clipPath = new Path();
        DanmakuDefaults defaults = new DanmakuDefaults();
        this.config = new DanmakuStyle(defaults);
        this.context = context;
        this.initPaints();
    }

    public final float dpToPx(int dp) {
        return (float) dp * this.getResources().getDisplayMetrics().density;
    }

    public final void initPaints() {
        // Layer type 1 makes this view render in software.
        this.setLayerType(1, null);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.dpToPx(3));
        this.borderPaint.setColor(-13684945);
        this.outerBorderPaint.setStyle(Paint.Style.STROKE);
        this.outerBorderPaint.setStrokeWidth(this.dpToPx(2));
        this.outerBorderPaint.setColor(-637534209);
        this.textPaint.setColor(this.config.textColor);
        this.textPaint.setTextSize(this.config.textSize);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setDither(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: on a 400x600 view the radius is 400 * 0.36 = 144px, and the ball's center sits
        // 14dp above the view's middle.
        float radius = Math.min((float) this.getWidth(), (float) this.getHeight()) * 0.36F;
        float cx = (float) this.getWidth() / 2.0F;
        float cy = (float) this.getHeight() / 2.0F - this.dpToPx(14);
        this.circleRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // flattened soft shadow below the ball
        float shadowCx = this.circleRect.centerX();
        float shadowCy = this.circleRect.bottom + this.dpToPx(24);
        Shader shader = new RadialGradient(shadowCx, shadowCy, this.circleRect.width() / 2.0F, 864777215, 16777215, Shader.TileMode.CLAMP);
        Paint paint = this.fillPaint;
        paint.setShader(shader);
        canvas.save();
        // The vertical scale of 0.22 about the shadow center squashes the oval into a thin
        // ellipse; save and restore keep this scale from affecting the ball drawn after it.
        canvas.scale(1.0F, 0.22F, shadowCx, shadowCy);
        RectF shadowRect = new RectF(this.circleRect.left + this.dpToPx(10), this.circleRect.bottom + this.dpToPx(6), this.circleRect.right - this.dpToPx(10), this.circleRect.bottom + this.dpToPx(42));
        canvas.drawOval(shadowRect, paint);
        canvas.restore();
        paint.setShader(null);
        Path path = this.clipPath;
        path.reset();
        // Kept in the field so the text clip later in onDraw matches the ball outline exactly.
        path.addOval(this.circleRect, Path.Direction.CW);
        // ball filled from a lightened center to the configured color
        int baseColor = this.config.fillColor;
        int lightColor = Color.argb(Color.alpha(baseColor), tintChannel(Color.red(baseColor)), tintChannel(Color.green(baseColor)), tintChannel(Color.blue(baseColor)));
        shader = new RadialGradient(this.circleRect.centerX(), this.circleRect.centerY(), this.circleRect.width() / 2.0F, lightColor, this.config.fillColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawOval(this.circleRect, paint);
        paint.setShader(null);
        // Two strokes are drawn over the same oval: first a 3dp ring, then a 2dp ring on top of
        // it.
        canvas.drawOval(this.circleRect, this.borderPaint);
        canvas.drawOval(this.circleRect, this.outerBorderPaint);
        String text;
        if (this.config.text.trim().isEmpty()) {
            text = this.context.getString(R.string.danmaku_preview_placeholder);
        } else {
            text = this.config.text;
        }

        // Only reached when the placeholder string is itself empty; in that case nothing is drawn
        // on the ball.
        if (text.isEmpty()) {
            return;
        }

        // text size scales with the ball relative to the reference width
        float textSizePx;
        // A zero-width circle, as on a view not yet laid out, falls back to the configured size
        // instead of a scaled size of 0.
        if (this.circleRect.width() <= 0.0F) {
            textSizePx = this.config.textSize;
        } else {
            // Example: with textSize 40 and a ball 150px wide, 40 * 150 / 300 gives 20px text.
            textSizePx = this.config.textSize * this.circleRect.width() / REFERENCE_WIDTH;
        }

        Paint textPaint = this.textPaint;
        textPaint.setTextSize(textSizePx);
        float textX = this.circleRect.centerX() - textPaint.measureText(text) / 2.0F;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the average of ascent and descent lowers the baseline
        // until the glyphs' vertical middle sits on the circle's center.
        float textY = this.circleRect.centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2.0F;
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);
        canvas.drawText(text, textX, textY, textPaint);
        canvas.restoreToCount(saveCount);
    }

    public void setConfig(DanmakuStyle config) {
        this.config = config;
        this.textPaint.setColor(this.config.textColor);
        // Overwritten on every onDraw by the scaled size; it only matters until the next draw.
        this.textPaint.setTextSize(this.config.textSize);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setDither(true);
        this.invalidate();
    }

    /**
     * Blends a color channel 64 percent toward 255 (0.64 * 255 = 163.2). Examples: 0 becomes 163,
     * 100 becomes 199 and 255 stays 255.
     */
    public static int tintChannel(int channel) {
        return Math.round(0.36F * channel + 163.2F);
    }

    public static final float REFERENCE_WIDTH;
}
