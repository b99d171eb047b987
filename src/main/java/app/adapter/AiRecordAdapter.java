/*
 * Adapter for AI image results whose rows are all AiRecordViewHolder instances; each row's click
 * listener reads the public callback field.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class AiRecordAdapter extends BaseAdapter2 {

    public androidx.camera.core.impl.d_2 callback;

    public AiRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AiRecordViewHolder(this);
    }

}
