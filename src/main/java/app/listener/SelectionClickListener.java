/*
 * Handles taps on list and picker items. kind picks one of six behaviours, target is cast to the
 * matching holder type, and position is the item index, except in kind 0 where it is a color
 * value. Kind 0 sets a text or background color on the danmaku upload screen and redraws it. Kinds
 * 1 and 4 toggle a checkbox in selection mode or otherwise open the artwork detail page. Kind 2
 * hands the item to the image adapter's callback, kind 3 switches the carousel image, and any
 * other kind applies a style picked in a bubble popup to the publish screen. A target of the wrong
 * class makes the cast throw.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.impl.d_2;

import app.picker.ActivityHolder;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CustomBubbleAttachPopup;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.ErrorLogger;
import app.callback2.PublishResultHandler;
import app.adapter.AdapterHolder;
import app.adapter.CameraListAdapter;
import app.adapter.ImageSelectAdapter;
import app.adapter.ItemSelectionState;
import app.adapter.ItemViewHolder;
import app.adapter.MultiImageAdapter;
import app.adapter.PublishAdapter;
import app.adapter.PublishHolder;
import app.adapter.PublishItemHolder;
import app.callback2.MultiTypeHolder;
import app.collect.ArtworkItemClickListener;
import app.collect.CollectFragment;
import app.collect.PostItemClickListener;
import app.collect.PostListFragment;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this holds a color, not an index.
     */
    public final int position;

    public SelectionClickListener(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int pos = this.kind;
        int position = this.position;
        Object target = this.target;
        switch (pos) {
            case 0:
                ActivityHolder holder = (ActivityHolder) target;
                DanmakuUploadActivity activity = (DanmakuUploadActivity) holder.activity;
                // The holder's flag decides which of the two colors the tap sets. Both refresh
                // calls follow so the rows and the preview show the new choice.
                if (holder.selectingBackground) {
                    activity.selectedBackgroundColor = position;
                } else {
                    activity.selectedTextColor = position;
                }
                activity.refreshColorRows();
                activity.updatePreviewAndLabels();
                return;
            case 1:
                PublishItemHolder publishItemHolder = (PublishItemHolder) target;
                ImageView imageView = publishItemHolder.checkIcon;
                ItemSelectionState q = publishItemHolder.adapter;
                boolean selectMode = q.selectMode;
                ArrayList selectedPositions = q.selectedPositions;
                KLog.a("是否选择状态：" + selectMode);
                if (selectMode) {
                    // The flag is read before it flips. An unchecked item becomes checked and its
                    // position is added once; a checked item is unchecked and its position
                    // removed.
                    boolean checked = publishItemHolder.checked;
                    publishItemHolder.checked = !checked;
                    if (!checked) {
                        imageView.setImageResource(R.mipmap.icon_checkbox_checked2);
                        if (!selectedPositions.contains(position)) {
                            selectedPositions.add(position);
                        }
                    } else {
                        imageView.setImageResource(R.mipmap.icon_checkbox_unchecked2);
                        // The (Object) cast makes ArrayList remove the Integer value, not the
                        // element at that index. Without it, position 3 would delete the fourth
                        // entry instead.
                        selectedPositions.remove((Object) position);
                    }
                } else {
                    // Outside selection mode a tap opens the collected artwork's detail page,
                    // looked up by position in the fragment's adapter. With no listener set,
                    // nothing happens.
                    ArtworkItemClickListener listener = q.clickListener;
                    if (listener != null) {
                        CollectFragment collectFragment = listener.fragment;
                        CollectListResponse.DataDTO.RecordsDTO item = (CollectListResponse.DataDTO.RecordsDTO) collectFragment.adapter.getItem(position);
                        // Kinds 1 and 4 differ in holder and record types, in how the user id is
                        // read, and in this flag: 1 here, 2 there.
                        ArtworkDetailActivity.start(collectFragment.requireContext(), "", item.getUserInfo().getUserId(), item.getPostId(), 1, false);
                    }
                }
                return;
            case 2:
                AdapterHolder holder2 = (AdapterHolder) target;
                ImageSelectAdapter imageSelectAdapter = holder2.adapter;
                d_2 clickHandler = imageSelectAdapter.callback;
                // With no callback the tap is ignored. Otherwise the callback receives the
                // position and the item cast to String.
                if (clickHandler != null) {
                    clickHandler.e(position, (String) imageSelectAdapter.getItem(position));
                    return;
                }
                return;
            case 3:
                MultiImageAdapter handler = (MultiImageAdapter) ((MultiTypeHolder) target).adapter;
                // As a tap on a filled slot (PreviewClickListener 0): the adapter's device manager
                // holds the carousel screen.
                if (handler.deviceManager != null) {
                    // The adapter's selection is updated first. The activity then saves the old
                    // slot's stickers before selectedImagePosition moves, so the save uses the
                    // previous index.
                    handler.setSelectedIndex(position);
                    MultiImageCarouselActivity mulMultiImageCarouselActivity = (MultiImageCarouselActivity) handler.deviceManager.target;
                    // The previous slot's stickers are kept only when a previous slot exists (it is
                    // at least 0).
                    if (mulMultiImageCarouselActivity.selectedImagePosition >= 0) {
                        mulMultiImageCarouselActivity.saveStickerState(mulMultiImageCarouselActivity.selectedImagePosition);
                    }
                    mulMultiImageCarouselActivity.selectedImagePosition = position;
                    mulMultiImageCarouselActivity.switchToImage(position);
                    return;
                }
                return;
            case 4:
                PublishHolder publishHolder = (PublishHolder) target;
                ImageView imageView2 = publishHolder.checkIcon;
                PublishAdapter publishAdapter = publishHolder.adapter;
                boolean selectMode2 = publishAdapter.selectionMode;
                ArrayList selectedPositions2 = publishAdapter.selectedPositions;
                KLog.a("是否选择状态：" + selectMode2);
                if (selectMode2) {
                    boolean checked2 = publishHolder.selected;
                    publishHolder.selected = !checked2;
                    // Same toggle as kind 1, applied to PublishHolder.selected and the adapter's
                    // list, with the same (Object) cast for value removal.
                    if (!checked2) {
                        imageView2.setImageResource(R.mipmap.icon_checkbox_checked2);
                        if (!selectedPositions2.contains(position)) {
                            selectedPositions2.add(position);
                        }
                    } else {
                        imageView2.setImageResource(R.mipmap.icon_checkbox_unchecked2);
                        selectedPositions2.remove((Object) position);
                    }
                } else {
                    PostItemClickListener listener2 = publishAdapter.clickListener;
                    if (listener2 != null) {
                        PostListFragment postListFragment = listener2.fragment;
                        // The lookup is by position in the post list fragment's adapter.
                        OthersInfoDetailResponse.DataDTO.RecordsDTO item2 = (OthersInfoDetailResponse.DataDTO.RecordsDTO) postListFragment.adapter.getItem(position);
                        ArtworkDetailActivity.start(postListFragment.requireContext(), "", item2.getUserId(), item2.getPostId(), 2, false);
                    }
                }
                return;
            default:
                CameraListAdapter adapter = (CameraListAdapter) ((ItemViewHolder) target).adapter;
                d_2 clickHandler2 = adapter.cameraConfig;
                // Without a config on the adapter the tap does nothing and the popup stays open.
                if (clickHandler2 != null) {
                    String item3 = (String) adapter.getItem(position);
                    CustomBubbleAttachPopup popup = (CustomBubbleAttachPopup) clickHandler2.j;
                    KLog.a("点击内容：" + item3 + ", 位置：" + position);
                    CustomBubbleAttachPopup.OnStyleListener onStyleListener = popup.styleListener;
                    if (onStyleListener != null) {
                        // The style listener is cast to PublishResultHandler, so any other
                        // implementation fails here.
                        PublishActivity publishActivity = ((PublishResultHandler) onStyleListener).activity;
                        androidx.recyclerview.widget.AppHelpers.logText("返回的选择风格：", item3);
                        // The tapped text becomes both the title draft and the shown tag text.
                        publishActivity.titleDraft = item3;
                        ErrorLogger.appendAndLog(new StringBuilder("原始的选择标签：").append(publishActivity.titleDraft)
                                .append(" 标签编号："), publishActivity.descriptionDraft);
                        // Tag number mapping: indices 0 to 3 stay, 4 to 8 move up one, and 9
                        // becomes 4. The result is stored as position + 1, so taps at 0, 4, 8 and
                        // 9 give 1, 6, 10 and 5.
                        int i3 = position + 1;
                        if (i3 >= 5 && i3 < 10) {
                            position = i3;
                        } else if (position == 9) {
                            position = 4;
                        }
                        // This log runs before descriptionDraft is set, so it prints the previous
                        // number.
                        KLog.a("调整后的选择标签：" + publishActivity.titleDraft + " 标签编号：" + publishActivity.descriptionDraft);
                        publishActivity.descriptionDraft = String.valueOf(position + 1);
                        ErrorLogger.appendAndLog(new StringBuilder("最后的选择标签：").append(publishActivity.titleDraft)
                                .append(" 标签编号："), publishActivity.descriptionDraft);
                        publishActivity.selectedTagText.setText(item3);
                    }
                    // The popup closes whether or not a style listener was set.
                    popup.dismiss();
                    return;
                }
                return;
        }
    }
}
