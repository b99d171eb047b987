/*
 * Arrowless bubble popup that lists stickers saved as JSON under the MMKV key stickerSaveData,
 * with a local add-entry in front, through MultiTypeAdapter2. It follows the same steps as
 * CoverAttachPopup but takes a list of selected ids instead of one index. The caller passes that
 * list to setSelectedPosition before creation, and onCreate hands it to the adapter once. The
 * popup, the loaded list and the adapter are bundled in a StikerAttachState kept in the adapter's
 * popup field.
 */
package com.example.nn20.xpopup;

import dispatch.CallbackTask;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter2;

import com.example.nn20.model.Sticker;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.InsetListener;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class StikerAttachPopup extends BubbleAttachPopupView {
    public static final int l = 0;

    public OnStartListener startListener;
    /**
     * Raw List holding the String ids given to setSelectedPosition; it is null until that method
     * is called.
     */
    public List selectedPositions;
    public boolean dialogShown = false;

    public StikerAttachPopup(Context context) {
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

    public void setSelectedPosition(List<String> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        setBubbleBgColor(getResources().getColor(R.color.color_F5F5F5));
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 14));
        setBubbleShadowColor(getResources().getColor(R.color.color_7D7D7D));
        // Zero arrow sizes draw the bubble with no arrow, as in CoverAttachPopup.
        setArrowWidth(XPopupUtils.dp2px(getContext(), 0));
        setArrowHeight(XPopupUtils.dp2px(getContext(), 0));
        setArrowRadius(XPopupUtils.dp2px(getContext(), 0));
        RecyclerView rcv = findViewById(R.id.rcv_sticker);
        MultiTypeAdapter2 adapter = new MultiTypeAdapter2(getContext(), 1);
        new ArrayList<>();

        adapter.enabled = false;
        adapter.setItemListener(new InsetListener(3));
        adapter.enabled = false;
        adapter.notifyDataSetChanged();

        CallbackTask callbackTask = new CallbackTask(this, adapter, 11);

        // the item click listener may be set only before the adapter is attached to a list
        if (adapter.recyclerView != null) {
            throw new IllegalStateException("are you ok?");
        }
        adapter.setOnItemClickListener(callbackTask);

        String data = MMKVUtils.getString("stickerSaveData", "");
        List<Sticker> stickers = GsonUtils.fromJsonList(Sticker.class, data);

        // A null parse result becomes an empty list so the size check and the insert below can
        // run.
        if (stickers == null) {
            stickers = new ArrayList<>();
        }

        // The state object stores the same stickers list, so when stored data exists it also sees
        // the add-entry inserted at index 0 below.
        adapter.popup = new StikerAttachState(this, stickers, adapter);

        rcv.setAdapter(adapter);
        // Assigns the caller's list object itself, so later changes to that list show through
        // adapter.selectedIds.
        adapter.selectedIds = selectedPositions;

        List<Sticker> stickerList = new ArrayList<>();
        Sticker addSticker = new Sticker();
        addSticker.setLocal(true);
        addSticker.setLocalIdToAddIcon();
        stickerList.add(addSticker);

        // Example: three stored stickers give four rows with the add-entry first; none stored
        // gives just the add-entry row.
        if (stickers.size() > 0) {
            KLog.debug("存储数据加载");
            stickers.add(0, addSticker);
            adapter.setData(stickers);
        } else {
            KLog.debug("空数据加载");
            adapter.setData(stickerList);
        }
    }

    public interface OnStartListener {
        void onStart();
    }

}
