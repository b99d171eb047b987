/*
 * Adds nothing to AppCompatEditText but its two constructors, so it behaves as a plain edit text
 * that layouts can inflate.
 */
package com.example.nn20.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text box of the app's input dialogs (a web page's prompt). */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context) {
        super(context);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
