package app.callback2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import app.adapter.CoverAdapter2;
import app.callback3.SharedCallback;
import com.bumptech.glide.Glide;
import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

import permission.PermissionChecker;

public final class MultiImageCarouselClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 11 each have a case; any other value clears the
     * history.
     */
    public final int todoBeans;
    public final MultiImageCarouselActivity activity;

    public MultiImageCarouselClickListener(MultiImageCarouselActivity activity, int todoBeans) {
        this.todoBeans = todoBeans;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (todoBeans) {
            case 0:
                activity.openImagePicker();
                break;
            case 1:
                //选择图片
                activity.openImagePicker();
                break;
            case 2:
                // The camera step runs only once XXPermissions reports back to
                // MultiImageCarouselCallback with selector 4.
                XXPermissions.with(activity).permission(PermissionLists.getCameraPermission()).request(new MultiImageCarouselCallback(activity, 4));
                break;
            case 3:
                ArrayList<Uri> totalList = activity.localImageUris;
                // With no local images, a toast is shown and cropping is not started.
                if (!totalList.isEmpty()) {
                    activity.isUploading = false;
                    // Cropping starts from the first local image only; isUploading is cleared
                    // first so an earlier retry does not run again.
                    activity.startCircleCrop(totalList.get(0));
                } else {
                    Toaster.show(activity.getString(R.string.toaster_tips_12));
                }
                break;
            case 4:
                // 点击空封面，清除当前位置的覆膜数据
                activity.clearCoverSelection();
                activity.coverSelectedIndex = -1;
                // 清空封面ID
                activity.selectedCoverId = "";
                // 重置封面适配器的选中项
                CoverAdapter2 coverAdapter = activity.coverAdapter;
                if (coverAdapter != null) {
                    coverAdapter.selectedPosition = -1;
                    coverAdapter.notifyDataSetChanged();
                }

                // 隐藏并清除覆膜图层
                if (activity.filmCoatingLayer != null) {
                    // The overlay is hidden and its Glide request cleared even when no image
                    // position is selected, so the preview loses the cover in every case.
                    activity.filmCoatingLayer.setVisibility(View.GONE);
                    Glide.with(activity).clear(activity.filmCoatingLayer);

                }

                // 使用 selectedImagePosition 作为位置标识
                if (activity.selectedImagePosition < 0) {
                    // A negative selectedImagePosition means no image is selected. Only the
                    // per-image reset is skipped; the global reset above and clearImageStickerData
                    // below still run.
                    KLog.warn("当前没有选中的图片位置，无法清空覆膜数据");
                } else {
                    ErrorLogger.log(new StringBuilder("清空当前位置 "), activity.selectedImagePosition, " 的覆膜数据");
                    // 1. imageStickerDataMap 中当前位置有数据时记录日志
                    if (activity.imageStickerDataMap.get(activity.selectedImagePosition) != null) {
                        // This line only logs, and only when imageStickerDataMap holds an entry
                        // for the position.
                        ErrorLogger.log(new StringBuilder("✅ 已清空 imageStickerDataMap 中位置 "), activity.selectedImagePosition, " 的覆膜数据");
                    }
                    // 2. 清空 selectDataList 中当前位置的 coatingBitmap 和 coverId
                    if (activity.selectDataList != null && activity.selectedImagePosition < activity.selectDataList.size()) {
                        // The size check keeps the index inside selectDataList. For example,
                        // position 3 with 3 items skips this reset.
                        MultiImageListBean selectDataList = (MultiImageListBean) activity.selectDataList.get(activity.selectedImagePosition);
                        if (selectDataList != null) {
                            selectDataList.setCoatingBitmap(null);
                            // 清空 coverId，表示该位置不再使用封面
                            selectDataList.setCoverId(null);
                            ErrorLogger.log(new StringBuilder("✅ 已清空 selectDataList 中位置 "), activity.selectedImagePosition, " 的覆膜数据（含 coverId）");

                        }
                    }
                    // 3. 立即清除 ivFilmCoatingLayer 的显示
                    if (activity.filmCoatingLayer != null) {
                        // 隐藏 ImageView
                        activity.filmCoatingLayer.setVisibility(View.GONE);

                        // 使用 Glide 清除图片
                        Glide.with(activity).clear(activity.filmCoatingLayer);

                        // 同时清除 Drawable（双重保险）
                        activity.filmCoatingLayer.setImageDrawable(null);
                        KLog.info("✅ 已清空 ivFilmCoatingLayer 的显示");
                    }
                    // 4. 将 coverSelectedIndex 重置为 -1（无）
                    activity.coverSelectedIndex = -1;
                    activity.clearCoverSelection();
                    ErrorLogger.log(new StringBuilder("✅ 当前位置 "), activity.selectedImagePosition, " 的覆膜数据已全部清空");
                }

                // 5. 清除图片角标
                activity.clearImageStickerData();
                break;
            case 5:
                // Like the crop branch, this checks only localImageUris; network images do not
                // count here.
                if (activity.localImageUris.isEmpty()) {
                    Toaster.show(activity.getString(R.string.toaster_tips_12));
                } else {
                    // 创建权限申请列表
                    ArrayList<IPermission> permissions = new ArrayList<>();

                    // From API 33 (TIRAMISU), reading images needs READ_MEDIA_IMAGES; older
                    // versions ask for WRITE_EXTERNAL_STORAGE instead. CarouselCallback continues
                    // once the request returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(PermissionLists.getReadMediaImagesPermission());
                    } else {
                        permissions.add(PermissionLists.getWriteExternalStoragePermission());
                    }
                    // 如果没有获得权限，申请权限
                    XXPermissions.with(activity)
                            .permissions(permissions)
                            .request(new CarouselCallback(activity));
                }
                break;
            case 6:
                // 双重保险：点击时再次检查权限
                try {
                    // deviceType 1 selects Bluetooth upload. Any other value uses WiFi, which has
                    // no runtime permission check here.
                    if (activity.deviceType == 1) {
                        // 检查蓝牙权限（Android 12 及以上）
                        if (Build.VERSION.SDK_INT >= 31) {
                            // API 31 and above need both BLUETOOTH_CONNECT and BLUETOOTH_SCAN;
                            // older versions need ACCESS_FINE_LOCATION. If a permission is
                            // missing, the branch requests it with code 101 and returns, so no
                            // upload starts on that tap.
                            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                                    != PackageManager.PERMISSION_GRANTED
                                    || PermissionChecker.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionChecker.requestPermissions(activity, new String[]{
                                        Manifest.permission.BLUETOOTH_CONNECT,
                                        Manifest.permission.BLUETOOTH_SCAN
                                }, 101);
                                return;
                            }
                        } else {
                            if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                PermissionChecker.requestPermissions(activity, new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                }, 101);
                                return;
                            }
                        }

                        KLog.info("当前选择图片selectedImages：" + activity.localImageUris + " ，当前选择图片netImages：" + activity.networkImagePaths);
                        // hasAnyImages decides whether an upload starts, while the log above
                        // prints both the local and the network lists.
                        if (activity.hasAnyImages()) {
                            activity.startBluetoothUpload();
                        } else {
                            Toaster.show(activity.getString(R.string.toaster_tips_12));
                        }
                    } else {
                        if (activity.hasAnyImages()) {
                            activity.startWifiUpload();
                        } else {
                            Toaster.show(activity.getString(R.string.toaster_tips_12));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the permission checks or from starting the upload is
                    // printed and logged here rather than thrown out of the click.
                    e.printStackTrace();
                    KLog.info("异常：" + e);
                }
                break;
            case 7:
                activity.finish();
                break;
            // The popup is kept in secondaryPopupView and reused, so this button toggles it. A
            // visible popup is closed, a hidden one is shown again, and a new one is built only
            // while the field is null.
            case 8:
                // 1. 判断弹窗是否存在且正常显示
                if (activity.secondaryPopupView != null && activity.secondaryPopupView.isShow()) {
                    KLog.info("已存在且正常显示，关闭弹窗");
                    activity.secondaryPopupView.dismiss(); // 关闭已显示的弹窗
                }
                // 2. 弹窗存在但未显示，重新打开
                else if (activity.secondaryPopupView != null && !activity.secondaryPopupView.isShow()) {
                    KLog.info("已存在但没有显示，显示弹窗");
                    activity.secondaryPopupView.show(); // 重新显示已存在的弹窗
                }
                // 3. 弹窗不存在，创建并显示新弹窗
                else {
                    CoverAttachPopup attachPopup = new CoverAttachPopup(activity);
                    // A newly built popup starts on the current coverSelectedIndex, which is -1
                    // after a cover clear.
                    attachPopup.setSelectedPosition(activity.coverSelectedIndex);
                    // Picks made inside the popup go to MultiImageCarouselCallback with selector
                    // 2; popup lifecycle events go to SharedCallback with selector 20.
                    attachPopup.setOnStartListener(new MultiImageCarouselCallback(activity, 2));
                    activity.secondaryPopupView = new XPopup.Builder(activity)
                            .hasShadowBg(false)
                            .isTouchThrough(true)
                            .atView(activity.coverLayout)
                            .isCenterHorizontal(true)
                            .hasShadowBg(false)
                            .setPopupCallback(new SharedCallback(activity, 20))
                            .asCustom(attachPopup)
                            .show();
                }
                break;
            // This is the same toggle as the cover popup, but the popup is held in popupView and
            // anchored to stickerLayout.
            case 9:
                // 1. 判断弹窗是否存在且正常显示
                if (activity.popupView != null && activity.popupView.isShow()) {
                    KLog.info("已存在且正常显示，关闭弹窗");
                    activity.popupView.dismiss(); // 关闭已显示的弹窗
                }
                // 2. 弹窗存在但未显示，重新打开
                else if (activity.popupView != null && !activity.popupView.isShow()) {
                    KLog.info("已存在但没有显示，显示弹窗");
                    activity.popupView.show(); // 重新显示已存在的弹窗
                }
                // 3. 弹窗不存在，创建并显示新弹窗
                else {
                    StikerAttachPopup attachPopup = new StikerAttachPopup(activity);
                    // checkedStickerIds gives the popup its initial selection; picks come back
                    // through MultiImageCarouselCallback with selector 3.
                    attachPopup.setSelectedPosition(activity.checkedStickerIds);
                    attachPopup.setOnStartListener(new MultiImageCarouselCallback(activity, 3));
                    activity.popupView = new XPopup.Builder(activity)
                            .hasShadowBg(false)
                            .isTouchThrough(true)
                            .atView(activity.stickerLayout)
                            .isCenterHorizontal(true)
                            .hasShadowBg(false)
                            .setPopupCallback(new CarouselCallback(activity))
                            .asCustom(attachPopup)
                            .show();
                }
                break;
            case 10:
                // Choosing no sticker disables the save button and drops the badge data for the
                // tapped image.
                Log.d("MultiImageCarousel", "用户点击了空贴纸（不添加）");
                // 标记为空贴纸
                activity.setSaveButtonEnabled(false);
                // 移除点击图片角标数据
                activity.clearImageStickerData();
                break;
            case 11:
                // For Bluetooth, when BleManager reports servicesReady a popup is shown whose
                // action goes to SessionHelper with selector 19; otherwise the Bluetooth device
                // screen opens. Every other deviceType opens the WiFi device screen.
                if (activity.deviceType == 1) {
                    //蓝牙
                    if (BleManager.getInstance().servicesReady) {
                        AppBaseUtils.showCustomPopup3(activity, activity.getString(R.string.home_device_7), "", new SessionHelper(activity, 19));
                    }else {
                        //跳转蓝牙连接
                        Intent mIntent = new Intent(activity.getActivity(), BluetoothDeviceActivity.class);
                        activity.startActivity(mIntent);
                    }
                } else {
                    //跳转WiFi设备页面
                    Intent intent = new Intent(activity, WiFiDeviceActivity.class);
                    activity.startActivity(intent);
                }

                break;
            default:
                // The history is cleared before saving, so it is saved and redrawn
                // empty.
                activity.historyList.clear();
                activity.saveHistory();
                activity.refreshHistoryViews();
                break;
        }
    }
}
