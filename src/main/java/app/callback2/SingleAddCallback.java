/*
 * Callback for the single-image add screen, where each instance's mode picks which events it
 * handles. Activity results send a picked or photographed image to circular crop, apply the
 * cropped image to the screen, or merge chosen film coatings into the global store and the
 * selection store. The other methods dismiss one of two popups, apply an effect choice, react to
 * Bluetooth going off, handle cover and sticker list taps, and open the camera or app settings
 * after the camera permission request.
 */
package app.callback2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.SingleAddActivity;
import com.example.wifitransfer.manager.FilmCoatingSelectionStore;
import com.example.wifitransfer.manager.FilmCoatingStore;
import com.example.nn20.model.FilmCoating;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.KineticAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemClickListener;
import ble.BleCallback;

/**
 * 单图添加页面的回调集合
 * 处理列表点击、页面返回结果（选图、拍照、裁剪、覆膜选择）、相机权限、弹窗关闭与蓝牙状态
 */
public final class SingleAddCallback implements ItemClickListener, ActivityResultCallback, OnPermissionCallback, KineticAttachPopup.OnStyleListener, StikerAttachPopup.OnStartListener, CoverAttachPopup.OnStartListener, BleCallback {
    /**
     * Set by the activity when it registers an instance. onStart, onActivityResult and onItemClick
     * branch on it, while onItemSelected, hidePrompt and onResult behave the same for every mode.
     */
    public final int mode;

    public SingleAddCallback(SingleAddActivity singleAddActivity, int i) {
        this.mode = i;
        this.activity = singleAddActivity;
    }

    public final SingleAddActivity activity;

    @Override
    public void onStart() {
        // Mode 5 closes popupView and every other mode closes secondaryPopupView. The field is
        // nulled after dismiss so a later null check sees no open popup.
        switch (mode) {
            case 5:
                int i = SingleAddActivity.DEFAULT_START_TYPE;
                BasePopupView basePopupView = activity.popupView;
                if (basePopupView != null) {
                    basePopupView.dismiss();
                    activity.popupView = null;
                }
                return;
            default:
                int i2 = SingleAddActivity.DEFAULT_START_TYPE;
                BasePopupView basePopupView2 = activity.secondaryPopupView;
                if (basePopupView2 != null) {
                    basePopupView2.dismiss();
                    activity.secondaryPopupView = null;
                }
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        switch (mode) {
            case 1:
                int i = SingleAddActivity.DEFAULT_START_TYPE;
                activity.getClass();
                ActivityResult activityResult = (ActivityResult) obj;
                // -1 is Activity.RESULT_OK. Mode 1 takes the picked image's Uri from the result
                // Intent and starts circular crop, doing nothing on cancel, a missing Intent or a
                // null Uri.
                if (activityResult.getResultCode() == -1) {
                    Intent intent = activityResult.getData();
                    if (intent != null) {
                        Uri data = intent.getData();
                        if (data != null) {
                            activity.startCircleCrop(data);
                        }
                    }
                }
                return;
            case 4:
                int i2 = SingleAddActivity.DEFAULT_START_TYPE;
                activity.getClass();
                // The camera result ignores the returned Intent and uses the activity's
                // cameraImageUri instead, which must be non-null for crop to start.
                if (((ActivityResult) obj).getResultCode() == -1) {
                    Uri uri = activity.cameraImageUri;
                    if (uri != null) {
                        activity.startCircleCrop(uri);
                    }
                }
                return;
            case 6:
                int i3 = SingleAddActivity.DEFAULT_START_TYPE;
                ActivityResult activityResult4 = (ActivityResult) obj;
                if (activityResult4.getResultCode() == -1) {
                    Intent intent4 = activityResult4.getData();
                    if (intent4 != null) {
                        // The crop screen returns its output under the "crop_image_uri" extra. A
                        // null value shows an error toast, while a non-OK result or a missing
                        // Intent does nothing.
                        Uri uri4 = (Uri) intent4.getParcelableExtra("crop_image_uri");
                        if (uri4 != null) {
                            activity.imageUri = uri4;
                            activity.addImageView.setImageURI(uri4);
                            activity.addImageView.setBorderWidth(AppBaseUtils.dpToPx(activity, 2));
                            View view = activity.uploadHintLayout;
                            if (view != null) {
                                // 8 is View.GONE, so the upload hint disappears once a cropped
                                // image is on screen.
                                view.setVisibility(8);
                            }
                            activity.currentImagePath = AppBaseUtils.getFilePathFromUri(activity, uri4);
                            KLog.error("Uri转路径地址："+ activity.currentImagePath);
                            KLog.info("裁剪完成，添加显示");
                            activity.setSaveButtonEnabled(true);
                            activity.setUploadButtonEnabled(true);
                            activity.hasInitialImage = true;
                        } else {
                            Toaster.show(activity.getString(R.string.toaster_tips_1));
                        }
                    }
                }
                return;
            default:
                int i4 = SingleAddActivity.DEFAULT_START_TYPE;
                ActivityResult activityResult5 = (ActivityResult) obj;
                if (activityResult5.getResultCode() == -1) {
                    Intent intent5 = activityResult5.getData();
                    if (intent5 != null) {
                        // The default mode handles the coating picker result; a missing or empty
                        // id list leaves both stores untouched.
                        ArrayList<String> stringArrayListExtra = intent5.getStringArrayListExtra("selected_film_coating_ids");
                        if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                            
                            // 全局覆膜列表
                            FilmCoatingStore filmCoatingManager = new FilmCoatingStore(activity);
                            
                            // 选中的覆膜列表，使用 SharedPreferences 存储
                            android.content.SharedPreferences prefs = activity.getSharedPreferences("selected_film_coatings_db", 0);
                            // Both stores are created fresh for this result. The selection store
                            // is wired by hand to the "selected_film_coatings_db" preferences
                            // file, opened in private mode (0), and to a new Gson.
                            FilmCoatingSelectionStore selectedFilmCoatingManager = new FilmCoatingSelectionStore();
                            selectedFilmCoatingManager.preferences = prefs;
                            selectedFilmCoatingManager.gson = new Gson();
                            
                            // 1. 首先将所有选中的膜保存到全局列表
                            for (String str : stringArrayListExtra) {
                                // All returned ids are written to the global store before it is
                                // read back below.
                                filmCoatingManager.updateCoating(str);
                                Log.d("SingleAddActivity", "✅ 已将覆膜保存到全局 FilmCoatingManager: " + str);
                            }
                            
                            // 2. 获取刚刚保存的膜（从全局列表中获取完整信息）
                            java.util.List<?> allCoatings = filmCoatingManager.getCoatings();
                            
                            // 过滤出已下载且被选中的膜
                            java.util.List<FilmCoating> selectedCoatings = new ArrayList<>();
                            // Keeps only coatings that are downloaded and whose id is in the
                            // returned list. For example, ids [a, b] where b is not downloaded
                            // leave only a; ids the store does not return are dropped.
                            for (Object coatingObj : allCoatings) {
                                FilmCoating coating = (FilmCoating) coatingObj;
                                if (coating.getDownloaded() && stringArrayListExtra.contains(coating.getId())) {
                                    selectedCoatings.add(coating);
                                }
                            }
                            
                            // 3. 将选中的膜添加到选中列表
                            for (FilmCoating coating : selectedCoatings) {
                                selectedFilmCoatingManager.addSelectedCoating(coating);
                                Log.d("SingleAddActivity", "✅ 已将覆膜添加到 SelectedFilmCoatingManager: " + coating.getId());
                            }
                        }
                    }
                }
                return;
        }
    }


    @Override // com.example.nn20.xpopup.KineticAttachPopup.OnStyleListener
    public void onItemSelected(int i, String str) {
        int i2 = SingleAddActivity.DEFAULT_START_TYPE;
        androidx.recyclerview.widget.AppHelpers.logText("返回的选择动效：", str);
        // Indices 0 and 1 count as a chosen effect and clear any active GIF effect. Index 2 and
        // above unset effectSelected but leave the GIF alone, and the index and label are stored
        // in both cases.
        if (i < 2) {
            activity.effectSelected = true;
            // 选择动效时自动清空特效
            if (activity.currentGifName != null) {
                activity.currentGifName = null;
                // The GIF name is cleared even when the layer view is null; only the Glide clear
                // and hiding need the view.
                if (activity.effectGifLayer != null) {
                    Glide.with(activity).clear(activity.effectGifLayer);
                    activity.effectGifLayer.setVisibility(View.GONE);
                }
                Log.d("SingleAddActivity", "⚠️ 选择动效时自动清空特效");
            }
        } else {
            activity.effectSelected = false;
        }
        activity.selectedEffectIndex = i;
        activity.selectedEffectText.setText(str);
    }

    @Override
    public void hidePrompt() {
        int i = SingleAddActivity.DEFAULT_START_TYPE;
        // Treated as Bluetooth being off, and the UI change is posted to the UI thread as
        // SingleAddRunnable mode 4.
        KLog.info("蓝牙状态：false");
        SingleAddActivity singleAddActivity = activity;
        singleAddActivity.runOnUiThread(new SingleAddRunnable(singleAddActivity, 4));
    }

    // 实现 ItemClickListener 接口方法
    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {

        switch (mode) {
        case 0:
                // Mode 0 handles taps on the cover list, and the adapter item at the tapped
                // position is cast to Sticker.
                Sticker item = (Sticker) activity.coverAdapter.getItem(position);
                // 处理点击事件
                KLog.error("点击了："+position+" 是否为本地数据: "+item);
                KLog.error(" 数据地址: "+item.getPreviewUrl());
                KLog.error(" 当前选择状态: "+item.getSelect());

                // 清除其他选择效果
                activity.clearCoverSelection();
                // 切换当前贴纸的选择状态
                item.setSelect(!item.getSelect());
                // 更新当前项的UI
                activity.coverAdapter.notifyItemChanged(position);

                // 记录选择状态
                if (item.getSelect()) {
                    // Only a toggle that ends selected updates these; on deselect the previous
                    // index and id stay, and the preview below is still shown.
                    activity.selectedCoverIndex = position;
                    activity.selectedCoverId = item.getStickerIdentifier();
                }

                // Local covers set a drawable id. Remote ones load the preview URL with Glide, and
                // a null or empty URL shows a toast and returns before the image view is made
                // visible.
                if (item.getLocal()) {
                    // 本地资源
                    if (activity.coverImageView != null) {
                        activity.coverImageView.setImageResource(item.getLocalId());
                        activity.coverImageView.setVisibility(View.VISIBLE);
                    }
                } else {


                    // 网络资源
                    String imageUrl = item.getPreviewUrl();
                    if (imageUrl==null || imageUrl.isEmpty()){
                        Toaster.show(activity.getString(R.string.toaster_tips_9));
                        return;
                    }
                    Glide.with((Context) activity)
                            .load(imageUrl)
                            .into(activity.coverImageView);
                    activity.coverImageView.setVisibility(View.VISIBLE);
                }
                return;
        default:
            int i = SingleAddActivity.DEFAULT_START_TYPE;
            // Every mode other than 0 forwards the tapped position to the activity's sticker
            // handler.
            activity.onStickerClicked(position);
            return;
        }
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onResult(List list, List list2) {
        int i = SingleAddActivity.DEFAULT_START_TYPE;
        SingleAddActivity singleAddActivity = activity;
        singleAddActivity.getClass();
        // An empty second list means nothing was denied, so the camera opens. If any denial is
        // permanent (do not ask again), a toast explains and this app's system details page opens;
        // otherwise only a toast is shown.
        if (!list2.isEmpty()) {
            if (XXPermissions.isDoNotAskAgainPermissions(singleAddActivity, list2)) {
                Toaster.show(singleAddActivity.getString(R.string.common_permission_camera2));
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A "package" scheme Uri carrying the app's own package name points the settings
                // intent at this app.
                intent.setData(Uri.fromParts("package", singleAddActivity.getPackageName(), (String) null));
                singleAddActivity.startActivity(intent);
                return;
            }
            Toaster.show(singleAddActivity.getString(R.string.common_permission_camera3));
            return;
        }
        singleAddActivity.openCamera();
    }
}
