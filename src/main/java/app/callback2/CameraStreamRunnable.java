/*
 * Runs the background and UI-thread work of CameraStreamActivity, with the task chosen by an
 * integer mode fixed at construction. Modes 0 and 6 use the device socket: mode 0 reads pending
 * bytes, and mode 6 connects and then restarts the reader. Mode 4 finds the newest MediaStore
 * image, and mode 7 turns the cached frame into a rotated JPEG saved to the gallery. Mode 8 sends
 * the stop command and finishes the screen. The remaining modes only change buttons, status text,
 * toasts or the loading dialog. The runnable reads and writes activity fields directly, sharing
 * frameLock, jpegCache and lastPhotoUri with the activity.
 */
package app.callback2;

import com.example.nn20.utils.KeyConstant;
import android.provider.MediaStore;

import com.example.nn20.activity.CameraStreamActivity;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * CameraStreamActivity的后台任务与UI更新
 */
public final class CameraStreamRunnable implements Runnable {

    /**
     * Any value outside 0–8 re-enables the stop button and hides loading, exactly as mode 9 does.
     */
    public final int mode;
    public final CameraStreamActivity activity; // 直接引用宿主Activity

    // 构造方法：传入宿主Activity和模式
    public CameraStreamRunnable(CameraStreamActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // 读取socket数据并交给Activity处理
                try {
                    // The inner catch logs a read or handling failure and hides the loading
                    // dialog. The outer catch only catches what that recovery itself throws, so
                    // exceptions from this mode do not escape run().
                    try {
                        if (SocketConnectionManager.getInstance().socket != null) {
                            byte[] receivedData = SocketConnectionManager.getInstance().readAvailableBytes();
                            // A null result is skipped, so handleSocketCommand is only called with
                            // a non-null array.
                            if (receivedData != null) {
                                KLog.debug("读取socket数据正常");
                                activity.handleSocketCommand(receivedData);
                            }
                        }
                    } catch (Exception e) {
                        KLog.log(5, "读取socket数据失败", e);
                        activity.hideLoading();
                    }
                } catch (Exception e) {
                    KLog.log(5, "读取socket数据时发生异常", e);
                }
                break;

            case 1:
                // 预览已停止：恢复按钮状态并清空帧率
                activity.statusText.setText("已停止");
                activity.startStreamButton.setEnabled(true);
                activity.stopStreamButton.setEnabled(false);
                activity.fpsText.setText("FPS: 0");
                break;

            case 2:
                // 重新启用开始按钮
                activity.startStreamButton.setEnabled(true);
                break;

            case 3:
                // 超时仍未收到6A应答，取消弹窗
                if (!activity.cameraOpened) {
                    KLog.debug("超时未收到6A应答，取消弹窗");
                    Toaster.show(activity.getString(R.string.common_startup_failed_tips_2));
                    activity.hideLoading();
                }
                break;

            case 4:
                // 加载最近照片的缩略图
                try {
                    // 获取MediaStore中最近的照片
                    android.net.Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Images.Media._ID};
                    // The LIMIT 1 appended to the descending DATE_ADDED order asks for only the
                    // single newest image.
                    String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC LIMIT 1";

                    // try-with-resources closes the cursor even if reading it throws. A null
                    // cursor is allowed there and is caught by the null check below.
                    try (android.database.Cursor cursor = activity.getContentResolver().query(
                            queryUri, projection, null, null, sortOrder)) {

                        if (cursor != null && cursor.moveToFirst()) {
                            long id = cursor.getLong(0);
                            activity.lastPhotoUri = android.content.ContentUris.withAppendedId(queryUri, id);

                            // 加载缩略图到预览按钮
                            activity.runOnUiThread(new ImagePreviewUpdater(
                                    activity,
                                    activity.lastPhotoUri,
                                    0));
                        }
                    }
                } catch (Exception e) {
                    android.util.Log.e("CameraStreamActivity", "加载最近照片缩略图失败", e);
                }
                break;

            case 5:
                // 更新状态文本并提示
                activity.statusText.setText(activity.getString(R.string.screen_string_13));
                Toaster.show(activity.getString(R.string.screen_string_13));
                break;

            case 6:
                // restartSocketReader is only called after a successful connect. A failed connect
                // leaves everything unchanged.
                if (SocketConnectionManager.getInstance().connect(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP)) {
                    KLog.info("socket连接成功");
                    activity.restartSocketReader();
                }
                break;

            case 7:
                try {
                    byte[] currentJpeg;
                    int width, height;
                    // The frame fields are read under frameLock and the array is cloned. The
                    // producer can then replace jpegCache while the slow encoding below works on a
                    // stable copy whose width and height belong to that same frame.
                    synchronized (activity.frameLock) {
                        if (activity.jpegCache == null) {
                            Toaster.show(activity.getString(R.string.screen_string_14));
                            // With no cached frame, a toast is shown and run() returns without
                            // saving anything.
                            return;
                        }
                        currentJpeg = activity.jpegCache.clone();
                        width = activity.frameWidth;
                        height = activity.frameHeight;
                    }

                    android.util.Log.i("CameraStreamActivity",
                            "开始生成高质量照片，原始分辨率: " + width + "x" + height +
                                    ", 旋转: " + activity.sensorRotation + "度");

                    // The cached bytes are treated as an NV21 frame of width x height, which needs
                    // width*height*3/2 bytes; for example, 640x480 needs 460800.
                    android.graphics.YuvImage yuvImage = new android.graphics.YuvImage(
                            currentJpeg,
                            android.graphics.ImageFormat.NV21,
                            width,
                            height,
                            null
                    );

                    java.io.ByteArrayOutputStream baosForBitmap = new java.io.ByteArrayOutputStream();
                    // The frame is compressed to JPEG at quality 95 only so that BitmapFactory can
                    // decode it into a Bitmap that can be rotated.
                    yuvImage.compressToJpeg(new android.graphics.Rect(0, 0, width, height), 95, baosForBitmap);
                    byte[] jpegFromYuv = baosForBitmap.toByteArray();

                    android.graphics.Bitmap originalBitmap = android.graphics.BitmapFactory.decodeByteArray(jpegFromYuv, 0, jpegFromYuv.length);

                    android.graphics.Bitmap bitmapToSave = originalBitmap;
                    // Rotation is applied only when decoding succeeded and sensorRotation is
                    // non-zero. For example, 90 on a 640x480 frame yields a 480x640 bitmap, after
                    // which the unrotated bitmap is recycled.
                    if (originalBitmap != null && activity.sensorRotation != 0) {
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.postRotate(activity.sensorRotation);

                        bitmapToSave = android.graphics.Bitmap.createBitmap(
                                originalBitmap, 0, 0,
                                originalBitmap.getWidth(), originalBitmap.getHeight(),
                                matrix, true
                        );
                        originalBitmap.recycle();
                        android.util.Log.i("CameraStreamActivity",
                                "图片已旋转 " + activity.sensorRotation + "度，最终分辨率: " +
                                        bitmapToSave.getWidth() + "x" + bitmapToSave.getHeight());
                    }

                    java.io.ByteArrayOutputStream finalJpegStream = new java.io.ByteArrayOutputStream();
                    // When decoding failed, nothing is compressed and finalJpeg is a zero-length
                    // array, which the steps below still save.
                    if (bitmapToSave != null) {
                        bitmapToSave.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, finalJpegStream);
                        bitmapToSave.recycle();
                    }
                    byte[] finalJpeg = finalJpegStream.toByteArray();

                    android.util.Log.i("CameraStreamActivity",
                            "高质量JPEG生成完成，大小: " + finalJpeg.length + " bytes");

                    // The display name follows the pattern ESP32_PHOTO_yyyyMMdd_HHmmss.jpg in the
                    // device's local time and locale.
                    String filename = "ESP32_PHOTO_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date()) + ".jpg";

                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    // RELATIVE_PATH places the image under Pictures/CameraStream in shared
                    // storage. MediaStore supports this column from Android 10 (API 29).
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraStream");

                    android.net.Uri uri = activity.getContentResolver().insert(
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                    );

                    // A null insert result is turned into an IOException, so the outer catch logs
                    // it and shows the failure toast.
                    if (uri == null) {
                        throw new java.io.IOException(activity.getString(R.string.screen_string_16));
                    }
                    // lastPhotoUri points at the new row as soon as it exists, before the bytes
                    // are written.
                    activity.lastPhotoUri = uri;

                    try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                        if (out != null) {
                            out.write(finalJpeg);
                            out.flush();

                            // 解码失败时沿用原始帧的分辨率
                            android.graphics.Bitmap decodedBitmap = android.graphics.BitmapFactory.decodeByteArray(finalJpeg, 0, finalJpeg.length);
                            int savedWidth = decodedBitmap != null ? decodedBitmap.getWidth() : width;
                            int savedHeight = decodedBitmap != null ? decodedBitmap.getHeight() : height;
                            if (decodedBitmap != null) {
                                decodedBitmap.recycle();
                            }

                            android.util.Log.i("CameraStreamActivity",
                                    "照片已保存: " + filename + " (分辨率: " + savedWidth + "x" + savedHeight +
                                            ", " + finalJpeg.length + " bytes)");

                            // Only after the file is written and logged is the two-byte command
                            // sent over the shared socket and the preview refreshed with mode 1.
                            SocketConnectionManager.getInstance().sendBytes(new byte[]{0, 125});

                            activity.runOnUiThread(new ImagePreviewUpdater(
                                    activity,
                                    uri,
                                    1
                            ));
                        }
                    }
                } catch (Exception e) {
                    // Any failure in capture, encoding, insert or write ends here with one log
                    // entry and one failure toast. A MediaStore row inserted before the failure is
                    // left in place.
                    android.util.Log.e("CameraStreamActivity", "拍照失败", e);
                    Toaster.show(activity.getString(R.string.screen_string_15));

                }
                break;

            case 8:
                try {
                    // The 200 ms pause comes before the stop command. An interruption here jumps
                    // to the catch below, which takes the failure path (mode 2) without finishing
                    // the activity.
                    Thread.sleep(200);

                    // Every caller clears streaming first (no frame follows the stop), so the
                    // badge's camera mode (007B received) decides whether it is told to stop.
                    if (activity.cameraOpened) {
                        SocketConnectionManager.getInstance().sendBytes(new byte[]{0x00, 0x7F});  // 0x007F = 127
                        SocketConnectionManager.getInstance().sendBytes(new byte[]{0x00, 0x00});  // 帧结束标记
                        KLog.info("已发送停止预览命令: 0x007F + 帧结束标记");
                    }
                    // On success the idle UI update is queued for the UI thread and the activity
                    // is then asked to finish.
                    Runnable onSuccess = new CameraStreamRunnable(activity, 1);
                    activity.runOnUiThread(onSuccess);
                    activity.finish();
                } catch (Exception e) {
                    Runnable onError = new CameraStreamRunnable(activity, 2);
                    activity.runOnUiThread(onError);
                    android.util.Log.e("CameraStreamActivity", "发送停止命令失败，socket异常", e);
                }
                break;

            case 9:
                // Re-enables the stop button and hides the loading dialog, the same as the default
                // branch.
                activity.stopStreamButton.setEnabled(true);
                activity.hideLoading();
                break;

            default:
                activity.stopStreamButton.setEnabled(true);
                activity.hideLoading();
                break;
        }
    }
}
