/*
 * onItemClick splits on position. Row 0 is the add row; every other row goes to the adapter in k
 * as the selection. For row 0, the popup in j supplies the context: while the Wi-Fi transfer link
 * is up a prompt is shown instead. Otherwise the library opens for a result from the current
 * activity, the popup's start listener is told and the popup closes. kind is never read, so the
 * casts expect the objects of kind 16.
 */
package androidx.camera.camera2.interop;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoverAdapter2;
import app.listener.ItemClickListener;
import app.sticker.ActivityHelper;

import com.example.nn20.activity.FilmCoatingLibraryActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.wifitransfer.manager.ActivityHolder;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.guangshen.beambox.R;

/**
 * The cover popup's list state and row listener, by kind. 16 (popup, adapter): the first row
 * ("add") opens the film-coating library, as the sticker popup's add row opens the sticker
 * library; any other tapped row becomes the chosen cover. 17 (stored covers, adapter): the covers
 * shown, kept with their adapter so that a delete can update both (j the list, k the adapter).
 */
public final class d_2 implements ItemClickListener {
    public final Object j;
    public final Object k;
    public final int kind;

    public d_2(Object owner, Object adapter, int kind) {
        this.j = owner;
        this.k = adapter;
        this.kind = kind;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        // Any row but the first is a cover, and its position is passed unchanged, so position 3
        // calls selectItem(3) with no popup work.
        if (position != 0) {
            ((CoverAdapter2) k).selectItem(position);
            return;
        }
        CoverAttachPopup popup = (CoverAttachPopup) j;
        Context context = popup.getContext();
        // While the Wi-Fi transfer link is up, a prompt is shown and the library is not opened.
        if (WifiTransferManager.getInstance().isWifiConnected()) {
            AppBaseUtils.showCustomPopup2(context, context.getString(R.string.home_string_39), context.getString(R.string.common_confirm), R.mipmap.icon_set_network, new ActivityHelper(25, false));
            return;
        }
        // The covers picked there are saved (coverSaveData), which the screen reads again on its return.
        ActivityHolder.getInstance().currentActivity.startActivityForResult(new Intent(context, FilmCoatingLibraryActivity.class), 200);
        // The start listener is optional; without one the popup simply closes.
        if (popup.startListener != null) {
            popup.startListener.onStart();
        }
        popup.dismiss();
    }
}
