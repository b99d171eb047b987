/*
 * Loads cover stickers stored as JSON under the MMKV key coverSaveData, puts a local add-entry at
 * the front, and shows them through CoverAdapter2 in a bubble popup drawn with no arrow. The
 * caller must set selectedPosition before the popup is created, because onCreate copies it into
 * the adapter once. Later calls to setSelectedPosition change only the popup's field, not the
 * adapter's highlight.
 */
package com.example.nn20.xpopup;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoverAdapter2;

import com.example.nn20.model.Sticker;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class CoverAttachPopup extends BubbleAttachPopupView {

    public OnStartListener startListener;
    /**
     * Index handed to the adapter during onCreate; 0 unless setSelectedPosition was called first.
     */
    public int selectedPosition;
    public boolean dialogShown = false;

    public CoverAttachPopup(Context context) {
        super(context);
    }


    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_stiker_select_list;
    }

    public void setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
    }

    public void setShowDialog(boolean showDialog) {
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        setBubbleBgColor(getResources().getColor(R.color.color_F5F5F5));
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 14));
        setBubbleShadowColor(getResources().getColor(R.color.color_7D7D7D));
        // Zero width, height and radius leave the bubble with no visible arrow, unlike the other
        // attach popups, which use 8dp by 7dp.
        setArrowWidth(XPopupUtils.dp2px(getContext(), 0));
        setArrowHeight(XPopupUtils.dp2px(getContext(), 0));
        setArrowRadius(XPopupUtils.dp2px(getContext(), 0));
        RecyclerView rcv = findViewById(R.id.rcv_sticker);
        CoverAdapter2 adapter = new CoverAdapter2(getContext());
        adapter.enabled = false;
        adapter.setItemListener(new androidx.camera.core.impl.d_2(this, 17));
        adapter.enabled = false;
        adapter.notifyDataSetChanged();

        androidx.camera.camera2.interop.d_2 callbackTask = new androidx.camera.camera2.interop.d_2(this, adapter, 16);

        // the item click listener may be set only before the adapter is attached to a list
        if (adapter.recyclerView != null) {
            throw new IllegalStateException("are you ok?");
        }
        adapter.setOnItemClickListener(callbackTask);

        String data = MMKVUtils.getString("coverSaveData", "");
        List<Sticker> stickers = GsonUtils.fromJsonList(Sticker.class, data);

        // A null parse result is swapped for an empty list so the isEmpty check and the insert
        // below can run without a null check.
        if (stickers == null) {
            stickers = new ArrayList<>();
        }

        adapter.http = new androidx.camera.camera2.interop.d_2(stickers, adapter, 17);

        rcv.setAdapter(adapter);
        // Copied once here; changing the popup's field after creation does not update the adapter.
        adapter.selectedPosition = selectedPosition;

        // Separate one-item list holding only the add-entry, used when nothing was stored.
        List<Sticker> stickerList = new ArrayList<>();
        Sticker addSticker = new Sticker();
        addSticker.setLocal(true);
        addSticker.setLocalIdToAddIcon();
        stickerList.add(addSticker);

        // Example: two stored stickers become three rows, with the add-entry first and then the
        // two in stored order; with none stored, only the add-entry row is shown.
        if (stickers.isEmpty()) {
            KLog.debug("空数据加载");
            adapter.setData(stickerList);
        } else {
            KLog.debug("存储数据加载");
            // Inserting at index 0 shifts every stored sticker down one, so the add-entry is
            // always the first row.
            stickers.add(0, addSticker);
            adapter.setData(stickers);
        }
    }

    public interface OnStartListener {
        void onStart();
    }

}
