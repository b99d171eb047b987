/*
 * Routes the multi-image carousel screen's callbacks back into MultiImageCarouselActivity:
 * activity results, popup start, prompt hiding, list clicks and permission results. The mode given
 * to the constructor chooses which branch each method runs. Camera and gallery images are queued
 * in pendingUploads and cropped one at a time through startCircleCrop. Each crop result decodes a
 * bitmap into imageAdapter and localImageUris, then starts the next crop; once the queue is done,
 * selectDataList is synced to the adapter. The screen holds at most 8 images, checked against
 * localImageUris before queueing and against the adapter count when adding. Cover clicks record
 * the chosen cover and draw it on filmCoatingLayer, either directly or after a Glide load.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseAdapter2;
import ble.BleCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import app.listener.ItemClickListener;

public final class MultiImageCarouselCallback implements ActivityResultCallback, BleCallback, StikerAttachPopup.OnStartListener, CoverAttachPopup.OnStartListener, OnPermissionCallback, ItemClickListener {

    /**
     * Every callback reads and writes this screen's public fields directly: popups, the upload
     * queue, adapters and cover state. hidePrompt is the one method that posts its work through
     * runOnUiThread.
     */
    public final MultiImageCarouselActivity activity;

    /**
     * Fixed at construction, and every method switches on it. A value a method does not list falls
     * to that method's default branch, so mode 8 passed to onItemClick is handled as a cover
     * click.
     */
    public final int mode;

    public MultiImageCarouselCallback(MultiImageCarouselActivity context, int mode) {
        this.mode = mode;
        this.activity = context;
    }

    @Override
    public void onStart() {
        // Mode 2 dismisses secondaryPopupView and any other mode dismisses popupView. The field is
        // nulled after dismissing, so a later call finds nothing to dismiss and the activity can
        // build a fresh popup.
        switch (mode) {
            case 2:
                if (activity.secondaryPopupView != null) {
                    activity.secondaryPopupView.dismiss();
                    activity.secondaryPopupView = null;
                }
                break;
            case 0:
            default:
                if (activity.popupView != null) {
                    activity.popupView.dismiss();
                    activity.popupView = null;
                }
        }
    }

    @Override
    public void hidePrompt() {
        switch (mode) {
            default:
                // Every mode takes this path: the work goes to ActivityRunnable with its own mode
                // 7 and runs through runOnUiThread, so it runs on the UI thread whichever thread
                // calls this.
                activity.runOnUiThread(new ActivityRunnable(activity, 7));
        }
    }



    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            // Camera capture result. The picture is read from activity.photoUri, which onResult
            // sets before launching the capture, and not from the result Intent, because a capture
            // with EXTRA_OUTPUT writes to that Uri.
            case 8:
                ActivityResult activityResult2 = (ActivityResult) result;

                if (activityResult2.getResultCode() == Activity.RESULT_OK && activity.photoUri != null) {
                    // Only the 8-image cap is checked here. The photo becomes a one-item queue so
                    // it goes through the same crop-then-add path as gallery picks.
                    if (activity.localImageUris.size() < 8) {
                        // 添加到待上传列表并启动切圆流程（与相册选择完全一致）
                        activity.pendingUploads.clear();
                        activity.pendingUploads.add(activity.photoUri); // 使用拍照返回的Uri
                        // Setting isUploading makes the crop result branch treat the output as
                        // part of a batch and advance through pendingUploads instead of showing a
                        // single image.
                        activity.isUploading = true;
                        activity.currentUploadIndex = 0;
                        if (!activity.pendingUploads.isEmpty()) {
                            activity.startCircleCrop(activity.pendingUploads.get(0));
                        }
                    } else {
                        // Shows toaster_tips_11 formatted with the cap of 8 when the grid is
                        // already full.
                        Toaster.show(String.format(
                                activity.getString(R.string.toaster_tips_11),
                                8));
                    }
                }
                break;
            // Gallery result. A multi-select arrives as ClipData and a single pick as getData();
            // at most 8 minus the current count are queued.
            case 7:
                ActivityResult activityResult7 = (ActivityResult) result;
                List<Uri> localSelectedImages = activity.localImageUris;

                if (activityResult7.getResultCode() == Activity.RESULT_OK && activityResult7.getData() != null) {
                    KLog.a("图库选择结果：" + activityResult7.getResultCode());

                    // 清空待上传列表
                    activity.pendingUploads.clear();

                    // 计算最多可新增多少张图
                    int maxAddCount = 8 - localSelectedImages.size();

                    // Example: with 5 images present and 6 picked, maxAddCount is 3 and
                    // canAddCount is 3. The first three Uris are queued in pick order, and the tip
                    // is formatted with 6, 3 and 8.
                    if (activityResult7.getData().getClipData() != null) {
                        // 用户选择了多张图
                        int totalSelected = activityResult7.getData().getClipData().getItemCount();
                        int canAddCount = Math.min(totalSelected, maxAddCount);
                        KLog.a("用户选择了 " + totalSelected + " 张图片，实际可添加 " + canAddCount + " 张");

                        for (int i = 0; i < canAddCount; i++) {
                            Uri imageUri = activityResult7.getData().getClipData().getItemAt(i).getUri();
                            activity.pendingUploads.add(imageUri);
                        }

                        // 如果超出限制，显示提示
                        if (totalSelected > maxAddCount) {
                            Toaster.show(String.format(
                                    activity.getString(R.string.gallery_selection_tip2),
                                    totalSelected,
                                    maxAddCount,
                                    8));
                        }
                    } else if (activityResult7.getData().getData() != null) {
                        // 用户只选择了一张图
                        if (localSelectedImages.size() < 8) {
                            // A single pick is checked against the cap directly rather than
                            // through maxAddCount. When the grid is full nothing is queued and the
                            // empty-queue toast below fires.
                            activity.pendingUploads.add(activityResult7.getData().getData());
                        }
                    }

                    // 启动切圆流程
                    if (!activity.pendingUploads.isEmpty()) {
                        // isUploading makes the crop result branch add each output to the grid and
                        // walk through pendingUploads, starting from currentUploadIndex 0.
                        activity.isUploading = true;
                        activity.currentUploadIndex = 0;
                        if (!activity.pendingUploads.isEmpty()) {
                            activity.startCircleCrop(activity.pendingUploads.get(0));
                        }
                    } else {
                        // Reached when nothing was queued, such as with a full grid. With ClipData
                        // and a full grid, gallery_selection_tip2 is shown first and then this
                        // toast.
                        Toaster.show(String.format(
                                activity.getString(R.string.toaster_tips_11),
                                8));
                    }
                }
                break;


            // Film coating picker result. Each returned id goes to a FilmCoatingStore built on the
            // activity; a null or empty list changes nothing.
            case 0:
                ActivityResult activityResult = (ActivityResult) result;
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    java.util.ArrayList<String> selectedFilmCoatingIds = activityResult.getData().getStringArrayListExtra("selected_film_coating_ids");
                    if (selectedFilmCoatingIds != null && !selectedFilmCoatingIds.isEmpty()) {
                        // 将选中的覆膜效果保存到全局的FilmCoatingManager中
                        com.example.wifitransfer.manager.FilmCoatingStore filmCoatingStore =
                                new com.example.wifitransfer.manager.FilmCoatingStore(this.activity);

                        for (String selectedId : selectedFilmCoatingIds) {
                            // Ids are applied in list order, with one updateCoating call each.
                            filmCoatingStore.updateCoating(selectedId);
                            Log.d("MultiImageCarousel", "✅ 已将覆膜保存到全局 FilmCoatingManager: " + selectedId);
                        }
                    }
                }
                break;

            // Crop result, which is also the branch for any mode not listed above.
            case 1:
            default:

                ActivityResult result2 = (ActivityResult) result;
                localSelectedImages = activity.localImageUris;

                // 接收裁剪结果
                if (result2.getResultCode() == Activity.RESULT_OK && result2.getData() != null) {
                    // UCrop's output Uri is tried first and the crop_image_uri extra is the
                    // fallback. If both are null, nothing further is done for this result.
                    Uri resultUri = UCrop.getOutput(result2.getData());
                    // 兼容处理：如果getOutput返回null，尝试从Intent中直接获取
                    if (resultUri == null) {
                        resultUri = result2.getData().getParcelableExtra("crop_image_uri");
                    }
                    if (resultUri != null) {
                        // Batch mode: the cropped image is decoded and appended to the grid, and
                        // the queue then advances whether or not that worked.
                        if (activity.isUploading) {
                            try {

                                //节目预览区数据，添加一个新的列表数据
                                InputStream inputStream = activity.getContentResolver().openInputStream(resultUri);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                if (bitmap != null) {
                                    // The adapter's item count is the next free slot, so images
                                    // fill the grid in crop order. For example, with 2 items the
                                    // bitmap goes to position 2.
                                    int position = activity.imageAdapter.getItemCount();
                                    Log.d("MultiImageCarousel", "添加裁剪后的图片到网格，位置: " + position);
                                    if (position < 8) {
                                        // 使用BaseAdapter2的setItemBitmap方法添加图片
                                        activity.imageAdapter.setItemBitmap(position, bitmap);
                                        // 添加到选中列表
                                        localSelectedImages.add(resultUri);

                                        KLog.a("✅ 已添加图片到selectedImages列表，当前总数: " + localSelectedImages.size() + ", URI: " + resultUri);

                                        // 如果是第一张图片，自动设置为选中状态并显示预览
                                        if (position == 0) {
                                            // Only the first image in an empty grid is selected
                                            // and previewed automatically; later images leave the
                                            // current selection alone.
                                            activity.imageAdapter.setSelectedIndex(position);
                                            // 显示预览图片
                                            activity.previewBitmap(bitmap);
                                        }
                                    } else {
                                        Log.w("MultiImageCarousel", "❌ 图片数量已达上限(8张)，无法添加");
                                    }
                                } else {
                                    Log.w("MultiImageCarousel", "❌ 读取Bitmap失败");
                                }
                            } catch (Exception e) {
                                // Errors while opening or decoding are logged and swallowed. The
                                // index below still advances, so one unreadable image does not
                                // stall the remaining crops.
                                e.printStackTrace();
                                Log.e("MultiImageCarousel", "❌ 添加图片异常: " + e.getMessage());
                            }

                            // 处理下一个
                            activity.currentUploadIndex++;

                            // 裁剪列表下个数据
                            if (activity.currentUploadIndex < activity.pendingUploads.size()) {
                                // Chains the next crop, whose result comes back to this same
                                // branch, so the queue is worked through by repeated callbacks
                                // rather than a loop.
                                activity.startCircleCrop(activity.pendingUploads.get(activity.currentUploadIndex));
                            } else {
                                // 全部处理完成
                                activity.resetUploadState();
                                // Reached after the last queued Uri. Upload state is reset and
                                // saving is enabled again before selectDataList is matched to the
                                // adapter.
                                activity.setSaveButtonEnabled(true);
                                KLog.a("所有图片裁剪完成");
                                // 当裁剪完成后，统一更新 selectDataList
                                // 只更新，不清空不重新构建
                                BaseAdapter2 adapter = activity.imageAdapter;
                                if (adapter == null) {
                                    KLog.e("multiImageAdapter 为空，无法更新 selectDataList");
                                    // This break leaves the whole switch, which skips the sync
                                    // when there is no adapter.
                                    break;
                                }

                                // 获取 adapter 中实际存在的图片数量
                                int adapterImageCount = adapter.getItemCount();
                                KLog.a("upSelectDataList: adapter 当前图片数量 = " + adapterImageCount + ", selectDataList 当前数量 = " + activity.selectDataList.size());

                                // 方案：以 adapter 中的图片为准，更新或创建 selectDataList 中的数据
                                // 遍历到 adapterImageCount，确保不越界
                                for (int i = 0; i < adapterImageCount; i++) {
                                    // 从 adapter 获取 Bitmap
                                    Bitmap adapterBitmap = (Bitmap) adapter.getItemBitmap(i);

                                    // For each adapter slot, an existing bean keeps its other data
                                    // and only gets a new bitmap when the reference differs. A
                                    // null bean is replaced and missing positions are appended.
                                    // Example: an adapter with 4 images and a list with 2 beans
                                    // gives updates at 0 and 1 and new beans at 2 and 3.
                                    if (adapterBitmap != null) {
                                        if (i < activity.selectDataList.size()) {
                                            // ✅ 位置存在，直接更新原有数据
                                            MultiImageListBean existingBean = activity.selectDataList.get(i);
                                            if (existingBean != null) {
                                                // 只有图片发生变化时才更新
                                                if (existingBean.getImageBitmap() != adapterBitmap) {
                                                    existingBean.setImageBitmap(adapterBitmap);
                                                    KLog.a("更新 selectDataList 位置 " + i + " 的图片");
                                                }
                                            } else {
                                                // 原有数据为空，重新创建
                                                MultiImageListBean newBean = new MultiImageListBean(adapterBitmap, new ArrayList<>(), null);
                                                activity.selectDataList.set(i, newBean);
                                                ErrorLogger.log(new StringBuilder("selectDataList 位置 ").append(i), " 创建新数据（原有 bean 为空）");
                                            }
                                        } else {
                                            // ✅ 位置超出范围，新增数据
                                            MultiImageListBean newBean = new MultiImageListBean(adapterBitmap, new ArrayList<>(), null);
                                            activity.selectDataList.add(newBean);
                                            KLog.a("selectDataList 新增位置 " + i + " 的数据");
                                        }
                                    }
                                }

                                // ✅ 如果 selectDataList 有多余的数据（超过 adapterImageCount），移除
                                while (activity.selectDataList.size() > adapterImageCount) {
                                    // Trims from the end until the sizes match. For example, an
                                    // adapter of 3 and a list of 5 removes index 4 and then index
                                    // 3.
                                    int removeIndex = activity.selectDataList.size() - 1;
                                    activity.selectDataList.remove(removeIndex);
                                    KLog.a("移除 selectDataList 多余数据，索引：" + removeIndex);
                                }

                                KLog.a("upSelectDataList 完成：selectDataList 最终数量 = " + activity.selectDataList.size());
                            }
                        } else {
                            // 不需要重试，直接显示
                            activity.previewImage.setImageURI(resultUri);
                            // Non-batch crop: the image is shown directly in previewImage and
                            // recorded once in localImageUris, without being added to the adapter
                            // grid.
                            activity.uploadHintLayout.setVisibility(View.GONE);
                            // 将当前图片添加到selectedImages列表，如果不存在
                            if (!localSelectedImages.contains(resultUri)) {
                                localSelectedImages.add(resultUri);
                                Log.d("MultiImageCarousel", "已添加单张图片到selectedImages，当前总数: " + localSelectedImages.size());
                            }
                        }
                    }
                } else if (result2.getResultCode() == Activity.RESULT_CANCELED) {
                    // Cancelling a crop during a batch ends it: resetUploadState is called and no
                    // further crop is started for the Uris still in pendingUploads.
                    if (activity.isUploading) {
                        activity.resetUploadState();
                    }
                }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        // Mode 5 hands sticker clicks to the activity. Every other mode treats the click as a
        // cover pick from coverAdapter.
        switch (mode) {
            case 5:
                activity.onStickerItemClicked(position);
                break;
            case 0:
            default:
                Sticker data = (Sticker) activity.coverAdapter.getItem(position);
                KLog.b("点击了：" + position + " 是否为本地数据: " + data);
                KLog.b(" 数据地址: " + data.getPreviewUrl());
                KLog.b(" 是否本地资源: " + data.getLocal());

                // 覆膜数据点击事件
                // 从适配器中获取对应的覆膜数据
                Sticker coverItem = activity.coverAdapter.findItem(position);
                // A missing item clears the selection to index -1 and an empty id. The layer stays
                // as it is, because the preview below runs only for a found item.
                if (coverItem != null) {
                    activity.coverSelectedIndex = position;
                    activity.selectedCoverId = coverItem.getStickerIdentifier();// 记录选中项的ID
                } else {
                    activity.coverSelectedIndex = -1; // ✅ 重置为未选中
                    activity.selectedCoverId = "";
                }

                // 显示覆膜预览
                if (coverItem != null) {
                    // The carousel index is captured at click time, so the cover is stored against
                    // the image shown then, even if the network load finishes later.
                    int currentCarouselIndex = activity.currentCarouselIndex; // 获取当前显示图的索引
                    String coverId = coverItem.getStickerIdentifier();

                    // 如果是本地资源（默认覆膜项）
                    if (coverItem.getLocal()) {
                        // 直接显示本地资源
                        if (activity.filmCoatingLayer != null) {
                            // Local covers come from a resource id and are saved at once by
                            // turning the layer's current image into a bitmap for updateCoverData.
                            activity.filmCoatingLayer.setImageResource(coverItem.getLocalId());
                            activity.filmCoatingLayer.setVisibility(View.VISIBLE);
                        }
                        // 保存覆膜信息
                        activity.updateCoverData(currentCarouselIndex, coverId, AppBaseUtils.imageViewToBitmap(activity.filmCoatingLayer));
                    } else {
                        // 如果是网络资源，使用Glide加载
                        String imageUrl = coverItem.getPreviewUrl();
                        KLog.a("加载覆膜数据，前");
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            KLog.a("加载覆膜数据，开始加载");
                            // Remote covers load asynchronously, and CoverImageTarget receives the
                            // bitmap along with the captured index, id and URL.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .into(new CoverImageTarget(activity, currentCarouselIndex, coverId, imageUrl));
                        } else {
                            // A null or empty preview URL shows toaster_tips_9 and leaves the
                            // layer as it was.
                            Toaster.show(activity.getString(R.string.toaster_tips_9));
                        }
                    }
                }

        }
    }

    @Override
    public void onResult(List grantedList, List deniedList) {
        // Any denied permission stops the capture. Permanently denied ones send the user to this
        // app's system settings page, while the others only get a toast.
        if (!deniedList.isEmpty()) {
            if (XXPermissions.isDoNotAskAgainPermissions(activity, deniedList)) {
                Toaster.show(activity.getString(R.string.common_permission_camera2));
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            } else {
                Toaster.show(activity.getString(R.string.common_permission_camera3));
            }
            return;
        }

        // Free slots under the 8-image cap. For example, 8 images gives 0 and shows the limit
        // toast instead of opening the camera.
        int remaining = 8 - activity.localImageUris.size();
        if (remaining > 0) {
            // 拍照功能
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A timestamp-named file in the external cache gives each capture its own file. Its
            // FileProvider Uri is stored in photoUri so the mode 8 result can queue it for
            // cropping.
            File photoFile = new File(activity.getExternalCacheDir(), "camera_temp_" + System.currentTimeMillis() + ".jpg");
            activity.photoUri = FileProvider.getUriForFile(activity, com.example.nn20.utils.KeyConstant.OPEN_FILE_PROVIDER, photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            activity.captureLauncher.launch(intent);
        } else {
            Toaster.show(String.format(
                    activity.getString(R.string.toaster_tips_11),
                    8));
        }
    }
}
