/*
 * One holder class serves four adapters. The constructor overload chooses the layout, the two
 * views kept in nameView and extraView, and a viewType code that bind(i) switches on. Code 0 is
 * MultiTypeAdapter2's Bluetooth rows, 1 is MultiTypeAdapter's Wi-Fi rows, 2 is CameraListAdapter's
 * text choices, and 3 and 4 are StickerTabAdapter tabs in two layouts. Each branch casts adapter
 * back to the type its constructor received, then reads item i and that adapter's state.
 */
package app.adapter;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseAdapter2;
import app.callback2.ActionClickListener2;
import app.listener.SelectionClickListener;
import permission.PermissionChecker;
import app.recycler.BaseViewHolder;
import com.example.nn20.model.PollyWifiBean;
import com.example.nn20.utils.DebouncedClickListener;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class ItemViewHolder extends BaseViewHolder {
    public final BaseAdapter2 adapter;
    public final TextView nameView;
    public final View extraView;
    /**
     * Fixed per constructor; it tells bind(i) which concrete adapter type adapter may be cast to
     * and what kind of view extraView holds.
     */
    public final int viewType;

    // 构造函数区（根据viewType不同）
    public ItemViewHolder(StickerTabAdapter tabAdapter) {
        // Tab layout tab_item_design2 with code 4, which bind(i) handles in its default branch.
        super(tabAdapter, R.layout.tab_item_design2);
        this.viewType = 4;
        this.adapter = tabAdapter;
        this.nameView = itemView.findViewById(R.id.tv_tab_design_title);
        this.extraView = itemView.findViewById(R.id.v_tab_design_line);

        // In grid mode the tab is stretched to the full width of its cell. The flag is read only
        // here, so a holder keeps the width it was created with.
        if (tabAdapter.useGrid) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
        }
    }

    /**
     * Bluetooth rows: extraView is the connect Button that bind casts and wires.
     */
    public ItemViewHolder(MultiTypeAdapter2 multiTypeAdapter) {
        super(multiTypeAdapter, R.layout.item_bluetooth_device);
        this.viewType = 0;
        this.adapter = multiTypeAdapter;
        this.nameView = itemView.findViewById(R.id.device_name);
        this.extraView = itemView.findViewById(R.id.btn_connect);
    }

    public ItemViewHolder(MultiTypeAdapter connectCallback) {
        super(connectCallback, R.layout.item_dialog_wifi_list);
        this.viewType = 1;
        this.adapter = connectCallback;
        ImageView iconView = itemView.findViewById(R.id.iv_image);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.extraView = itemView.findViewById(R.id.tv_status);
    }

    /**
     * Text-choice rows: extraView is the ImageView that marks the selected entry.
     */
    public ItemViewHolder(CameraListAdapter textListAdapter) {
        super(textListAdapter, R.layout.item_style_text);
        this.viewType = 2;
        this.adapter = textListAdapter;
        this.nameView = itemView.findViewById(R.id.tv_text);
        this.extraView = itemView.findViewById(R.id.image);
    }

    /**
     * The byte parameter only sets this overload apart from the other StickerTabAdapter one; it
     * gives layout tab_item_design and code 3.
     */
    public ItemViewHolder(StickerTabAdapter tabAdapter, byte b) {
        super(tabAdapter, R.layout.tab_item_design);
        this.viewType = 3;
        this.adapter = tabAdapter;
        this.nameView = itemView.findViewById(R.id.tv_tab_design_title);
        this.extraView = itemView.findViewById(R.id.v_tab_design_line);

        if (tabAdapter.useGrid) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
        }
    }

    // -------- 1. 绑定数据通用入口 --------
    @Override
    public final void bind(int i) {
        switch (viewType) {
            case 0: {

                MultiTypeAdapter2 multiTypeAdapter = (MultiTypeAdapter2) adapter;
                BluetoothDevice device = (BluetoothDevice) multiTypeAdapter.getItem(i);

                String deviceName;
                Context context = multiTypeAdapter.context;
                int androidVersion = Build.VERSION.SDK_INT;
                // Three fallbacks keep the shown name non-empty: a null item; Android 12 (API 31)
                // or later without BLUETOOTH_CONNECT, which getName() needs there; and a device
                // that reports no name.
                if (device == null) {
                    // 可能是占位null，建议显示提示占位名
                    deviceName = "无效设备";
                } else if (androidVersion >= Build.VERSION_CODES.S &&
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Android 12及以上无蓝牙权限时，提示无法获取设备名
                    deviceName = "需要蓝牙权限查看名称";
                } else {
                    // 有权限时可安全获取设备名
                    deviceName = device.getName();
                    if (deviceName == null || deviceName.isEmpty()) {
                        deviceName = "未知设备";
                    }
                }
                // The same text, fallback included, goes with the device (possibly null) to
                // ActionClickListener2, which is wrapped in DebouncedClickListener.
                nameView.setText(deviceName);
                ((Button) extraView).setOnClickListener(new DebouncedClickListener(new ActionClickListener2(this, device, deviceName)));

                break;
            }
            case 1: {
                MultiTypeAdapter connectCallback = (MultiTypeAdapter) adapter;
                TextView iconText = (TextView) extraView;
                // A failure while reading or showing the item, such as a wrong item type, is only
                // logged, and the row keeps what its recycled views last showed.
                try {
                    PollyWifiBean item = (PollyWifiBean) connectCallback.getItem(i);
                    nameView.setText(item.getSsid());
                    KLog.d("WiFi类型：" + item.getType());
                    // Type 1 gives an enabled button with pets_string_62 and one background; every
                    // other type disables it and uses pets_string_63 with the other background.
                    if (item.getType() == 1) {
                        iconText.setEnabled(true);
                        iconText.setText(connectCallback.getString(R.string.pets_string_62));
                        iconText.setBackgroundResource(R.drawable.bg_34d399_6);
                    } else {
                        iconText.setEnabled(false);
                        iconText.setText(connectCallback.getString(R.string.pets_string_63));
                        iconText.setBackgroundResource(R.drawable.bg_939393_6);
                    }
                    KLog.d("按钮状态：" + iconText.isEnabled());
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e("加载数据异常：" + e);
                }
                break;
            }
            case 2: {
                ImageView iconView = (ImageView) extraView;
                CameraListAdapter textListAdapter = (CameraListAdapter) adapter;
                String selected = textListAdapter.imagePath;
                String current = (String) textListAdapter.getItem(i);

                // The check mark shows only for the entry equal to imagePath; a null imagePath
                // marks nothing, because equals(null) is false.
                if (current.equals(selected)) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }


                nameView.setText((CharSequence) textListAdapter.getItem(i));
                nameView.setOnClickListener(new SelectionClickListener(this, i,5));

                break;
            }
            case 3: {
                StickerTabAdapter tabAdapter = (StickerTabAdapter) adapter;
                nameView.setText((CharSequence) tabAdapter.getItem(i));
                // Selection comes only from comparing i with selectedPosition, so when that field
                // changes, both the old and the new rows must be rebound.
                nameView.setSelected(tabAdapter.selectedPosition == i);
                if (tabAdapter.selectedPosition == i) {
                    nameView.setBackground(tabAdapter.getResources().getDrawable(R.mipmap.icon_black_star));
                    // The selected tab gets 6 dp of bottom padding, converted to pixels and
                    // truncated by the cast: 18 px at density 3.0, 9 px at 1.5. Unselected tabs
                    // reset it to 0 for recycled holders.
                    nameView.setPaddingRelative(nameView.getPaddingStart(), nameView.getPaddingTop(), nameView.getPaddingEnd(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, tabAdapter.getResources().getDisplayMetrics()));
                } else {
                    nameView.setBackground(tabAdapter.getResources().getDrawable(R.mipmap.icon_black_star2));
                    nameView.setPaddingRelative(nameView.getPaddingStart(), nameView.getPaddingTop(), nameView.getPaddingEnd(), 0);
                }
                // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does
                // not change with selection.
                extraView.setVisibility(tabAdapter.selectedPosition != i ? View.INVISIBLE : View.VISIBLE);
                break;
            }
            // Code 4 arrives here: the same text and underline handling as code 3, but with no
            // background or padding changes.
            default: {
                StickerTabAdapter tabAdapter = (StickerTabAdapter) adapter;
                nameView.setText((CharSequence) tabAdapter.getItem(i));
                nameView.setSelected(tabAdapter.selectedPosition == i);
                extraView.setVisibility(tabAdapter.selectedPosition != i ? View.INVISIBLE : View.VISIBLE);
                break;
            }
        }
    }

}
