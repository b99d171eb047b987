/*
 * Holds the single text view of a system chat message row, which ContentAdapter fills in mode 1.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public TextHolder(View view) {
        super(view);
    }
}
