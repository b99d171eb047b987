// Stand-in for Toaster's WhiteToastStyle (com.hjq:toast, not served here): dark text on a white rounded card.
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class WhiteToastStyle implements IToastStyle {
    @Override
    public View createView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setTextColor(0xDD000000);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        int h = (int) (24 * density), v = (int) (12 * density);
        text.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        text.setBackground(background);
        text.setElevation(4 * density);
        return text;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
