/*
 * A saturation-value picker for one fixed hue. It draws a white-to-hue gradient from left to
 * right, covers it with a clear-to-black gradient from top to bottom, and rings the current
 * selection. Touches map x to saturation and y to value, then push the resulting HSV color into a
 * DanmakuUploadActivity reached through the listener. Hue is set only by setInitialColor. Only a
 * finger lift saves preferences and updates the color rows; down and move events update only the
 * preview.
 */
package com.example.nn20.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.picker.ActivityHolder;

import com.example.nn20.activity.DanmakuUploadActivity;

import palette.StyleColors;

/**
 * 轻量版的颜色平面选择器：水平方向为饱和度，垂直方向为明度。
 * 通过触摸实时更新颜色，用于弹幕上传页的自定义颜色。
 */
public final class DanmakuColorPlaneView extends View {

    /**
     * Has no methods; notifyColorChanged casts whatever is set here to the type it expects.
     */
    public interface OnColorChangeListener {
    }

    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    /**
     * Together these hold the selection in HSV form. Saturation and value stay in 0..1, because
     * touch input is clamped and Color.colorToHSV returns values in that range.
     */
    public float hue = 0f;        // 0..360
    public float saturation = 0.72f;
    public float value = 0.86f;

    @Nullable
    public OnColorChangeListener listener;

    public DanmakuColorPlaneView(Context context) {
        super(context);
        initPaints();
    }

    public DanmakuColorPlaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(2));
        strokePaint.setColor(Color.WHITE);
        // The 1 dp dark shadow keeps the white ring visible over both the light and the dark parts
        // of the plane.
        strokePaint.setShadowLayer(dpToPx(1), 0, 0, 0xAA000000);
    }

    public void setListener(@Nullable OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** 设置当前色块所选颜色，初始化色相/饱和度/亮度。 */
    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        // e.g. opaque red gives hue 0, saturation 1 and value 1, which puts the ring at the
        // top-right corner.
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        value = hsv[2];
        invalidate();
    }

    @Override
    public final void onDraw(@NonNull android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        final float w = getWidth();
        final float h = getHeight();
        bounds.set(0, 0, w, h);

        // 色相渐变背景
        int hueColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        LinearGradient hueShader = new LinearGradient(
                0, 0, w, 0,
                Color.WHITE,
                hueColor,
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(hueShader);
        canvas.drawRoundRect(bounds, dpToPx(6), dpToPx(6), gradientPaint);

        // 明度蒙版（上亮下暗）
        LinearGradient valueShader = new LinearGradient(
                0, 0, 0, h,
                0x00000000,
                0xFF000000,
                Shader.TileMode.CLAMP);
        gradientPaint.setShader(valueShader);
        canvas.drawRoundRect(bounds, dpToPx(6), dpToPx(6), gradientPaint);
        // The shared paint is left without a shader, so no gradient carries over to other drawing.
        gradientPaint.setShader(null);

        // 当前选择指示
        float cx = saturation * w;
        float cy = (1f - value) * h;
        canvas.drawCircle(cx, cy, dpToPx(8), strokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as cancel, are consumed without changing the color.
        if (event.getAction() != MotionEvent.ACTION_UP &&
                event.getAction() != MotionEvent.ACTION_DOWN &&
                event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Only a finger lift counts as a committed choice; down and move events just track the
        // finger.
        boolean fromUser = event.getAction() == MotionEvent.ACTION_UP;
        // Dividing by max(1, size) avoids dividing by zero before layout, and the clamp keeps
        // drags outside the view at the edge, e.g. x = 250 on a 500 px width gives 0.5, and y =
        // -10 gives value 1.
        saturation = Math.max(0f, Math.min(1f, x / Math.max(1f, getWidth())));
        value = 1f - Math.max(0f, Math.min(1f, y / Math.max(1f, getHeight())));
        notifyColorChanged(fromUser);
        invalidate();
        return true;
    }

    public final void notifyColorChanged(boolean fromUser) {
        if (listener != null) {
            int color = Color.HSVToColor(new float[]{hue, saturation, value});
            // Reaches the activity through the listener's j field, which holds an ActivityHolder,
            // so this works only with a listener of that exact type.
            ActivityHolder callback = (ActivityHolder) ((androidx.camera.core.impl.d_2) listener).j;
            DanmakuUploadActivity activity = (DanmakuUploadActivity) callback.activity;
            // 根据回调标记更新第一种或第二种颜色
            if (callback.selectingBackground) {
                activity.selectedBackgroundColor = color;
                if (fromUser) {
                    activity.backgroundColors = StyleColors.withColor(color, activity.backgroundColors);
                    activity.refreshColorRows();
                }
            } else {
                activity.selectedTextColor = color;
                if (fromUser) {
                    activity.textColors = StyleColors.withColor(color, activity.textColors);
                    activity.refreshColorRows();
                }
            }
            // Preferences are written once per gesture, on lift, not on every move. The preview
            // and labels still refresh on every event.
            if (fromUser) {
                activity.saveColorPrefs();
            }
            activity.updatePreviewAndLabels();
        }
    }

    public final float dpToPx(int dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // e.g. 8 dp on a density of 2.75 gives a 22 px ring radius.
        return dp * dm.density;
    }
}
