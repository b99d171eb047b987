/*
 * Image view that grows to scaleSize (1.2 unless the XML attribute sets it) while pressed and
 * returns to normal size on release; the size is read once from the styled attributes in the
 * constructor.
 */
package com.example.nn20.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.guangshen.beambox.R;

public final class ScaleImageView extends AppCompatImageView {

    public float scaleSize = 1.2f;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        // Index 0 is the first attribute in the ScaleImageView styleable; if it is not set, the
        // current 1.2 default is kept.
        setScaleSize(typedArray.getFloat(0, scaleSize));
        typedArray.recycle();
    }

    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        // Scaling uses the view's pivot, which defaults to its centre, so the image grows evenly
        // in place.
        if (pressed) {
            setScaleX(scaleSize);
            setScaleY(scaleSize);
        } else {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
    }



}
