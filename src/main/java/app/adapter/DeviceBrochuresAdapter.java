/*
 * Lists DeviceBrochuresResponse.DataDTO items, each shown as a picture and a name by an inner
 * holder. The holder is an inner class, so it can pass the enclosing adapter to BaseViewHolder and
 * read items through getItem. Taps reach whatever item listener the base adapter holds; release
 * empties the list and drops that listener.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.model.DeviceBrochuresResponse;
import com.example.nn20.utils.GlideUtils;
import com.guangshen.beambox.R;

import app.base.BaseAdapter2;
import app.recycler.BaseViewHolder;

/** The device manuals list: each brochure's picture and name; a tap goes to the item listener. */
public final class DeviceBrochuresAdapter extends BaseAdapter2 {

    public DeviceBrochuresAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrochureHolder(parent);
    }

    /** Drops the brochures and the click listener when the screen goes. */
    public void release() {
        // clearData empties the list and redraws it. The listener is then set to null, so the
        // adapter no longer refers to it.
        clearData();
        setOnItemClickListener(null);
    }

    private final class BrochureHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final TextView nameView;

        BrochureHolder(ViewGroup parent) {
            super(DeviceBrochuresAdapter.this, R.layout.item_device_brochure, parent);
            imageView = findViewById(R.id.iv_brochure);
            nameView = findViewById(R.id.tv_brochure_name);
        }

        @Override
        public void bind(int position) {
            // getItem gives null past the end of the list, so bind relies on being called only for
            // positions inside it.
            DeviceBrochuresResponse.DataDTO item = (DeviceBrochuresResponse.DataDTO) getItem(position);
            nameView.setText(item.getName());
            GlideUtils.loadImage(getContext(), item.getImageUrl(), imageView, 8);
        }
    }
}
