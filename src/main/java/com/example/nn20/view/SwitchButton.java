/*
 * Keeps one checked flag. A click runs toggle(), which flips the flag and tells the listener,
 * while setChecked only redraws. onDraw paints the track and thumb from the flag within the
 * padding.
 */
package com.example.nn20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on / off switch: a rounded track with a round thumb, purple with the thumb on the right when
 * on, grey with the thumb on the left when off. A tap flips it and tells the listener.
 */
public class SwitchButton extends View {

    /** Told each time the user flips the switch. */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#5E59F7");
    private static final int COLOR_OFF = Color.parseColor("#D9D9D9");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnSwitchChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Toggling rests on this click listener; a caller's own setOnClickListener replaces it,
        // and taps then no longer flip the switch.
        setOnClickListener(view -> toggle());
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state without telling the listener (as when showing a stored value). */
    public void setChecked(boolean checked) {
        // Redraws only when the state really changes.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void toggle() {
        // The listener always hears the new state after a toggle, even though setChecked itself
        // stays silent.
        setChecked(!checked);
        if (listener != null) {
            listener.onSwitchChanged(checked);
        }
    }

    public void setOnCheckedChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // For example, height 40 gives inset 4 and thumb radius 16, while height 10 gives the
        // minimum inset 2 and thumb radius 3.
        float inset = Math.max(2f, height / 10f);
        float thumbRadius = radius - inset;
        // The thumb centre sits one radius in from the end, so the thumb lies inside the rounded
        // end.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
