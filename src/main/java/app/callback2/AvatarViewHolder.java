/*
 * RecyclerView row holder with a circular avatar view; the constructor leaves avatar null, so the
 * code that creates the holder must assign it.
 */
package app.callback2;

import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

// ==================== AvatarViewHolder ====================
public final class AvatarViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public CircleImageView avatar;

    public AvatarViewHolder(View view) {
        super(view);
    }
}
