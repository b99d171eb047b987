/*
 * Shows device cards in a RecyclerView and highlights one of them as selected. The class has only
 * the default constructor, so the caller sets items, context, rotations and listener before use,
 * and items must be set before the count is read. Each bind fills the name, the background, a
 * circular device image, the Bluetooth icon and the date. It then sets scale, depth and tilt from
 * the position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.model.DeviceItem;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.collect.BannerListenerAdapter;

public final class DeviceCardAdapter extends RecyclerView.Adapter {

    public ArrayList items;
    public Context context;
    /**
     * Index drawn enlarged and raised; every other position gets the normal look.
     */
    public int selectedPosition;
    public int oddRotation;
    public int evenRotation;
    public BannerListenerAdapter listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder cardHolder = (DeviceViewHolder) holder;
        DeviceItem item = (DeviceItem) items.get(position);
        TextView tvDeviceName = cardHolder.tvDeviceName;
        ImageView ivBluetooth = cardHolder.ivBluetooth;
        tvDeviceName.setText(item.getDeviceName());
        cardHolder.ivBackground.setImageResource(item.getBackgroundImageResId());
        Glide.with(context).load(item.getDeviceImageUri()).circleCrop().into(cardHolder.ivDeviceImage);
        KLog.debug("类型getDeviceType：" + item.getDeviceType());
        // Only "BT" devices use randomType, picking one of three icons for the values 0, 1 and 2.
        // Any other randomType and every non-BT device get the fourth icon.
        if (item.getDeviceType().equals("BT")) {
            if (item.getRandomType() == 0) {
                ivBluetooth.setImageResource(R.mipmap.icon_device_ble_1);
            } else if (item.getRandomType() == 1) {
                ivBluetooth.setImageResource(R.mipmap.icon_device_ble_2);
            } else {
                if (item.getRandomType() == 2) {
                    ivBluetooth.setImageResource(R.mipmap.icon_device_ble_3);
                } else {
                    ivBluetooth.setImageResource(R.mipmap.icon_device_ble_4);
                }
            }
        } else {
            ivBluetooth.setImageResource(R.mipmap.icon_device_ble_4);
        }
        cardHolder.tvYear.setText(item.getYear());
        cardHolder.tvMonth.setText(item.getMonth());
        // Both branches set all four properties because holders are reused; for example, a card
        // that was drawn selected at 1.2 scale returns to 1.0 when it is bound elsewhere.
        if (position == selectedPosition) {
            cardHolder.itemView.setScaleX(1.2f);
            cardHolder.itemView.setScaleY(1.2f);
            cardHolder.itemView.setElevation(32);
            cardHolder.itemView.setTranslationZ(16);
        } else {
            cardHolder.itemView.setScaleX(1f);
            cardHolder.itemView.setScaleY(1f);
            cardHolder.itemView.setElevation(8);
            cardHolder.itemView.setTranslationZ(4);
        }
        // Position 0 stays upright, odd positions take oddRotation, and even positions from 2 take
        // evenRotation; for example, position 3 is odd and position 4 is even.
        if (position == 0) {
            cardHolder.itemView.setRotation(0);
        } else if (position % 2 == 1) {
            cardHolder.itemView.setRotation(oddRotation);
        } else {
            cardHolder.itemView.setRotation(evenRotation);
        }
        // A new listener per bind holds this holder and position, with action code 1.
        cardHolder.itemView.setOnClickListener(new ActionClickListener(
            this, cardHolder, position, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and stored on the holder, so binds do not search the
        // layout again.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_card, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);
        holder.ivBackground = view.findViewById(R.id.ivBackground);
        holder.tvDeviceName = view.findViewById(R.id.tvDeviceName);
        TextView textView = view.findViewById(R.id.tvDeviceType);
        holder.ivDeviceImage = view.findViewById(R.id.ivDeviceImage);
        TextView textView1 = view.findViewById(R.id.tvWelcome);
        holder.ivBluetooth = view.findViewById(R.id.ivBluetooth);
        holder.tvMonth = view.findViewById(R.id.tv_month);
        holder.tvYear = view.findViewById(R.id.tvYear);
        return holder;
    }

}
