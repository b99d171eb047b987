/*
 * One view holder class backs five different list rows. Each constructor inflates its own row
 * layout through the BaseViewHolder super call, fixes viewType, keeps the owning adapter in owner
 * and stores up to four child views in the generic view fields. bind(position) switches on
 * viewType, casts those fields and owner back to the concrete types the constructor used, fills
 * the row from adapter or activity data and attaches click listeners that receive this holder. Any
 * change to a constructor's view types must be mirrored in the matching bind branch, or the casts
 * there throw ClassCastException.
 */
package app.callback2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import app.adapter.MultiImageAdapter;
import app.adapter.MultiTypeAdapter2;
import app.adapter.PreviewClickListener;
import app.adapter.StickerAdapter;
import app.adapter.StickerClickListener;
import app.adapter.SelectLongClickListener;
import app.listener.SelectionClickListener;
import app.ui.listeners.ActionClickListener;
import app.text.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.base.BaseAdapter2;
import app.recycler.BaseViewHolder;

public final class MultiTypeHolder extends BaseViewHolder {
    /**
     * Chooses the bind branch: 0 Wi-Fi row, 1 StickerAdapter row, 2 MultiImageAdapter slot, 3
     * MultiTypeAdapter2 dialog row, 4 sticker-library row (handled by the default branch).
     */
    public final int viewType;
    public final BaseAdapter2 owner;
    public final View contentView;
    public final View secondaryView;
    public final View tertiaryView;
    /**
     * Not final and not always a view: types 0 and 2 store the connect button or image frame here,
     * while types 1, 3 and 4 start with an empty string and overwrite it on every bind with the
     * sticker's preview URL.
     */
    public Object actionView;

    /**
     * viewType 1: a cover-list row whose rl_bg background marks the selection and whose iv_delete
     * icon is shown only in delete mode.
     */
    public MultiTypeHolder(StickerAdapter adapter) {
        super(adapter, R.layout.item_dialog_cover_list);
        this.viewType = 1;
        this.owner = adapter;
        this.actionView = "";
        this.contentView = (ImageView) this.itemView.findViewById(R.id.iv_image);
        this.tertiaryView = (RelativeLayout) this.itemView.findViewById(R.id.rl_bg);
        this.secondaryView = (ImageView) this.itemView.findViewById(R.id.iv_delete);
    }

    /**
     * The byte argument only selects this overload over the single-argument MultiTypeAdapter2
     * constructor; this one builds the viewType 4 library row with a star icon and a selection
     * check box.
     */
    public MultiTypeHolder(MultiTypeAdapter2 multiTypeAdapter2, byte b) {
        super(multiTypeAdapter2, R.layout.item_sticker_library2);
        this.viewType = 4;
        this.owner = multiTypeAdapter2;
        this.actionView = "";
        this.contentView = (ImageView) this.itemView.findViewById(R.id.iv_image);
        this.secondaryView = (ImageView) this.itemView.findViewById(R.id.iv_star);
        this.tertiaryView = (CheckBox) this.itemView.findViewById(R.id.iv_image_select_check);
        // The check box's frame hands its taps to the list's child click listener (the fragments' onChildClick).
        itemView.findViewById(R.id.fl_image_select_check).setOnClickListener(this);
    }

    /**
     * viewType 2: a carousel slot; actionView holds the fl_image frame whose background marks the
     * selected slot.
     */
    public MultiTypeHolder(MultiImageAdapter multiImageAdapter) {
        super(multiImageAdapter, R.layout.item_carousel_image);
        this.viewType = 2;
        this.owner = multiImageAdapter;
        this.contentView = (CircleImageView) this.itemView.findViewById(R.id.iv_carousel_image);
        this.secondaryView = (LinearLayout) this.itemView.findViewById(R.id.ll_add_hint);
        this.tertiaryView = (ImageView) this.itemView.findViewById(R.id.iv_delete);
        this.actionView = (FrameLayout) this.itemView.findViewById(R.id.fl_image);
    }

    /**
     * viewType 3: the dialog sticker row, laid out like type 1 but bound from MultiTypeAdapter2's
     * list of selected IDs.
     */
    public MultiTypeHolder(MultiTypeAdapter2 multiTypeAdapter2) {
        super(multiTypeAdapter2, R.layout.item_dialog_sticker_list);
        this.viewType = 3;
        this.owner = multiTypeAdapter2;
        this.actionView = "";
        this.contentView = (ImageView) this.itemView.findViewById(R.id.iv_image);
        this.tertiaryView = (RelativeLayout) this.itemView.findViewById(R.id.rl_bg);
        this.secondaryView = (ImageView) this.itemView.findViewById(R.id.iv_delete);
    }

    /**
     * viewType 0: a scanned Wi-Fi network row with name, signal and detail texts and a connect
     * button kept in actionView.
     */
    public MultiTypeHolder(WifiDeviceAdapter wifiDeviceAdapter) {
        super(wifiDeviceAdapter, R.layout.item_wifi_device);
        this.viewType = 0;
        this.owner = wifiDeviceAdapter;
        this.contentView = (TextView) this.itemView.findViewById(R.id.wifi_name);
        this.secondaryView = (TextView) this.itemView.findViewById(R.id.wifi_signal);
        this.tertiaryView = (TextView) this.itemView.findViewById(R.id.wifi_detail);
        this.actionView = (Button) this.itemView.findViewById(R.id.btn_connect);
    }

    @Override // app.recycler.BaseViewHolder
    public final void bind(int position) {
        boolean contains;
        switch (this.viewType) {
            case 0:
                Button button = (Button) this.actionView;
                WifiDeviceAdapter wifiDeviceAdapter = (WifiDeviceAdapter) this.owner;
                WiFiDeviceActivity wiFiDeviceActivity = (WiFiDeviceActivity) wifiDeviceAdapter.activity;
                // Wi-Fi rows read from the activity's foundDevices list rather than from the
                // adapter's own items.
                ScanResult scanResult2 = (ScanResult) wiFiDeviceActivity.foundDevices.get(position);
                ((TextView) this.contentView).setText(scanResult2.SSID);
                // calculateSignalLevel maps the RSSI in dBm onto levels 0 to 4; the ternary chain
                // turns 1 into 'rather weak', 2 into 'average', 3 into 'good', 4 into 'strong' and
                // 0 into 'very weak'.
                int calculateSignalLevel = WifiManager.calculateSignalLevel(scanResult2.level, 5);
                StringBuilder signalText = new StringBuilder();
                signalText.append(calculateSignalLevel != 1 ? calculateSignalLevel != 2 ? calculateSignalLevel != 3 ? calculateSignalLevel != 4 ? "信号很弱" : "信号强" : "信号良好" : "信号一般" : "信号较弱");
                signalText.append(" (");
                signalText.append(scanResult2.level);
                signalText.append(" dBm) | ");
                String capabilities = scanResult2.capabilities;
                // Any capabilities string containing WPA (which also matches WPA2 and WPA3) or WEP
                // is labelled encrypted, anything else open; e.g. level 3, -60 dBm and
                // [WPA2-PSK-CCMP] give 'good (-60 dBm) | encrypted'.
                signalText.append((capabilities.contains("WPA") || capabilities.contains("WEP")) ? "加密" : "开放");
                ((TextView) this.secondaryView).setText(signalText.toString());
                int frequency = scanResult2.frequency;
                // Band is inferred from frequency alone: above 5000 MHz counts as 5GHz, so 5180 is
                // labelled 5GHz and 2412 is labelled 2.4GHz, and exactly 5000 falls to 2.4GHz.
                boolean is5GHz = frequency > 5000;
                String bssid = scanResult2.BSSID;
                String detailText = StringHelper.builderOf(is5GHz ? "5GHz" : "2.4GHz", " ").append(frequency).append("MHz | ").append(bssid).toString();
                ((TextView) this.tertiaryView).setText(detailText);
                // The saved SSID from MMKV key ConnectWifiName, empty if none, is only logged and
                // handed to the button's listener; the label below follows isConnectedTo instead.
                String savedSsid = MMKVUtils.getString("ConnectWifiName", "");
                KLog.d(androidx.recyclerview.widget.AppHelpers.lineWithText("保存的WiFi名称：", savedSsid, ", 当前WiFi名称：").append(scanResult2.SSID).toString());
                KLog.d("已连接的WiFi名称：".concat(wiFiDeviceActivity.getCurrentSsid()));
                KLog.d("当前WiFi 是否连接中：" + WiFiDeviceActivity.isConnectedTo(wiFiDeviceActivity, scanResult2.SSID));
                if (WiFiDeviceActivity.isConnectedTo(wiFiDeviceActivity, scanResult2.SSID)) {
                    button.setText(wifiDeviceAdapter.getString(R.string.common_disconnect));
                } else {
                    button.setText(wifiDeviceAdapter.getString(R.string.common_connect));
                }
                // Listener mode 1 receives this holder, the saved SSID and the scan result for
                // this row.
                button.setOnClickListener(new ActionClickListener2(this, savedSsid, scanResult2, 1));
                return;
            case 1:
                RelativeLayout relativeLayout = (RelativeLayout) this.tertiaryView;
                ImageView imageView = (ImageView) this.contentView;
                ImageView imageView2 = (ImageView) this.secondaryView;
                StickerAdapter stickerAdapter = (StickerAdapter) this.owner;
                Context context = stickerAdapter.context;
                Sticker sticker = (Sticker) stickerAdapter.getItem(position);
                KLog.d("当前资源类型：" + sticker.getLocal());
                // actionView is overwritten with the preview URL on each bind; the remote load
                // below casts it to String.
                Object previewUrl = sticker.getPreviewUrl();
                this.actionView = previewUrl;
                KLog.d("当前图片路径：" + previewUrl);
                // Local stickers load from a resource ID boxed as Integer; all others load the
                // preview URL.
                if (sticker.getLocal()) {
                    KLog.d("当前图片路径：" + sticker.getLocalId());
                    Glide.with(context).asBitmap().load(Integer.valueOf(sticker.getLocalId())).into(imageView);
                } else {
                    Glide.with(context).asBitmap().load((String) this.actionView).into(imageView);
                }
                StringBuilder sb4 = new StringBuilder("传过来的选择下标：");
                androidx.recyclerview.widget.AppHelpers.appendAndLog(stickerAdapter.selectedIndex, sb4);
                // Highlighting is offset by one from selectedIndex: selectedIndex 2 highlights
                // position 3, and position 0 is never highlighted, even when selectedIndex is -1.
                if (position == stickerAdapter.selectedIndex + 1 && position != 0) {
                    relativeLayout.setBackgroundResource(R.drawable.bg_sticker_5e59f7_list);
                } else {
                    relativeLayout.setBackgroundResource(R.drawable.bg_sticker_list);
                }
                // The delete icon shows only in deleteMode and never on position 0.
                if (stickerAdapter.deleteMode && position != 0) {
                    imageView2.setVisibility(0);
                } else {
                    imageView2.setVisibility(8);
                }
                // A new listener is attached on every bind so a recycled row acts on its current
                // sticker and position.
                imageView2.setOnClickListener(new app.adapter.ActionClickListener(this, sticker, position, 0));
                return;
            case 2:
                FrameLayout frameLayout = (FrameLayout) this.actionView;
                LinearLayout linearLayout = (LinearLayout) this.secondaryView;
                ImageView imageView3 = (ImageView) this.tertiaryView;
                CircleImageView circleImageView = (CircleImageView) this.contentView;
                MultiImageAdapter multiImageAdapter = (MultiImageAdapter) this.owner;
                Bitmap bitmap = (Bitmap) multiImageAdapter.getItem(position);
                // Unlike type 1, the carousel compares position with selectedIndex directly, with
                // no offset.
                if (position == multiImageAdapter.selectedIndex) {
                    contains = true;
                } else {
                    contains = false;
                }
                // A null bitmap marks an empty slot; a filled slot shows the image and delete
                // icon, hides the add hint and gets its frame background from the selection.
                if (bitmap != null) {
                    Glide.with(multiImageAdapter.context).load(bitmap).into(circleImageView);
                    linearLayout.setVisibility(8);
                    imageView3.setVisibility(0);
                    KLog.d("绑定图片位置: " + position + ", 选中状态: " + contains);
                    if (contains) {
                        frameLayout.setBackgroundResource(R.drawable.bg_multi_image_5e59f7);
                    } else {
                        frameLayout.setBackgroundResource(R.drawable.bg_multi_image_def);
                    }
                    // Tapping the image uses PreviewClickListener mode 0 and tapping the delete
                    // icon mode 1, both with this slot's position and bitmap.
                    circleImageView.setOnClickListener(new PreviewClickListener(this, position, bitmap, 0));
                    imageView3.setOnClickListener(new PreviewClickListener(this, position, bitmap, 1));
                    return;
                }
                // Empty slot: show the add hint, hide delete, clear the image and its background
                // (resource 0 removes it) and make the whole row a SelectionClickListener with
                // mode 3.
                linearLayout.setVisibility(0);
                imageView3.setVisibility(8);
                circleImageView.setImageBitmap(null);
                circleImageView.setBackgroundResource(0);
                frameLayout.setBackgroundResource(R.drawable.bg_multi_image_def);
                this.itemView.setOnClickListener(new SelectionClickListener(this, position, 3));
                return;
            case 3:
                RelativeLayout relativeLayout2 = (RelativeLayout) this.tertiaryView;
                ImageView imageView4 = (ImageView) this.secondaryView;
                ImageView imageView5 = (ImageView) this.contentView;
                MultiTypeAdapter2 multiTypeAdapter2 = (MultiTypeAdapter2) this.owner;
                Context context2 = multiTypeAdapter2.context;
                Sticker sticker2 = (Sticker) multiTypeAdapter2.getItem(position);
                KLog.d("当前资源类型：" + sticker2.getLocal());
                Object previewUrl2 = sticker2.getPreviewUrl();
                this.actionView = previewUrl2;
                KLog.d("当前图片路径：" + previewUrl2);
                if (sticker2.getLocal()) {
                    KLog.d("当前图片路径：" + sticker2.getLocalId());
                    Glide.with(context2).asBitmap().load(Integer.valueOf(sticker2.getLocalId())).into(imageView5);
                } else {
                    Glide.with(context2).asBitmap().load((String) this.actionView).into(imageView5);
                }
                // A row counts as selected only when selectedIds is non-null, position is below
                // getItemCount, the sticker and its identifier are non-null and the identifier is
                // in selectedIds; every other case is false.
                if ((List) multiTypeAdapter2.selectedIds != null && position < multiTypeAdapter2.getItemCount()) {
                    Sticker sticker3 = (Sticker) multiTypeAdapter2.getItem(position);
                    if (sticker3 != null && sticker3.getStickerIdentifier() != null) {
                        KLog.d("选中列表：" + (List) multiTypeAdapter2.selectedIds + "，当前判断的贴纸 ID：" + sticker3.getStickerIdentifier());
                        contains = ((List) multiTypeAdapter2.selectedIds).contains(sticker3.getStickerIdentifier());
                    } else {
                        contains = false;
                    }
                } else {
                    contains = false;
                }
                // As in type 1, position 0 is never highlighted, even when its identifier is
                // selected; the delete icon below likewise needs enabled and a non-zero position.
                if (contains && position != 0) {
                    relativeLayout2.setBackgroundResource(R.drawable.bg_sticker_5e59f7_list);
                } else {
                    relativeLayout2.setBackgroundResource(R.drawable.bg_sticker_list);
                }
                if (multiTypeAdapter2.enabled && position != 0) {
                    imageView4.setVisibility(0);
                } else {
                    imageView4.setVisibility(8);
                }
                // StickerClickListener's two overloads are told apart by argument order: (sticker,
                // position) serves the delete icon, (position, sticker) the image.
                imageView4.setOnClickListener(new StickerClickListener(this, sticker2, position));
                imageView5.setOnClickListener(new StickerClickListener(this, position, sticker2));
                imageView5.setOnLongClickListener(new SelectLongClickListener(this, 1));
                return;
            // viewType 4 library row: selectedIds is used here without a null check, so it must be
            // non-null, and previewUrl must be a String because there is no local-resource path.
            default:
                ImageView imageView6 = (ImageView) this.secondaryView;
                CheckBox checkBox = (CheckBox) this.tertiaryView;
                MultiTypeAdapter2 multiTypeAdapter22 = (MultiTypeAdapter2) this.owner;
                List selectedIds = (List) multiTypeAdapter22.selectedIds;
                Sticker sticker4 = (Sticker) multiTypeAdapter22.getItem(position);
                Object previewUrl3 = sticker4.getPreviewUrl();
                this.actionView = previewUrl3;
                Glide.with(multiTypeAdapter22.context).asBitmap().load((String) previewUrl3).into((ImageView) this.contentView);
                // enabled puts the row in selection mode: the check box replaces the star icon,
                // and the reverse when disabled.
                if (multiTypeAdapter22.enabled) {
                    checkBox.setVisibility(0);
                    imageView6.setVisibility(8);
                } else {
                    checkBox.setVisibility(8);
                    imageView6.setVisibility(0);
                }
                KLog.d("当前贴纸是否被收藏：" + sticker4.getCollect());
                int starRes;
                // Collected stickers show the star5 drawable and all others star4, loaded through
                // Glide by resource ID.
                if (sticker4.getCollect()) {
                    starRes = R.drawable.star5;
                } else {
                    starRes = R.drawable.star4;
                }
                Glide.with(multiTypeAdapter22.context).asBitmap().load(Integer.valueOf(starRes)).into(imageView6);
                this.contentView.setOnClickListener(new ActionClickListener(this, sticker4, 12));
                KLog.d("当前资源是否被选中：" + selectedIds.contains(sticker4.getStickerIdentifier()) + "当前资源id：" + sticker4.getStickerIdentifier());
                // The check state is rebuilt from selectedIds on each bind, so a recycled row
                // never keeps the previous item's check.
                checkBox.setChecked(selectedIds.contains(sticker4.getStickerIdentifier()));
                return;
        }
    }
}
