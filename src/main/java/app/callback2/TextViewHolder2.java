/*
 * RecyclerView holder whose public text field starts out null; callers must assign the TextView
 * after construction.
 */
package app.callback2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder2 extends RecyclerView.ViewHolder {
    public TextView text;

    public TextViewHolder2(View itemView) {
        super(itemView);
    }
}
