/*
 * Adapter that lists creations in MyCreationPresenter rows. It holds the screen's selectedIds list
 * by reference, so the screen and the rows see the same selection. selectMode and listener are
 * public state that the rows read while they bind or handle taps.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.camera.core.impl.d_2;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.AiMyCreationActivity;
import com.guangshen.beambox.R;

import java.util.List;

import app.base.BaseAdapter2;

/**
 * The grid of the user's AI creations (MyCreationPresenter rows). In select mode each row shows
 * its check box, checked when its aiCreationId is in selectedIds (the screen's own list); a tap on
 * the check box reaches the screen's onChildClick, a tap on the picture goes to listener.
 */
public final class MyCreationHolder extends BaseAdapter2 {
    public final AiMyCreationActivity activity;
    public final List<String> selectedIds;
    public boolean selectMode = false;
    /** Told when a picture is tapped (ActionClickListener 8); null while none is set. */
    public d_2 listener;

    public MyCreationHolder(AiMyCreationActivity activity, List<String> selectedIds) {
        super(activity);
        this.activity = activity;
        this.selectedIds = selectedIds;
    }

    /** Unchecks every row (after the checked creations were deleted). */
    public void clearSelection() {
        // Clearing the shared list empties the screen's own selection too. Every row is then
        // redrawn, so no check mark stays on screen.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyCreationPresenter holder = new MyCreationPresenter(this);
        // The holder itself becomes the click listener of the check-box frame. It is set once when
        // the holder is made, not on every bind.
        holder.itemView.findViewById(R.id.fl_image_select_check).setOnClickListener(holder);
        return holder;
    }
}
