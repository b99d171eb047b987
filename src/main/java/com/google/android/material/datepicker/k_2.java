/*
 * A RecyclerView decoration that pads each item on the left and right by 12dp, converted to
 * pixels.
 */
package com.google.android.material.datepicker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the cards of the horizontal device carousel (BadgeDeviceFragment): 12dp on each
 * side of every card, so the scaled-up selected card does not touch its neighbours.
 */
public final class k_2 extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: density 2.0 gives 24px, and density 2.625 gives 31.5, rounded to 32. Adjacent
        // items end up two gaps apart, since each adds its own.
        int gap = Math.round(12 * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, 0, gap, 0);
    }
}
