/*
 * Holds the views of one history image row. The adapter's onCreateViewHolder assigns all four
 * fields after construction, since the constructor only stores the row view.
 */
package app.callback2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class HistoryImageViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatarImage;
    public ImageView checkboxImage;
    public ImageView typeImage;

    public ImageView mp4Image;
    public HistoryImageViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
