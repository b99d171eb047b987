/*
 * Wraps one RecyclerView item view and a label TextView that the constructor leaves null.
 */
package app.callback2;

import android.view.View;
import android.widget.TextView;

public final class CarouselItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView label;

    public CarouselItemHolder(View view) {
        super(view);
    }
}
