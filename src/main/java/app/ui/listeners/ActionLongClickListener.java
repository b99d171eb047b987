/*
 * Dispatches a long press on a list item by action code. 0 hands it to StickerItemHandler, and any
 * other value opens a delete confirmation for a moments post.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback2.DeleteMomentsListener;
import app.callback2.MomentsAdapter2;

import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

/**
 * 按 action 分发的列表条目长按监听器。
 */
public final class ActionLongClickListener implements View.OnLongClickListener {

    /**
     * Cast according to action: StickerItemHandler for 0, MomentsAdapter2 for every other value.
     */
    public final RecyclerView.Adapter owner;
    public final Object data;
    public final int action;

    public ActionLongClickListener(RecyclerView.Adapter owner, Object data, int action) {
        this.action = action;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (action) {
            // The handler's return value becomes the result of the long press.
            case 0x00: return StickerItemHandler.handleLongClick((StickerItemHandler) owner, (StickerItem) data, v);
            default: {
                MomentsAdapter2 adapter = (MomentsAdapter2) owner;
                OthersInfoDetailResponse.DataDTO.RecordsDTO records = (OthersInfoDetailResponse.DataDTO.RecordsDTO) data;
                KLog.log("长按图片");
                Context context = adapter.activity;
                // Shows the common delete prompt with 0 as the third argument;
                // DeleteMomentsListener gets the adapter and the record to act on when the user
                // confirms.
                AppBaseUtils.showCustomPopup(context,
                        context.getString(R.string.common_delete_tips),
                        0,
                        new DeleteMomentsListener(adapter, records));
                // Returning false reports the long press as not consumed, even though the popup is
                // shown.
                return false;
            }
        }
    }
}
