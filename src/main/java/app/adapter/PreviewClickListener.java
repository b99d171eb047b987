/*
 * Handles a tap on one thumbnail of the multi-image grid and drives the MultiImageCarouselActivity
 * that the adapter's callback objects point to. Action 0 selects the image: it saves the old
 * image's sticker state, stores the new position, shows the tapped bitmap, resets the sticker and
 * cover selection, and switches the activity to that image's cache entry. Every other action
 * deletes the image: the bitmap leaves the adapter, matching entries leave localImageUris and
 * selectDataList, and then the selection and the preview are repaired. Both paths read and write
 * the activity's selectedImagePosition, which means -1 for no selection and otherwise a grid
 * index.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

import app.callbacks.CallbackDispatcher;
import app.callback2.MultiTypeHolder;

public final class PreviewClickListener implements View.OnClickListener {
    /**
     * Holder whose owner must be a MultiImageAdapter; both branches cast it.
     */
    public final MultiTypeHolder holder;
    /**
     * Grid index captured when the listener was created.
     */
    public final int position;
    public final Bitmap bitmap;
    /**
     * 0 selects the image; any other value deletes it.
     */
    public final int action;

    public PreviewClickListener(MultiTypeHolder holder, int position, Bitmap bitmap, int action) {
        this.action = action;
        this.holder = holder;
        this.position = position;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                MultiImageAdapter adapter = (MultiImageAdapter) holder.owner;
                // With no deviceManager set the tap does nothing. Its target is cast to the
                // carousel activity, so it must point there.
                if (adapter.deviceManager != null) {
                    // Moving the grid highlight first refreshes only the old and new cells.
                    adapter.setSelectedIndex(position);
                    KLog.debug("当前点击图片的下标：" + position);
                    MultiImageCarouselActivity activity =
                        (MultiImageCarouselActivity) adapter.deviceManager.target;
                    // 1. 保存当前预览图片的贴纸数据
                    if (activity.selectedImagePosition >= 0) {
                        // This runs before selectedImagePosition is overwritten, because the state
                        // is saved under the old index; -1 means nothing was selected.
                        activity.saveStickerState(activity.selectedImagePosition);
                    }
                    // 2. 更新选中位置
                    activity.selectedImagePosition = position;
                    // 3. 更新预览图（用被点击图片的 Bitmap）
                    activity.previewBitmap(bitmap);
                    // 4. 加载该图片的贴纸状态
                    activity.clearStickerSelection();      // 清除贴纸列表的选中状态
                    // 5. 清空覆膜选择状态并刷新适配器
                    activity.coverSelectedIndex = -1;
                    // -1 and an empty id together mean no cover. The cover adapter's own selection
                    // is also reset when that adapter exists.
                    activity.selectedCoverId = "";
                    activity.clearCoverSelection();
                    if (activity.coverAdapter != null) {
                        activity.coverAdapter.selectedPosition = -1;
                    }
                    // 6. 切换到该图片的缓存项
                    activity.switchToImage(position);
                }
            }
            default -> {
                // Deletion reads dispatcher, not deviceManager; if dispatcher is null the tap does
                // nothing.
                CallbackDispatcher callback = ((MultiImageAdapter) holder.owner).dispatcher;
                if (callback != null) {
                    // 获取 MultiImageCarouselActivity 实例，以便操作内部数据集
                    MultiImageCarouselActivity activity =
                        (MultiImageCarouselActivity) callback.target;
                    ArrayList localImageUris = activity.localImageUris;
                    // The adapter entry is removed by this bitmap object, while the two lists
                    // below are trimmed by index.
                    Bitmap bitmapToRemove = bitmap; // 保存要删除的 Bitmap
                    // Any exception in the steps below is logged and a retry toast is shown;
                    // changes made before the failure are not undone.
                    try {
                        // 1. 查找要删除的数据实体索引 (position) 是否有效
                        if (position >= 0 && position < activity.imageAdapter.getDataCount()) {
                            // A valid position lies inside the data count before removal; for
                            // example, with three images, positions 0 to 2 take this branch and 3
                            // does not.
                            KLog.debug("准备删除位置: " + position + ", 当前数据大小: " +
                                activity.imageAdapter.getDataCount());
                            // 2. 从数据集中移除
                            activity.imageAdapter.removeItem(bitmapToRemove);
                            KLog.debug("删除成功，剩余项目数: " + activity.imageAdapter.getDataCount());
                            // --- 同步删除 localImageUris 和 selectDataList ---
                            // 3.1 删除本地 Uri (如果存在)
                            if (!localImageUris.isEmpty() && position < localImageUris.size()) {
                                // Each list loses an entry only if it is long enough to hold one
                                // at this index, so shorter lists stay unchanged.
                                localImageUris.remove(position);
                                KLog.debug("删除后剩余图片路径：" + localImageUris);
                            }
                            // 3.2 删除 selectDataList (如果存在)
                            if (!activity.selectDataList.isEmpty() &&
                                position < activity.selectDataList.size()) {
                                activity.selectDataList.remove(position);
                                KLog.debug("删除后 selectDataList 剩余数量：" +
                                    activity.selectDataList.size());
                            }
                            Log.d("MultiImageCarousel", "已清除位置 " + position + " 的贴纸/覆膜数据");
                            // 5. 切换预览图
                            // 检查刚才删除的图片是否就是当前正在预览的图片
                            if (activity.selectedImagePosition == position) {
                                // Deleting the previewed image clears all stickers and the
                                // selected sticker, hides and empties the coating layer, and
                                // leaves no selection.
                                Log.d("MultiImageCarousel", "✅ 删除的是当前预览的图片（位置 " +
                                    position + "），清除 StickerView");
                                if (activity.stickerView != null) {
                                    // 清空所有控件
                                    // 贴纸
                                    activity.stickerView.stickers.clear();
                                    //当前选中
                                    activity.stickerView.selectedSticker = null;
                                    //当前选中贴纸的索引，-1表示无贴纸
                                    activity.stickerView.selectedIndex = -1;
                                    // 请求重绘
                                    activity.stickerView.invalidate();
                                }
                                //覆膜
                                if (activity.filmCoatingLayer != null) {
                                    activity.filmCoatingLayer.setVisibility(View.GONE);
                                    activity.filmCoatingLayer.setImageDrawable(null);
                                }
                                // 重置当前选中位置
                                activity.selectedImagePosition = -1;
                            } else if (activity.selectedImagePosition > position) {
                                // A deletion before the selection shifts it down by one; for
                                // example, with image 3 selected and image 1 deleted, the
                                // selection becomes 2, and the carousel index and grid highlight
                                // take the same value. A selection before the deleted index is
                                // left alone.
                                activity.selectedImagePosition--;
                                activity.currentCarouselIndex = activity.selectedImagePosition;
                                activity.imageAdapter.selectedIndex = activity.selectedImagePosition;
                            }
                            // 6. 如果列表不为空，选择新的第一个有效图片进行预览
                            if (activity.imageAdapter.getDataCount() != 0) {
                                // This stays null unless the selection has to move, so the preview
                                // is replaced only on a switch.
                                Bitmap newFirstBitmap = null;
                                // 在前 8 个位置中查找第一张非空图片
                                for (int i = 0; i < 8; i++) {
                                    // The scan covers indices 0 to 7 and stops at the first
                                    // non-null bitmap.
                                    Bitmap data = (Bitmap) activity.imageAdapter.getItem(i);
                                    if (data != null) {
                                        // 找到非空图片

                                        /// 只有当 selectedImagePosition 无效时才切换
                                        boolean needSwitch = activity.selectedImagePosition < 0 ||
                                            activity.selectedImagePosition >=
                                                activity.imageAdapter.getDataCount() ||
                                            activity.imageAdapter.getItem(activity.selectedImagePosition) ==
                                                null;

                                        // A switch happens only when the selection is -1, past the
                                        // end, or on a null cell. For example, after the previewed
                                        // image is deleted the selection is -1, so the first
                                        // non-null cell becomes selected.
                                        if (needSwitch) {
                                            newFirstBitmap = data;
                                            int firstDataPosition = i; // 新的第一张图的索引
                                            // 1. 更新 Activity 状态
                                            activity.selectedImagePosition = firstDataPosition;
                                            // 2. 清除旧贴纸 UI和选中状态
                                            if (activity.stickerAdapter != null) {
                                                activity.clearStickerSelection(); // 调用 Activity 的清除方法
                                            }
                                            // 3. 切换缓存
                                            activity.switchToImage(firstDataPosition);
                                            Log.d("MultiImageCarousel", "✅ 删除后切换预览到第一张非空" +
                                                "图片（网格位置 " + i + "）");
                                        }
                                        // The loop ends at the first non-null bitmap whether or
                                        // not a switch happened.
                                        break; // 找到后退出循环
                                    }
                                }
                                // 设置新的预览图
                                if (newFirstBitmap != null) {
                                    activity.previewBitmap(newFirstBitmap);
                                }
                            } // 结束 if (activity.imageAdapter.getDataCount() != 0)
                            else {
                                // 数据集为空，显示上传提示
                                activity.uploadHintLayout.setVisibility(View.VISIBLE);
                                // An empty grid shows the upload hint, clears the preview and
                                // leaves no selection.
                                activity.previewImage.setImageBitmap(null);
                                activity.selectedImagePosition = -1;
                                Log.d("MultiImageCarousel", "网格已空，显示上传提示");
                            }
                        } else {
                            // position 无效，仍尝试删除数据
                            activity.imageAdapter.removeItem(bitmapToRemove);
                            // When the index is out of range, the bitmap is still removed by
                            // object and each list loses its last entry instead; for example, a
                            // list of three drops index 2.
                            KLog.debug("删除成功，剩余项目数: " + activity.imageAdapter.getDataCount());
                            //  删除前 列表是否为空
                            KLog.debug("删除前剩余图片路径是否为空：" + localImageUris.isEmpty());
                            // 1.0 删除 Uri 路径列表 (localImageUris)
                            if (!localImageUris.isEmpty()) {
                                // 移除最后一个路径
                                localImageUris.remove(localImageUris.size() - 1 < 0 ? 0 :
                                    localImageUris.size() - 1);
                                KLog.debug("删除后剩余图片路径：" + localImageUris);
                            }
                            // 1.1 删除 selectDataList
                            if (!activity.selectDataList.isEmpty()) {
                                int indexToRemove = activity.selectDataList.size() - 1 < 0 ? 0 :
                                    activity.selectDataList.size() - 1;
                                activity.selectDataList.remove(indexToRemove);
                                KLog.debug("删除后剩余图片路径：" + activity.selectDataList.size());
                            }
                            // 检查是否需要显示上传提示
                            if (activity.imageAdapter.getDataCount() == 0) {
                                // Only the empty-grid case is handled here; otherwise the
                                // selection and preview are left as they were.
                                activity.uploadHintLayout.setVisibility(View.VISIBLE);
                                activity.previewImage.setImageBitmap(null);
                                activity.selectedImagePosition = -1;
                            }
                            KLog.error("无效的删除位置: " + position + ", 数据集大小: " +
                                activity.imageAdapter.getDataCount());
                        }
                    } catch (Exception e) {
                        KLog.log(5, "删除文件异常：" + e, new Object[]{e});
                        Toaster.show("删除失败，请重试");
                    }
                }
            }
        }
    }
}
