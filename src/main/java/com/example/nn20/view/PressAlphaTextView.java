/*
 * Text view that shows press feedback by dropping to half opacity while pressed and returning to
 * full opacity on release.
 */
package com.example.nn20.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class PressAlphaTextView extends AppCompatTextView {

    public PressAlphaTextView(Context context) {
        super(context);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {
        // Overriding dispatchSetPressed reacts to the pressed state, including when it is
        // propagated from a parent.
        if (pressed) {
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }
}
