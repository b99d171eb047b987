/*
 * Adapter that builds an AdapterHolder for every row and exposes a callback and a title as public
 * fields for other code to set.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class ImageSelectAdapter extends BaseAdapter2 {

    public androidx.camera.core.impl.d_2 callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterHolder(this);
    }

    public ImageSelectAdapter(@NonNull Context context) {
        super(context);
    }

    public String title;
}
