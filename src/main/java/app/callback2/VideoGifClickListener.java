/*
 * Handles every click on the video/GIF editing screen through one listener type, choosing the
 * handler by the action code fixed at construction. The handlers read and write VideoGifActivity
 * fields directly. Save copies videoPath into the shared Movies or Pictures collection. Upload
 * checks permissions and then hands work to MessageCallback for Bluetooth, or to socket tasks for
 * Wi-Fi. The sticker and cover buttons each toggle one cached XPopup. Codes 8 and 9 both open the
 * video picker, and codes outside 0 to 9 open the GIF picker.
 */
package app.callback2;

import android.provider.MediaStore;

import app.callback3.SharedCallback;
import app.callbacks.CallbackDispatcher;
import app.listener.BackgroundTask;
import com.example.wifitransfer.manager.SessionHelper;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.xpopup.CoverAttachPopup;
import com.example.nn20.xpopup.StikerAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * VideoGifActivity 的集中式点击监听器。
 *
 * action：
 *   0 - 返回按钮
 *   1 - 保存按钮（保存视频/GIF到相册）
 *   2 - 上传按钮（蓝牙/WiFi上传）
 *   3 - 清除选中状态
 *   4 - 贴纸选择按钮（弹出贴纸选择弹窗）
 *   5 - 贴纸清除按钮
 *   6 - 封面层选择按钮
 *   7 - 设备连接跳转按钮
 *   8、9 - 选择视频文件（pickVideoLauncher）
 *   其他 - 选择GIF文件（pickImageLauncher）
 */
public final class VideoGifClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final VideoGifActivity activity;

    public VideoGifClickListener(VideoGifActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (action) {
            case 0:
                onBackClick(activity);
                break;
            case 1:
                onSaveClick(activity);
                break;
            case 2:
                onUploadClick(activity);
                break;
            case 3:
                onClearSelectionClick(activity);
                break;
            case 4:
                onStickerSelectClick(activity);
                break;
            case 5:
                onStickerClearClick(activity);
                break;
            case 6:
                onCoverSelectClick(activity);
                break;
            case 7:
                onDeviceConnectClick(activity);
                break;
            // Codes 8 and 9 build the same ACTION_PICK intent on the external video collection, so
            // either code can back a video-pick button.
            case 8: {
                // pickVideoLauncher
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK,
                        android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                activity.pickVideoLauncher.launch(intent);
                break;
            }
            case 9: {
                // pickVideoLauncher
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK,
                        android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                activity.pickVideoLauncher.launch(intent);
                break;
            }
            default: {
                // pickImageLauncher
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
                intent.setType("image/gif");
                intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
                intent.putExtra(android.content.Intent.EXTRA_MIME_TYPES, new String[]{"image/gif"});
                activity.pickImageLauncher.launch(intent);
                break;
            }
        }
    }

    private static void onBackClick(VideoGifActivity self) {
        self.finish();
    }

    private static void onSaveClick(VideoGifActivity self) {
        // Only videoPath is saved. A null path shows a toast, while a path whose file no longer
        // exists is only logged.
        String path = self.videoPath;
        if (path == null) {
            Toaster.show(self.getString(R.string.toaster_tips_55));
            return;
        }
        File videoFile = new File(path);
        if (!videoFile.exists()) {
            KLog.warn("文件不存在");
            return;
        }
        try {
            // The success toast appears only when saveToAlbum returns true; a false return shows
            // nothing to the user.
            if (saveToAlbum(self, videoFile)) {
                Toaster.show(self.getString(R.string.common_save_image_success));
            }
        } catch (IOException e) {
            // Copy failures are logged, and the user gets no toast.
            e.printStackTrace();
            KLog.warn("保存失败：" + e.getMessage());
        }
    }

    /**
     * 将文件复制到系统相册目录，无法创建目标文件时返回 false。
     */
    private static boolean saveToAlbum(VideoGifActivity self, File file) throws IOException {
        String fileName = file.getName();
        // The MIME type decides the destination: a type starting with video/ goes to Movies, and
        // anything else, such as image/gif, goes to Pictures.
        String mimeType = AppBaseUtils.getMimeType(file);

        // From API 29 (Android Q), the copy is inserted through MediaStore with a RELATIVE_PATH.
        // Older versions write straight into the public directory and then ask the media scanner
        // to index the new file.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            android.content.ContentResolver contentResolver = self.getContentResolver();
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

            android.net.Uri insertUri;
            String dirType;
            if (mimeType.startsWith("video/")) {
                insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                dirType = android.os.Environment.DIRECTORY_MOVIES;
                KLog.info("保存视频文件到 Movies 目录");
            } else {
                insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                dirType = android.os.Environment.DIRECTORY_PICTURES;
                KLog.info("保存图片文件到 Pictures 目录");
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType);

            // insert returns null when the provider cannot create the entry, and that is the only
            // case in which this method returns false.
            android.net.Uri uri = contentResolver.insert(insertUri, values);
            if (uri == null) {
                KLog.warn("保存失败：无法创建文件");
                return false;
            }
            OutputStream outputStream = contentResolver.openOutputStream(uri);
            FileInputStream inputStream = new FileInputStream(file);
            // The file is copied in 1 KB chunks, and the loop ends when read returns -1 at the end
            // of the stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } else {
            File dirType;
            if (mimeType.startsWith("video/")) {
                dirType = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES);
            } else {
                dirType = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            }
            // The destination keeps the source file name, so FileOutputStream overwrites any file
            // of the same name already in that directory.
            File destinationFile = new File(dirType, fileName);
            FileInputStream inputStream2 = new FileInputStream(file);
            java.io.FileOutputStream outputStream2 = new java.io.FileOutputStream(destinationFile);
            byte[] buffer2 = new byte[1024];
            int length2;
            while ((length2 = inputStream2.read(buffer2)) > 0) {
                outputStream2.write(buffer2, 0, length2);
            }
            outputStream2.flush();
            outputStream2.close();
            inputStream2.close();
            // Without this scan, gallery apps would not list the copied file until the system
            // indexes it on its own.
            android.media.MediaScannerConnection.scanFile(self,
                    new String[]{destinationFile.getAbsolutePath()}, null, null);
        }
        return true;
    }

    private static void onUploadClick(VideoGifActivity self) {
        androidx.recyclerview.widget.AppHelpers.appendAndLog(self.deviceType, new StringBuilder("上传按钮点击，选择类型："));
        // deviceType 1 takes the Bluetooth branch; any other value takes the Wi-Fi socket branch.
        if (self.deviceType == 1) {
            // Bluetooth permission check
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(self, android.Manifest.permission.BLUETOOTH_CONNECT) != android.content.pm.PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(self, android.Manifest.permission.BLUETOOTH_SCAN) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(self, new String[]{
                            android.Manifest.permission.BLUETOOTH_CONNECT,
                            android.Manifest.permission.BLUETOOTH_SCAN
                    }, 101);
                    return;
                }
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(self,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(self, new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                    }, 101);
                    return;
                }
            }

            // Bluetooth upload goes ahead when any source is set (cropped frames, image paths or a
            // video path) and the BLE services are ready. The BLE callback is replaced with
            // VideoGifBleListener before the loading dialog appears.
            if (self.croppedFrameUris != null || self.imagePaths != null || self.videoPath != null) {
                if (!BleManager.getInstance().servicesReady) {
                    Toaster.show(self.getString(R.string.toaster_tips_32));
                    return;
                }
                BleManager.getInstance().setCallback(new VideoGifBleListener(self));
                self.showLoading(self.getString(R.string.common_loading_2));
                // GIF mode queues VideoGifTask code 4. Video mode extracts frames into a new cache
                // directory whose name carries the current time in milliseconds, so separate
                // uploads get separate folders.
                if (self.isGifMode) {
                    MessageCallback.getInstance().execute(new VideoGifTask(self, 4));
                } else {
                    String extractedFileDir = self.getCacheDir().getAbsolutePath() + "/extracted_frames_" + System.currentTimeMillis();
                    String videoPath = self.videoPath;
                    // The selected span is clamped to the range 1000 to 10000. For example,
                    // indices 200 to 800 give 600, which becomes 1000; 0 to 15000 becomes 10000;
                    // and 2000 to 5500 stays 3500.
                    int frameInterval = Math.min(10000, Math.max(1000, self.selectedEndIndex - self.selectedIndex));
                    FrameExtractErrorHandler errorHandler = new FrameExtractErrorHandler(self);
                    MessageCallback.getInstance().execute(
                            new BackgroundTask(extractedFileDir,
                                    frameInterval, videoPath, errorHandler));
                }
            } else {
                Toaster.show(self.getString(R.string.toaster_tips_55));
            }
        } else {
            // Wi-Fi treats an empty imagePaths list as no input, whereas the Bluetooth branch
            // above accepts any non-null list.
            if (self.croppedFrameUris == null && (self.imagePaths == null || self.imagePaths.isEmpty())
                    && self.videoPath == null) {
                Toaster.show(self.getString(R.string.toaster_tips_55));
            } else {
                KLog.warn("当前连接对象：" + SocketConnectionManager.getInstance().socket);
                KLog.warn("当前连接状态：" + SocketConnectionManager.getInstance().connected);
                // With no socket, the streams are closed and VideoGifTask code 8 is queued. With a
                // socket present, isUploading is reset, a background runner is queued, and
                // VideoGifTask code 5 is posted to the main handler 3 seconds later.
                if (SocketConnectionManager.getInstance().socket == null) {
                    if (SocketConnectionManager.getInstance().connected
                            && SocketConnectionManager.getInstance().socket != null) {
                        self.startSocketPolling();
                        return;
                    }
                    KLog.warn("开始socket连接");
                    SocketConnectionManager.getInstance().closeStreams();
                    MessageCallback.getInstance().execute(new VideoGifTask(self, 8));
                } else {
                    self.isUploading = false;
                    MessageCallback.getInstance().execute(
                            new androidx.camera.core.processing.BackgroundTaskRunner(20));
                    self.mainHandler.postDelayed(new VideoGifTask(self, 5), 3000L);
                }
            }
        }
    }

    /**
     * Resets both sticker and cover selection. A position of -1 and an empty id mean no cover, the
     * adapter highlight is cleared, and the cover overlay is hidden with its Glide request
     * cleared.
     */
    private static void onClearSelectionClick(VideoGifActivity self) {
        self.clearStickerSelection();
        self.selectedCoverPosition = -1;
        self.selectedCoverId = "";
        if (self.coverAdapter != null) {
            self.coverAdapter.selectedPosition = -1;
            self.coverAdapter.notifyDataSetChanged();
        }
        if (self.coverLayerView != null) {
            self.coverLayerView.setVisibility(android.view.View.GONE);
            com.bumptech.glide.Glide.with(self).clear(self.coverLayerView);
        }
    }

    /**
     * The sticker popup is built once and cached in stickerPopup. Later taps only toggle it,
     * dismissing it when shown and showing it again when hidden, so its listeners and initial
     * selection are set only on the first build.
     */
    private static void onStickerSelectClick(VideoGifActivity self) {
        if (self.stickerPopup != null && self.stickerPopup.isShow()) {
            KLog.info("已存在且正常显示，关闭弹窗");
            self.stickerPopup.dismiss();
            return;
        }
        if (self.stickerPopup != null && !self.stickerPopup.isShow()) {
            KLog.info("已存在但没有显示，显示弹窗");
            self.stickerPopup.show();
            return;
        }
        StikerAttachPopup stikerAttachPopup = new StikerAttachPopup(self);
        stikerAttachPopup.setSelectedPosition(self.selectedStickerIds);
        stikerAttachPopup.setOnStartListener(new VideoGifListener(self, 6));
        // With no shadow and touch-through, the editor underneath stays visible and keeps
        // receiving touches while the popup is open. The popup is anchored at stickerContainer and
        // centred horizontally.
        self.stickerPopup = new XPopup.Builder(self)
                .hasShadowBg(false)
                .isTouchThrough(true)
                .atView(self.stickerContainer)
                .isCenterHorizontal(true)
                .hasShadowBg(false)
                .setPopupCallback(new SharedCallback(self, 28))
                .asCustom(stikerAttachPopup)
                .show();
    }

    /**
     * Sticker state is cleared in three places: the activity's selection, the id list and the
     * stickers drawn on stickerView.
     */
    private static void onStickerClearClick(VideoGifActivity self) {
        KLog.info("用户点击了空贴纸（不添加）");
        self.clearSelectedStickers();
        self.selectedStickerIds.clear();
        self.stickerView.clearStickers();
    }

    /**
     * Uses the same build-once-then-toggle pattern as the sticker popup, seeded with
     * selectedCoverPosition and anchored at coverContainer.
     */
    private static void onCoverSelectClick(VideoGifActivity self) {
        if (self.coverPopup != null && self.coverPopup.isShow()) {
            KLog.info("已存在且正常显示，关闭弹窗");
            self.coverPopup.dismiss();
            return;
        }
        if (self.coverPopup != null && !self.coverPopup.isShow()) {
            KLog.info("已存在但没有显示，显示弹窗");
            self.coverPopup.show();
            return;
        }
        CoverAttachPopup coverAttachPopup = new CoverAttachPopup(self);
        coverAttachPopup.setSelectedPosition(self.selectedCoverPosition);
        coverAttachPopup.setOnStartListener(new VideoGifListener(self, 5));
        self.coverPopup = new XPopup.Builder(self)
                .hasShadowBg(false)
                .isTouchThrough(true)
                .atView(self.coverContainer)
                .isCenterHorizontal(true)
                .hasShadowBg(false)
                .setPopupCallback(new CallbackDispatcher(self, 26))
                .asCustom(coverAttachPopup)
                .show();
    }

    private static void onDeviceConnectClick(VideoGifActivity self) {
        // For Bluetooth with ready services, a custom popup with the home_device_7 text and a
        // SessionHelper code 26 is shown. Bluetooth without ready services opens the device
        // picker, and any other device type opens the Wi-Fi device screen.
        if (self.deviceType == 1) {
            if (BleManager.getInstance().servicesReady) {
                AppBaseUtils.showCustomPopup3(self,
                        self.getString(R.string.home_device_7),
                        "",
                        new SessionHelper(self, 26));
            } else {
                android.content.Intent intent = new android.content.Intent(self.getActivity(),
                        BluetoothDeviceActivity.class);
                self.startActivity(intent);
            }
        } else {
            android.content.Intent intent = new android.content.Intent(self,
                    WiFiDeviceActivity.class);
            self.startActivity(intent);
        }
    }
}
