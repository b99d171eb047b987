/*
 * Holds the view references of one device card. The constructor keeps only the item view, so every
 * field stays null until the adapter finds each view and assigns it.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One card of the device carousel (item_device_card); DeviceCardAdapter finds and fills its views. */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public ImageView ivBackground;
    public TextView tvDeviceName;
    public ImageView ivDeviceImage;
    public ImageView ivBluetooth;
    public TextView tvMonth;
    public TextView tvYear;

    public DeviceViewHolder(View itemView) {
        super(itemView);
    }
}
