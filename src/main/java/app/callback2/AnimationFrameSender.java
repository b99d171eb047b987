/*
 * Turns one source bitmap into animation frames chosen by the activity's selectedEffectIndex,
 * encodes each frame as JPEG, packs the JPEG array into a BIN with BinConverter and sends it to
 * the device. Bluetooth is used when BleManager reports ready. Otherwise the activity's
 * WifiTransferManager is used, after first waiting for Wi-Fi if needed. UI work is posted with
 * runOnUiThread, and the frame bitmaps are recycled once only byte arrays are still in use.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.util.Log;

import app.animation.BitmapAnimator;
import com.example.nn20.activity.SingleAddActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.BitmapUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;

// Converts the original bitmap into animation frames and sends them to the device over BLE or Wi-Fi.
public final class AnimationFrameSender implements Runnable {
    public final SingleAddActivity activity;
    public final Bitmap bitmap;
    public final int width;
    public final int height;

    public AnimationFrameSender(SingleAddActivity activity, Bitmap bitmap, int width, int height) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        SingleAddActivity activity = this.activity;
        Bitmap originBitmap = this.bitmap;
        int width = this.width;
        int height = this.height;
        int intValue = SingleAddActivity.DEFAULT_START_TYPE;
        String str = "SingleAddActivity";
        try {
            Log.e(str, "【DEBUG】 sendAnimationFrames开始执行");
            String sizeText = originBitmap.getWidth() + "x" + originBitmap.getHeight();
            Log.e(str, "【DEBUG】 originBitmap是否为null: false, 尺寸: " + sizeText);
            final ArrayList animationFrames;
            // Picks the frame generator from selectedEffectIndex: 0 is clockwise, 1
            // counter-clockwise, 3 fade, 4 left-to-right fade and 5 right-to-left fade. Index 2
            // and any other value are logged in hex (7 becomes 0x07) and return before anything is
            // sent.
            switch (activity.selectedEffectIndex) {
                case 0:
                    Log.e(str, "【DEBUG】 执行顺时针旋转");
                    animationFrames = BitmapAnimator.createClockwiseFrames(originBitmap);
                    break;
                case 1:
                    Log.e(str, "【DEBUG】 执行逆时针旋转");
                    animationFrames = BitmapAnimator.createCounterClockwiseFrames(originBitmap);
                    break;
                case 2:
                default:
                    Log.e(str, "【DEBUG】 未知的动效类型: " + String.format("0x%02X", Integer.valueOf(activity.selectedEffectIndex)));
                    Log.w(str, "未知的动效类型: " + activity.selectedEffectIndex);
                    return;
                case 3:
                    Log.e(str, "【DEBUG】 执行渐入渐出");
                    animationFrames = BitmapAnimator.createFadeFrames(originBitmap);
                    break;
                case 4:
                    Log.e(str, "【DEBUG】 执行从左往右渐出");
                    animationFrames = BitmapAnimator.createLeftToRightFadeFrames(originBitmap);
                    break;
                case 5:
                    Log.e(str, "【DEBUG】 执行从右往左渐出");
                    animationFrames = BitmapAnimator.createRightToLeftFadeFrames(originBitmap);
                    break;
            }
            // An empty frame list ends the run with the toaster_tips_50 message; the list holds no
            // bitmaps, so there is nothing to recycle.
            if (animationFrames.isEmpty()) {
                Log.e(str, "【DEBUG】 animationFrames为null或空，animationFrames=" + animationFrames);
                activity.showMessage(activity.getString(R.string.toaster_tips_50));
                return;
            } else {
                String animMsg = "【DEBUG】 动画帧生成成功，共" + animationFrames.size() + "帧";
                Log.e(str, animMsg);
                Log.d(str, "动画帧生成成功，共" + animationFrames.size() + "帧");
                Log.e(str, "【DEBUG】 开始转换帧为JPEG格式");
                Log.d(str, "开始转换帧为JPEG格式");
                // There is one slot per frame, in frame order, so the BIN keeps the animation
                // sequence.
                byte[][] jpegFrames = new byte[animationFrames.size()][];
                for (int i = 0; i < animationFrames.size(); i++) {
                    byte[] jpegData = BitmapUtils.bitmapToJpeg((Bitmap) animationFrames.get(i));
                    // A null or zero-length JPEG for any frame aborts the whole send: no partial
                    // animation is converted, and the generated bitmaps are recycled first.
                    if (jpegData != null && jpegData.length != 0) {
                        jpegFrames[i] = jpegData;
                        String frameMsg = "【DEBUG】 第" + (i + 1) + "帧转换成功，大小：" + jpegData.length + "字节";
                        Log.e(str, frameMsg);
                        Log.d(str, "第" + (i + 1) + "帧转换成功，大小：" + jpegData.length + "字节");
                    } else {
                        String errorMsg = "【DEBUG】 第" + (i + 1) + "帧JPEG转换失败";
                        Log.e(str, errorMsg);
                        Log.e(str, "第" + (i + 1) + "帧JPEG转换失败");
                        BitmapAnimator.recycleBitmaps(animationFrames);
                        return;
                    }
                }
                // Bluetooth takes priority whenever BleManager is ready; Wi-Fi is only the
                // fallback.
                boolean isBleConnected = BleManager.getInstance().isReady();
                if (isBleConnected) {
                    Log.e(str, "【DEBUG】 蓝牙已连接，使用蓝牙方式进行BIN转换");
                    Log.d(str, "蓝牙已连接，使用蓝牙方式转换BIN");
                    int animationDuration = 3000;
                    // Spreads a fixed 3000 ms over the frames using integer division and a 30 ms
                    // floor. For example, 20 frames give 150 ms, while 120 frames give 25 ms,
                    // which is raised to 30. The list is non-empty here, so the divisor is never
                    // zero.
                    int avgFrameInterval = animationDuration / jpegFrames.length;
                    if (avgFrameInterval < 30) avgFrameInterval = 30;
                    KLog.debug("计算平均帧间隔: 总时长=" + animationDuration + "ms, 帧数=" + jpegFrames.length + ", 间隔=" + avgFrameInterval + "ms");
                    byte[] binData = BinConverter.convertFramesToGifBin(jpegFrames, avgFrameInterval, width, height, false);
                    if (binData == null || binData.length == 0) {
                        Log.e(str, "【DEBUG】 蓝牙BIN转换失败");
                        BitmapAnimator.recycleBitmaps(animationFrames);
                        return;
                    }
                    String successMsg = "【DEBUG】 蓝牙BIN转换成功，大小：" + binData.length + "字节";
                    Log.e(str, successMsg);
                    Log.d(str, "蓝牙BIN格式转换成功，大小：" + binData.length + "字节");
                    BleManager bleManager = BleManager.getInstance();
                    // The listener is installed, and also kept in lastCallback, before sendImage
                    // is called, so it is in place before the send begins.
                    bleManager.setCallback(bleManager.lastCallback = new SingleAddListener(activity));
                    // Bluetooth progress is set up with the frame count and mode 0, whereas the
                    // Wi-Fi branch passes the byte size and mode 1.
                    activity.runOnUiThread(new UploadProgressUpdater(activity, jpegFrames.length, 0));
                    String startMsg = "【DEBUG】 开始通过蓝牙发送动画数据，类型：TYPE_GIF_ANIMATION(0x05)，帧数：" + jpegFrames.length + "，大小：" + binData.length + "字节";
                    Log.e(str, startMsg);
                    Log.d(str, "发送动画数据，大小：" + binData.length + "字节");
                    // Sends the BIN with type byte 5, the value the log above labels
                    // TYPE_GIF_ANIMATION.
                    BleManager.getInstance().sendImage((byte) 5, binData, null);
                } else {
                    Log.e(str, "【DEBUG】 蓝牙未连接，使用WiFi方式进行BIN转换");
                    Log.d(str, "蓝牙未连接，使用WiFi方式转换BIN");
                    WifiTransferManager manager = activity.deviceConnection;
                    // If Wi-Fi is down, waitForWifi is called. A false return is treated as a
                    // timeout, which abandons the send and recycles the frames.
                    if (!manager.isWifiConnected()) {
                        Log.e(str, "【DEBUG】 WiFi未连接，等待连接");
                        if (!manager.waitForWifi()) {
                            Log.e(str, "【DEBUG】 WiFi连接超时");
                            BitmapAnimator.recycleBitmaps(animationFrames);
                            return;
                        }
                    }
                    // Unlike the Bluetooth branch, the Wi-Fi BIN uses a fixed 44 ms frame interval
                    // whatever the frame count, and its last flag is true.
                    byte[] binData = BinConverter.convertFramesToGifBin(jpegFrames, 44, width, height, true);
                    if (binData == null || binData.length == 0) {
                        Log.e(str, "【DEBUG】 WiFi BIN转换失败");
                        BitmapAnimator.recycleBitmaps(animationFrames);
                        return;
                    }
                    String successMsg = "【DEBUG】 WiFi BIN转换成功，大小：" + binData.length + "字节";
                    Log.e(str, successMsg);
                    Log.d(str, "WiFi BIN格式转换成功，大小：" + binData.length + "字节");
                    String exportName = "animation_wifi_" + activity.selectedEffectIndex;
                    int frameCount = animationFrames.size();
                    // exportBinToDownloads gets a name such as animation_wifi_4 for effect index
                    // 4. A null path only skips the log line and does not stop the send.
                    String path = BinConverter.exportBinToDownloads(exportName, binData);
                    if (path != null) Log.i(str, "动画BIN文件已导出到：" + path);
                    String startMsg = "【DEBUG】 开始通过WiFi发送动画数据，大小：" + binData.length + "字节";
                    Log.e(str, startMsg);
                    Log.d(str, "开始WiFi传输动画数据");
                    int binSize = binData.length;
                    activity.runOnUiThread(new UploadProgressUpdater(activity, binSize, 1));
                    // Builds a random two-digit name from 00 to 99. Math.random() is below 1, so
                    // the product is below 100; for example, 0.073 gives 7.3, which is cast to 7
                    // and formatted as 07.
                    String filename = String.format("%02d", Integer.valueOf((int) (Math.random() * 100.0)));
                    Log.e(str, "【DEBUG】 WiFi发送动画BIN文件，文件名：" + filename + ".bin，大小：" + (binSize / 1024) + "KB");
                    WifiTransferManager deviceConnection = activity.deviceConnection;
                    // The Wi-Fi write runs on the connection's executor, so this method returns
                    // without waiting for the transfer to finish.
                    deviceConnection.executor.execute(new androidx.camera.core.processing.c_2(deviceConnection, binData, filename, 15));
                }
            }
            Log.e(str, "【DEBUG】 开始释放Bitmap资源");
            // Recycling here works because both branches hand on only byte arrays built from
            // jpegFrames, never the frame bitmaps themselves.
            BitmapAnimator.recycleBitmaps(animationFrames);
            Log.e(str, "【DEBUG】 Bitmap资源已释放");
            Log.e(str, "【DEBUG】 动画数据处理流程完成");
            Log.d(str, "动画数据处理完成");
        } catch (Exception e) {
            Log.e(str, "【DEBUG】 sendAnimationFrames异常：" + e.getMessage(), e);
            Log.e(str, "发送动画帧异常", e);
            // Any exception from a generator, an encoder or a converter is logged and reported
            // through SingleAddRunnable mode 6 on the UI thread.
            activity.runOnUiThread(new SingleAddRunnable(activity, 6));
        }
    }
}
