/*
 * Plain RecyclerView holder around a view that is already built, exposing a public ImageView
 * field.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
