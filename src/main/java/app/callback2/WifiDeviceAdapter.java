/*
 * Switches every override on a mode fixed by which constructor ran. Mode 0 takes its item count
 * from the activity's foundDevices list, uses positions as ids and creates MultiTypeHolder rows.
 * Mode 1 leaves count and ids to BaseAdapter2 and creates TaskAdapter rows.
 */
package app.callback2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.WiFiDeviceActivity;
import app.adapter.TaskAdapter;
import app.base.BaseAdapter2;

/**
 * The same adapter serves two screens. Mode 0 lists WiFiDeviceActivity.foundDevices; mode 1, from
 * the context-only constructor, is the Polly interaction task list (TaskAdapter rows).
 */
public final class WifiDeviceAdapter extends BaseAdapter2 {
    public final int mode;
    /**
     * Set only by the mode-0 constructor here and read only in mode 0, where it is cast to
     * WiFiDeviceActivity.
     */
    public Object activity;

    public WifiDeviceAdapter(Context context) {
        super(context);
        this.mode = 1;
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((WiFiDeviceActivity) this.activity).foundDevices.size();
            default:
                return super.getItemCount();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0:
                // Position doubles as the id, so a row's id changes whenever foundDevices is
                // reordered or an earlier entry is removed.
                return (long) position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0:
                return new MultiTypeHolder(this);
            default:
                return new TaskAdapter(this);
        }
    }

    public WifiDeviceAdapter(WiFiDeviceActivity wiFiDeviceActivity, Context context) {
        super(context);
        this.mode = 0;
        this.activity = wiFiDeviceActivity;
    }
}
