/*
 * Holds the text view of a user chat message row; ContentAdapter uses it for any message type
 * other than 0.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class UserMessageHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public UserMessageHolder(View view) {
        super(view);
    }
}
