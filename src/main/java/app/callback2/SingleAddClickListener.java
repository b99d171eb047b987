/*
 * Click handler for the single-image editing screen, where the type chooses among twelve actions:
 * connecting a device, picking or shooting an image, clearing or choosing a cover, choosing
 * stickers or a text effect, saving to the gallery, and sending the image to the device. Cover and
 * sticker popups are kept in activity fields and toggled on later clicks, while the effect popup
 * is built afresh each time. Sending depends on deviceType: type 1 goes over Bluetooth after
 * runtime permission checks, and any other type uses the socket managed by
 * SocketConnectionManager.
 */
package app.callback2;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.adapter.CoverAdapter2;
import app.callback3.SharedCallback;
import permission.PermissionChecker;
import app.events.Clock;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.KineticAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public final class SingleAddClickListener implements View.OnClickListener {
    public final int type;
    public final SingleAddActivity activity;

    public SingleAddClickListener(SingleAddActivity singleAddActivity, int i) {
        this.type = i;
        this.activity = singleAddActivity;
    }

    @Override
    public final void onClick(View view) {
        SingleAddActivity singleAddActivity = this.activity;
        switch (this.type) {
            case 0:
                // deviceType 1 is the Bluetooth path: with services already ready, a popup titled
                // home_device_7 is shown with SessionHelper type 24 as its handler; otherwise the
                // Bluetooth device list opens.
                if (singleAddActivity.deviceType == 1) {
                    if (BleManager.getInstance().servicesReady) {
                        AppBaseUtils.showCustomPopup3(singleAddActivity, singleAddActivity.getString(R.string.home_device_7), "", new SessionHelper(singleAddActivity, 24));
                        return;
                    } else {
                        singleAddActivity.startActivity(new Intent(singleAddActivity.getActivity(), (Class<?>) BluetoothDeviceActivity.class));
                        return;
                    }
                }
                // Every other device type opens the Wi-Fi device screen instead.
                singleAddActivity.startActivity(new Intent(singleAddActivity, (Class<?>) WiFiDeviceActivity.class));
                return;
            // Types 1, 2 and 3 do the same thing: open the system image picker through
            // galleryLauncher, whose result callback receives the chosen image.
            case 1:
                int i = SingleAddActivity.DEFAULT_START_TYPE;
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                singleAddActivity.galleryLauncher.launch(intent);
                return;
            case 2:
                int i2 = SingleAddActivity.DEFAULT_START_TYPE;
                Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                singleAddActivity.galleryLauncher.launch(intent2);
                return;
            case 3:
                int i3 = SingleAddActivity.DEFAULT_START_TYPE;
                Intent intent3 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                singleAddActivity.galleryLauncher.launch(intent3);
                return;
            case 4:
                int i4 = SingleAddActivity.DEFAULT_START_TYPE;
                // The camera permission is requested first, and SingleAddCallback type 2 receives
                // the outcome.
                XXPermissions.with(singleAddActivity).permission(PermissionLists.getCameraPermission()).request(new SingleAddCallback(singleAddActivity, 2));
                return;
            case 5:
                int i5 = SingleAddActivity.DEFAULT_START_TYPE;
                // Clearing a cover resets every place the selection lives: the activity's index
                // and id, the adapter's highlighted row and the preview image.
                singleAddActivity.clearCoverSelection();
                singleAddActivity.selectedCoverIndex = -1;
                singleAddActivity.selectedCoverId = "";
                CoverAdapter2 coverAdapter = singleAddActivity.coverAdapter;
                if (coverAdapter != null) {
                    // -1 means no row is highlighted; notifyDataSetChanged redraws every row since
                    // the previously selected position is not tracked here.
                    coverAdapter.selectedPosition = -1;
                    coverAdapter.notifyDataSetChanged();
                }
                ImageView imageView = singleAddActivity.coverImageView;
                if (imageView != null) {
                    // 8 is View.GONE, so the preview takes no space; Glide.clear cancels any
                    // pending load that could refill it.
                    imageView.setVisibility(8);
                    Glide.with(singleAddActivity).clear(singleAddActivity.coverImageView);
                    return;
                }
                return;
            case 6:
                // Three states: a popup that is showing is dismissed, a popup created but hidden
                // is shown again, and only when there is no popup yet is a new one built.
                BasePopupView basePopupView = singleAddActivity.secondaryPopupView;
                if (basePopupView != null && basePopupView.isShow()) {
                    KLog.debug("已存在且正常显示，关闭弹窗");
                    singleAddActivity.secondaryPopupView.dismiss();
                    return;
                }
                BasePopupView basePopupView2 = singleAddActivity.secondaryPopupView;
                if (basePopupView2 != null && !basePopupView2.isShow()) {
                    KLog.debug("已存在但没有显示，显示弹窗");
                    singleAddActivity.secondaryPopupView.show();
                    return;
                }
                CoverAttachPopup coverAttachPopup = new CoverAttachPopup(singleAddActivity);
                // The popup starts at selectedCoverIndex, with SingleAddCallback type 7 as its
                // start listener.
                coverAttachPopup.setSelectedPosition(singleAddActivity.selectedCoverIndex);
                coverAttachPopup.setOnStartListener(new SingleAddCallback(singleAddActivity, 7));
                // The popup is anchored to coverPanel without a dim background and lets touches
                // pass through; storing it in secondaryPopupView is what lets later clicks toggle
                // it.
                singleAddActivity.secondaryPopupView = new XPopup.Builder(singleAddActivity).hasShadowBg(Boolean.FALSE).isTouchThrough(true).atView(singleAddActivity.coverPanel).isCenterHorizontal(true).hasShadowBg(Boolean.FALSE).setPopupCallback(new SharedCallback(singleAddActivity, 25)).asCustom(coverAttachPopup).show();
                return;
            case 7:
                // Same toggle as the cover popup, kept in popupView for the sticker popup anchored
                // to stickerPanel.
                BasePopupView basePopupView3 = singleAddActivity.popupView;
                if (basePopupView3 != null && basePopupView3.isShow()) {
                    KLog.debug("已存在且正常显示，关闭弹窗");
                    singleAddActivity.popupView.dismiss();
                    return;
                }
                BasePopupView basePopupView4 = singleAddActivity.popupView;
                if (basePopupView4 != null && !basePopupView4.isShow()) {
                    KLog.debug("已存在但没有显示，显示弹窗");
                    singleAddActivity.popupView.show();
                    return;
                }
                StikerAttachPopup stikerAttachPopup = new StikerAttachPopup(singleAddActivity);
                // The sticker popup gets the list of already chosen sticker ids, not a single
                // index.
                stikerAttachPopup.setSelectedPosition(singleAddActivity.selectedStickerIds);
                stikerAttachPopup.setOnStartListener(new SingleAddCallback(singleAddActivity, 5));
                singleAddActivity.popupView = new XPopup.Builder(singleAddActivity).hasShadowBg(Boolean.FALSE).isTouchThrough(true).atView(singleAddActivity.stickerPanel).isCenterHorizontal(true).hasShadowBg(Boolean.FALSE).setPopupCallback(new Clock(singleAddActivity, 23)).asCustom(stikerAttachPopup).show();
                return;
            case 8:
                int i6 = SingleAddActivity.DEFAULT_START_TYPE;
                Log.d("SingleAddActivity", "用户点击了空贴纸（不添加）");
                // Choosing no sticker disables saving and empties both the id list and the
                // stickers drawn on stickerView.
                singleAddActivity.setSaveButtonEnabled(false);
                singleAddActivity.clearStickerSelection();
                singleAddActivity.selectedStickerIds.clear();
                singleAddActivity.stickerView.clearStickers();
                return;
            case 9:
                // The effect popup needs the current effect's label as its starting style, so
                // without that text view nothing opens.
                if (singleAddActivity.selectedEffectText == null) {
                    KLog.error("tvSelectedText为空");
                    return;
                }
                KineticAttachPopup kineticAttachPopup = new KineticAttachPopup(singleAddActivity);
                kineticAttachPopup.setStyle(singleAddActivity.selectedEffectText.getText().toString());
                kineticAttachPopup.setOnStyleListener(new SingleAddCallback(singleAddActivity, 3));
                KLog.debug("依附空间宽度：" + singleAddActivity.effectSpinner.getWidth());
                // Width is matched to effectSpinner, and isDestroyOnDismiss means each click
                // builds a fresh popup rather than toggling a stored one.
                new XPopup.Builder(singleAddActivity).hasShadowBg(Boolean.FALSE).isTouchThrough(true).popupWidth(singleAddActivity.effectSpinner.getWidth()).isDestroyOnDismiss(true).atView(singleAddActivity.effectSpinner).isCenterHorizontal(true).hasShadowBg(Boolean.FALSE).asCustom(kineticAttachPopup).show();
                return;
            case 10:
                int i7 = SingleAddActivity.DEFAULT_START_TYPE;
                singleAddActivity.saveBitmapToGallery();
                return;
            default:
                // Sending requires an image to have been loaded first; the same toast is shown
                // when the non-Bluetooth preview has no drawable.
                if (!singleAddActivity.hasInitialImage) {
                    Toaster.show(singleAddActivity.getString(R.string.toaster_tips_12));
                    KLog.debug("请先加载图片后再上传");
                    return;
                }
                if (singleAddActivity.deviceType != 1) {
                    if (singleAddActivity.addImageView.getDrawable() == null) {
                        Toaster.show(singleAddActivity.getString(R.string.toaster_tips_12));
                        return;
                    }
                    SocketConnectionManager.getInstance();
                    Object obj = SocketConnectionManager.socket;
                    KLog.error("当前连接对象：" + obj);
                    KLog.error("当前连接状态：" + SocketConnectionManager.getInstance().connected);
                    SocketConnectionManager.getInstance();
                    // With no socket, the streams are closed, SingleAddRunnable type 5 is
                    // registered with MessageCallback, and the click ends there.
                    if (SocketConnectionManager.socket == null) {
                        if (!SocketConnectionManager.getInstance().connected || SocketConnectionManager.getInstance().socket == null) {
                            KLog.error("开始socket连接");
                            SocketConnectionManager.getInstance().closeStreams();
                            MessageCallback.getInstance().register(new SingleAddRunnable(singleAddActivity, 5));
                            return;
                        }
                        singleAddActivity.startSocketPolling();
                        return;
                    }
                    // With a socket present, startSignalReceived is reset to false before
                    // registering BackgroundTaskRunner type 18 and scheduling SingleAddRunnable
                    // type 2 for 3000 ms later, so that runnable starts from a cleared flag for
                    // this attempt.
                    singleAddActivity.startSignalReceived = false;
                    MessageCallback.getInstance().register(new androidx.camera.core.processing.BackgroundTaskRunner(18));
                    singleAddActivity.mainHandler.postDelayed(new SingleAddRunnable(singleAddActivity, 2), 3000L);
                    return;
                }
                // From API 31 Android needs the runtime BLUETOOTH_CONNECT and BLUETOOTH_SCAN
                // permissions; older versions need fine location for Bluetooth scanning.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (PermissionChecker.checkPermission(singleAddActivity, "android.permission.BLUETOOTH_CONNECT") != 0 || PermissionChecker.checkPermission(singleAddActivity, "android.permission.BLUETOOTH_SCAN") != 0) {
                        // Missing permissions are requested with code 101 and the upload is not
                        // started by this click.
                        PermissionChecker.requestPermissions(singleAddActivity, new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, 101);
                        return;
                    }
                } else if (PermissionChecker.checkPermission(singleAddActivity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    PermissionChecker.requestPermissions(singleAddActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
                    return;
                }
                // The Bluetooth upload starts only once every needed permission is granted.
                singleAddActivity.startUpload();
                return;
        }
    }
}
