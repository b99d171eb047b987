/*
 * RecyclerView row holder whose avatar field starts null, because the constructor only passes the
 * row view to the superclass.
 */
package app.callback2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CircleAvatarViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public CircleAvatarViewHolder(View view) {
        super(view);
    }
}
