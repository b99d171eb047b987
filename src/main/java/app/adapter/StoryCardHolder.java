/*
 * Holds the cover, title, unlock level and locked overlay views of a story card row;
 * ContentAdapter looks them up once and toggles the overlay for each card.
 */
package app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StoryCardHolder extends RecyclerView.ViewHolder {
    public FrameLayout lockedOverlay;
    public ImageView coverImage;
    public TextView levelText;
    public TextView titleText;
    public StoryCardHolder(View view) {
        super(view);
    }
}
