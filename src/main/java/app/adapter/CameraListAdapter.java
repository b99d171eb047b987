/*
 * Recycler adapter that creates an ItemViewHolder for every row and exposes a camera configuration
 * and an image path as public fields for callers to set.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class CameraListAdapter extends BaseAdapter2 {

    public androidx.camera.core.impl.d_2 cameraConfig;
    public String imagePath;
    public CameraListAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent and view type are ignored, so every row gets the same kind of holder.
        return new ItemViewHolder(this);
    }
}
