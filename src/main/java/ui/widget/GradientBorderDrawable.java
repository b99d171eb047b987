/*
 * Draws a rounded rectangle with paint, shaded by a two-colour linear gradient that runs
 * diagonally across the bounds. draw reuses the rect and paint fields and reads the first two
 * entries of gradientColors, so these must be set before drawing.
 */
package ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class GradientBorderDrawable extends Drawable {
    public Paint paint;
    public RectF rect;  
    public float  cornerRadius;  
    public float  borderWidth;  
    public int[]  gradientColors;

    @Override
    public void draw(@NonNull Canvas canvas) {  
        RectF bounds = rect;
        bounds.set(getBounds());  
        float halfStroke = borderWidth / 2f;  
        // Insetting by half the border width keeps a stroke of that width inside the bounds: a 4
        // px border on 100 px bounds draws from 2 to 98.
        bounds.inset(halfStroke, halfStroke);  

        // Gradient spans 20% beyond the bounds on each side
        float padding = 0.2f;
        // Rebuilt on each draw so it tracks the current bounds. With inset bounds from 2 to 98,
        // the gradient runs from x -17.2 to 117.2, and CLAMP holds the end colours beyond those
        // points.
        LinearGradient gradient = new LinearGradient(  
                bounds.left - bounds.width() * padding,  
                bounds.top - bounds.height() * padding,  
                bounds.right + bounds.width() * padding,  
                bounds.bottom + bounds.height() * padding,  
                gradientColors[0],  
                gradientColors[1],  
                Shader.TileMode.CLAMP  
        );  

        Paint p = paint;
        p.setShader(gradient);  
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, p);  
    }

    @Override  
    public int getOpacity() {  
        // Reported as translucent because the pixels outside the rounded corners are left undrawn.
        return PixelFormat.TRANSLUCENT;  
    }

    @Override  
    public void setAlpha(int alpha) {  
        paint.setAlpha(alpha);  
        // Invalidated so the drawable is redrawn with the new alpha; the same applies to the
        // colour filter below.
        invalidateSelf();  
    }

    @Override  
    public void setColorFilter(ColorFilter colorFilter) {  
        paint.setColorFilter(colorFilter);  
        invalidateSelf();  
    }
}
