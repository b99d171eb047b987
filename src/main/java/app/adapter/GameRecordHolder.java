/*
 * Holds the title, description and time text views of a game record row; ContentAdapter looks them
 * up at inflation and fills them in mode 2.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GameRecordHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView descText;
    public TextView timeText;
    public GameRecordHolder(View itemView) {
        super(itemView);
    }
}
