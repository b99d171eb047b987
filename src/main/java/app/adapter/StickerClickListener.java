/*
 * Handles taps in the sticker strip of the popup whose StikerAttachState sits in
 * MultiTypeAdapter2.popup. The (holder, sticker, position) constructor deletes a sticker. The
 * (holder, position, sticker) constructor toggles selection, or opens the sticker library when the
 * position is 0. Both paths reach the adapter through the holder's owner field, keep its
 * selectedIds in step, and post StickerDeleteEvent with position - 1, since position 0 is the add
 * tile rather than a sticker.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.callback2.MultiTypeHolder;
import app.eventbus.EventBusHolder;
import app.filter.StickerIdFilter;
import app.sticker.ActivityHelper;
import com.example.nn20.activity.StickerLibraryActivity2;
import com.example.nn20.eventbus.StickerDeleteEvent;
import com.example.wifitransfer.manager.ActivityHolder;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.example.nn20.xpopup.StikerAttachState;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

public final class StickerClickListener implements View.OnClickListener {
    public final MultiTypeHolder adapter;
    public final Sticker sticker;
    public final int position;
    public final int type;  // 0: 删除贴纸, 1: 选择或添加贴纸

    public StickerClickListener(MultiTypeHolder multiTypeHolder, Sticker sticker, int i) {
        this.type = 0;
        this.adapter = multiTypeHolder;
        this.sticker = sticker;
        this.position = i;
    }

    public StickerClickListener(MultiTypeHolder multiTypeHolder, int i, Sticker sticker) {
        this.type = 1;
        this.adapter = multiTypeHolder;
        this.position = i;
        this.sticker = sticker;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // 删除当前点击的贴纸
                MultiTypeAdapter2 multiTypeAdapter = (MultiTypeAdapter2) adapter.owner;
                StikerAttachState stikerAttachState = (StikerAttachState) multiTypeAdapter.popup;
                // Nothing happens unless the adapter has its popup state, and the selected-id
                // cleanup below runs only in that case too.
                if (stikerAttachState != null) {
                    Sticker targetSticker = sticker;
                    
                    KLog.d("点击删除，要删除的贴纸ID：" + targetSticker.getStickerIdentifier());
                    // 同步从已选择集合中移除
                    String stickerId = targetSticker.getStickerIdentifier();
                    if (multiTypeAdapter.selectedIds != null && stickerId != null) {
                        ((List) multiTypeAdapter.selectedIds).remove(stickerId);
                    }
                    String deleteId = targetSticker.getStickerIdentifier();
                    String previewUrl = targetSticker.getPreviewUrl();
                    // Tapping the sticker at position 3 gives index 2, its place among the real
                    // stickers once the add tile is left out.
                    int index = position - 1;
                    List stickerList = stikerAttachState.stickers;
                    if (!deleteId.isEmpty()) {
                        int sizeBefore = stickerList.size();
                        KLog.d("删除开始，删除前数量：" + sizeBefore);
                        // Removes, in place from the popup's shared list, the entries
                        // StickerIdFilter matches for this id; the popup's adapter is then handed
                        // that same list.
                        stickerList.removeIf(new StickerIdFilter(deleteId, 1));
                        // 保存时去掉第一项
                        ArrayList saveList = new ArrayList<>(stickerList);
                        if (!saveList.isEmpty()) {
                            saveList.remove(0);
                        }
                        MMKVUtils.putString("stickerSaveData", new Gson().toJson(saveList));
                        stikerAttachState.adapter.setData(stickerList);
                        EventBusHolder.getInstance().post(new StickerDeleteEvent(deleteId, previewUrl, index));
                        KLog.d("删除完成，删除前数量：" + sizeBefore + "，删除后数量：" + stickerList.size());
                    } else {
                        Toaster.show("没有选择要删除的贴纸");
                    }
                }
                break;
            }
            default: {
                // 处理贴纸选择逻辑
                MultiTypeAdapter2 multiTypeAdapter = (MultiTypeAdapter2) adapter.owner;
                int i = position;
                // Any other position toggles membership: with selectedIds [a], tapping a empties
                // it and tapping b gives [a, b]. The list is created on first use if the adapter
                // has none.
                if (i != 0) {
                    String stickerId = sticker.getStickerIdentifier();
                    if (multiTypeAdapter.selectedIds == null) {
                        multiTypeAdapter.selectedIds = new ArrayList<String>();
                    }
                    if (((List) multiTypeAdapter.selectedIds).contains(stickerId)) {
                        ((List) multiTypeAdapter.selectedIds).remove(stickerId);
                    } else {
                        ((List) multiTypeAdapter.selectedIds).add(stickerId);
                    }
                    StikerAttachState stikerAttachState = (StikerAttachState) multiTypeAdapter.popup;
                    if (stikerAttachState != null) {
                        // Posted only when a popup is present, after the toggle, with the same
                        // position - 1 index as the delete path.
                        EventBusHolder.getInstance().post(new StickerDeleteEvent(stickerId, position - 1));
                    }
                     // Only this row is rebound, so its selection state is redrawn.
                     multiTypeAdapter.notifyItemChanged(i);
                } else {
                    StikerAttachState stikerAttachState = (StikerAttachState) multiTypeAdapter.popup;
                    if (stikerAttachState != null) {
                        StikerAttachPopup activityHelper = stikerAttachState.popup;

                        KLog.d("点击内容：添加,需要调整素材页面");
                        boolean wifiConnected = WifiTransferManager.getInstance().isWifiConnected();
                        androidx.recyclerview.widget.AppHelpers.logFlag("当前wifi连接状态：", wifiConnected);
                        // While WifiTransferManager reports a connection, a custom popup with
                        // home_string_39 is shown instead, the library is not opened, and the
                        // attach popup stays open.
                        if (wifiConnected) {
                            AppBaseUtils.showCustomPopup2(activityHelper.getContext(), activityHelper.getContext().getString(R.string.home_string_39), activityHelper.getContext().getString(R.string.common_confirm), R.mipmap.icon_set_network, new ActivityHelper(25,false));
                            return;
                        }
                        Intent intent = new Intent(activityHelper.getContext(), StickerLibraryActivity2.class);
                        // The activity that ActivityHolder reports as current starts the library,
                        // so the result with request code 100 reaches that activity's
                        // onActivityResult.
                        ActivityHolder.getInstance().currentActivity.startActivityForResult(intent, 100);
                        StikerAttachPopup.OnStartListener onStartListener = activityHelper.startListener;
                        if (onStartListener != null) {
                            onStartListener.onStart();
                        }
                        activityHelper.dismiss();
                        return;
                    }
                }
                break;
            }
        }
    }
}
