/*
 * Must not run on the thread behind mainHandler, because it blocks on a step posted there to
 * compose the image. It then scales the image to 360x360 and takes one of three branches chosen by
 * activity state: a named GIF effect composed over the image, a single JPEG when no effect is
 * selected, or a BitmapAnimator animation for selectedEffectIndex. Each branch encodes frames as
 * JPEG, turns them into a bin file through BinConverter, compares its whole-KB size with
 * freeSpaceKb, and only then calls SingleAddActivity.uploadFile. SingleAddTask runnables with
 * codes 0 to 3 are posted to mainHandler at fixed points.
 */
package app.callback2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.BitmapUtils;
import com.example.nn20.utils.GifFrameExtractor2;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import app.animation.BitmapAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * Builds a bin file from the cropped image (still image, built-in animation, or GIF effect
 * overlay), checks its size against the device's free space, then uploads it. Every early exit
 * calls resetUploadState.
 */
public final class WifiUploadTask implements Runnable {
    public final SingleAddActivity activity;
    /**
     * Device free space in KB, compared in each branch against the bin's size truncated to whole
     * KB.
     */
    public final long freeSpaceKb;

    public WifiUploadTask(SingleAddActivity activity, long freeSpaceKb) {
        this.activity = activity;
        this.freeSpaceKb = freeSpaceKb;
    }

    @Override
    public final void run() {
        int bitmapHeight;
        int bitmapWidth;
        long length;
        SingleAddActivity activity = this.activity;
        // Null until scaling succeeds; each branch recycles it on its own exit paths once it holds
        // pixels.
        Bitmap scaledBitmap = null;
        try {
            // One-element array through which the main-thread step hands the composed bitmap back
            // to this thread.
            Bitmap[] bitmapArr = new Bitmap[1];
            // The worker waits until the main thread has run the step (get() also makes its write
            // visible here); the slot is null only when no image could be composed.
            FutureTask<Void> cropStep = new FutureTask<>(new ScanResultRunnable(this, bitmapArr, 20), null);
            activity.mainHandler.post(cropStep);
            // If the posted step throws, get() throws ExecutionException, which reaches the outer
            // catch: reset, then code 3.
            cropStep.get();
            if (bitmapArr[0] == null) {
                activity.showMessage(activity.getString(R.string.crop_string_2));
                activity.resetUploadState();
                return;
            }
            Bitmap croppedBitmapCircle = bitmapArr[0];
            // Forces 360x360 whatever the source aspect. createScaledBitmap can return the source
            // itself when sizes already match, so the source is recycled only when a new bitmap
            // came back.
            scaledBitmap = Bitmap.createScaledBitmap(croppedBitmapCircle, 360, 360, true);
            if (scaledBitmap != croppedBitmapCircle && !croppedBitmapCircle.isRecycled()) {
                croppedBitmapCircle.recycle();
            }
            if (scaledBitmap == null) {
                activity.resetUploadState();
                return;
            }
            // Saved before the bitmap is recycled, because every BinConverter call below still
            // needs the 360x360 dimensions.
            bitmapWidth = scaledBitmap.getWidth();
            bitmapHeight = scaledBitmap.getHeight();
            Log.d("SingleAddActivity", "图片已强制缩放到：" + bitmapWidth + "x" + bitmapHeight);
            Log.d("SingleAddActivity", "选中的动效：" + activity.effectSelected);

            // 只要有特效名称就处理特效，不检查effectSelected标志
            if (activity.currentGifName != null && !activity.currentGifName.isEmpty()) {
                Log.d("SingleAddActivity", "WiFi上传：有特效，开始处理特效：" + activity.currentGifName);
                try {
                    // ✅ 步骤1：从GIF资源中提取所有帧
                     String gifResourceName = activity. currentGifName;
                     Resources resources = activity.getResources();
                     String packageName = activity.getPackageName();
                     // getIdentifier looks the drawable up by name at run time and returns 0 when
                     // none exists, which ends the upload with a message.
                     int resourceId = resources.getIdentifier(gifResourceName, "drawable", packageName);
                     if (resourceId == 0) {
                         activity.showMessage(activity.getString(R.string.toaster_tips_47));
                         activity.resetUploadState();
                         return;
                     }
                     // An empty frame list means the GIF gave nothing to overlay; the scaled image
                     // is freed and the upload ends.
                     ArrayList<Bitmap> gifFrames = GifFrameExtractor2.extractGifFrames(activity, resourceId);
                     if (gifFrames.isEmpty()) {
                         if (!scaledBitmap.isRecycled()) {
                                 scaledBitmap.recycle();
                             }
                         activity.resetUploadState();
                         return;
                     }
                    Log.d("SingleAddActivity", "✅ 特效GIF提取成功，共 " + gifFrames.size() + " 帧");
                    for (int i = 0; i < gifFrames.size(); i++) {
                        Bitmap frame = gifFrames.get(i);
                        if (frame != null) {
                            Log.d("SingleAddActivity", "  📌 特效帧 " + (i + 1) + ": " + frame.getWidth() + "x" + frame.getHeight() + " (config=" + frame.getConfig() + ")");
                        }

                     }
                     Log.d("SingleAddActivity", "【关键】圆形图片尺寸: " + scaledBitmap.getWidth() + "x" + scaledBitmap.getHeight());
                     // Combines the scaled image with each GIF frame; only these composites are
                     // encoded and sent, not the raw GIF frames.
                     ArrayList<Bitmap> compositeFrames = GifFrameExtractor2.composeFrames ( scaledBitmap, gifFrames);
                     if (compositeFrames.isEmpty()) {
                         for (Bitmap frame : gifFrames) {
                             if (frame != null && !frame.isRecycled()) {
                                 frame.recycle();
                             }
                         }
                         if (!scaledBitmap.isRecycled()) {
                             scaledBitmap.recycle();
                         }

                         activity.resetUploadState();
                         return;
                     }
                    Log.d("SingleAddActivity", "✅ 合成帧生成成功，共 " + compositeFrames.size() + " 帧");

                    // ✅ 步骤3：将合成帧转换为JPEG字节数组
                    byte[][] jpegFrameBytes = new byte[compositeFrames.size()][];
                    // Each composite is recycled right after encoding, so none stays in memory
                    // beyond its own JPEG bytes.
                    for (int i = 0; i < compositeFrames.size(); i++) {
                        Bitmap frame = compositeFrames.get(i);
                        // ✅ 使用JPEG格式
                        byte[] jpegBytes = BitmapUtils.videoFrameToJpeg(frame);
                        jpegFrameBytes[i] = jpegBytes;
                        if (!frame.isRecycled()) {
                            frame.recycle();
                        }
                        Log.d("SingleAddActivity", "✅ 转换特效帧 " + (i + 1) + " 为JPEG（WiFi版本）");
                    }
                    // Frame count is captured before gifFrames is cleared, because the delay below
                    // divides by it; it is at least 1, since an empty list returned earlier.
                    int gifFrameCount = gifFrames.size();
                    compositeFrames.clear();
                    gifFrames.clear();
                    if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                    }


                    // ✅ 步骤5：计算帧延迟
                     int totalDuration = GifFrameExtractor2.getGifDuration ( activity, resourceId);
                     // The GIF's total duration is spread evenly with integer division: 2000 ms
                     // over 20 frames gives 100 ms, and 1000 ms over 3 gives 333 ms.
                     int frameDelay = totalDuration / gifFrameCount;
                     File animationBinFile = BinConverter.saveGifBinFile(activity.getActivity ( ), jpegFrameBytes, frameDelay, bitmapWidth, bitmapHeight);
                     if (animationBinFile == null) {
                         activity.resetUploadState();
                         return;
                     }
                    length = animationBinFile.length();
                    // Converted to KB, the unit of freeSpaceKb (the device reports "SD:<n>KB").
                    length = length / 1024L;
                    KLog.log("WiFi：特效GIF Bin格式生成成功，大小：" + length + "KB");
                    KLog.log("WiFi：设备剩余空间大小：" + freeSpaceKb + "KB");
                    // Strictly greater, so a file exactly equal to freeSpaceKb passes. Both sides
                    // are whole KB, so 2047 bytes counts as 1 KB.
                    if (length > freeSpaceKb) {
                        activity.showMessage(activity.getString( R.string.home_string_1));
                        KLog.log(activity.getString( R.string.home_string_1));
                        activity.resetUploadState();
                        return;
                    }
                    // Code 0 is posted only after the size check passes; uploadFile is then called
                    // on this task's own thread.
                    activity.mainHandler.post(new SingleAddTask(this, 0));
                    // 上传 bin 文件
                    SingleAddActivity.uploadFile(activity, animationBinFile);
                    return;
                } catch (Exception e) {
                    Log.e("SingleAddActivity", "特效处理异常：" + e.getMessage());
                    e.printStackTrace();
                    activity.resetUploadState();
                    activity.showMessage(String.format(activity.getString(R.string.toaster_tips_48), e.getMessage()));
                    
                    // 释放资源
                    if (!scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                    return;
                }
            } else if (!activity.effectSelected) {
                // 没有效果：单张图片模式
                Log.d("SingleAddActivity", "WiFi上传：无动效，发送单张图片");
                // Encodes the 360x360 bitmap once; the effect branch uses videoFrameToJpeg instead
                // of bitmapToJpeg.
                byte[] binBytes = BitmapUtils.bitmapToJpeg(scaledBitmap);
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
                if (binBytes == null || binBytes.length == 0) {
                    activity.showMessage(activity.getString( R.string.toaster_tips_49));
                    activity.resetUploadState();
                    return;
                }
                File file = BinConverter.saveJpegBinFile(activity.getActivity(), binBytes, bitmapWidth, bitmapHeight);
                if (file == null) {
                    activity.resetUploadState();
                    return;
                }
                length = file.length() / 1024;
                KLog.log( "bin文件转换成功，大小kb："+ length +" 字节");
                long length2 = file.length();
                length2 = length2 / 1024L;
                // length2 is in KB, as freeSpaceKb is.
                KLog.log( "WiFi：开始转换为bin格式成功，大小：" + length2 + "KB");
                KLog.log( "WiFi：设备剩余空间大小：" + freeSpaceKb + "KB");
                // Same whole-KB, strictly-greater rule as the effect branch.
                if (length2 > freeSpaceKb) {
                    activity.showMessage(activity.getString( R.string.home_string_1));
                    KLog.log(activity.getString( R.string.home_string_1));
                    activity.resetUploadState();
                    return;
                }
                // Code 1 goes out only once the size check has passed, just before the upload
                // starts.
                activity.mainHandler.post(new SingleAddTask(this, 1));
                // 上传 bin 文件
                KLog.d( 2, "SingleAddActivity", "WiFi上传单图，文件名：" + String.format( "%02d", Integer.valueOf((int) (Math.random() * ( double) 100)))  + ".bin" + "，大小：");
                SingleAddActivity.uploadFile(activity, file);
                return;
            } else {
                // ✅ 有效果：动画模式
                Log.d("SingleAddActivity", "WiFi上传：有动效，生成8帧动画");
                // Code 2 is posted before any frame exists, so it reaches the main thread even if
                // generation or the size check later fails.
                activity.mainHandler.post(new SingleAddTask(this, 2));
                // 使用 BitmapAnimator 生成动画帧
                ArrayList<Bitmap> animationFrames;
                // Index 2 has no case and, like any other unlisted index, ends the upload; the
                // warning prints it in hex, so 2 shows as 0x02.
                switch (activity.selectedEffectIndex) {
                    case 0: // 顺时针旋转
                        Log.d("SingleAddActivity", "WiFi：执行顺时针旋转");
                        animationFrames = BitmapAnimator.createClockwiseFrames(scaledBitmap);
                        break;
                    case 1: // 逆时针旋转
                        Log.d("SingleAddActivity", "WiFi：执行逆时针旋转");
                        animationFrames = BitmapAnimator.createCounterClockwiseFrames(scaledBitmap);
                        break;
                    case 3: // 渐入渐出
                        Log.d("SingleAddActivity", "WiFi：执行渐入渐出");
                        animationFrames = BitmapAnimator.createFadeFrames(scaledBitmap);
                        break;
                    case 4: // 从左往右渐出
                        Log.d("SingleAddActivity", "WiFi：执行从左往右渐出");
                        animationFrames = BitmapAnimator.createLeftToRightFadeFrames(scaledBitmap);
                        break;
                    case 5: // 从右往左渐出
                        Log.d("SingleAddActivity", "WiFi：执行从右往左渐出");
                        animationFrames = BitmapAnimator.createRightToLeftFadeFrames(scaledBitmap);
                        break;
                    default:
                        Log.w("SingleAddActivity", "WiFi：未知的动效类型: " + String.format("0x%02X", Integer.valueOf(activity.selectedEffectIndex)));
                        if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        activity.resetUploadState();
                        return;
                }
                if (animationFrames.isEmpty()) {
                    Log.e("SingleAddActivity", "WiFi：动画帧生成失败");
                    if (!scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                    activity.resetUploadState();
                    return;
                }
                Log.d("SingleAddActivity", "WiFi：动画帧生成成功，共" + animationFrames.size() + "帧");
                // ✅ 将动画帧转换为JPEG字节数组
                byte[][] jpegFrames = new byte[animationFrames.size()][];
                // Frames are kept until all are encoded, so a failure part-way can free the whole
                // list with recycleBitmaps.
                for (int i = 0; i < animationFrames.size(); i++) {
                    Bitmap frame = animationFrames.get(i);

                    byte[] jpegBytes = BitmapUtils.bitmapToJpeg(frame);
                    if (jpegBytes == null || jpegBytes.length == 0) {
                        Log.e("SingleAddActivity", "WiFi：第" + (i + 1) + "帧JPEG转换失败");
                        BitmapAnimator.recycleBitmaps(animationFrames);
                        if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        activity.resetUploadState();
                        return;
                    }
                    jpegFrames[i] = jpegBytes;
                    Log.d("SingleAddActivity", "WiFi：第" + (i + 1) + "帧转换成功，大小：" + jpegBytes.length + "字节");
                }
                // ✅ 计算帧延迟
                int frameDuration = 3000 / animationFrames.size(); // 3秒总时长
                if (frameDuration < 30) {
                    frameDuration = 30; // 最小30ms
                }
                // ✅ 生成 bin 数据
                byte[] binBytes = BinConverter.convertFramesToGifBin(jpegFrames, frameDuration, bitmapWidth, bitmapHeight, true);
                if (binBytes == null || binBytes.length == 0) {
                    Log.e("SingleAddActivity", "WiFi：BIN转换失败");
                    BitmapAnimator.recycleBitmaps(animationFrames);
                    if (!scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                    activity.resetUploadState();
                    return;
                }
                // ✅ 释放Bitmap资源
                BitmapAnimator.recycleBitmaps(animationFrames);
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
                // 保存到文件
                String animationName = "animation_wifi_" + activity.selectedEffectIndex;
                animationFrames.size();
                String binFilePath = BinConverter.exportBinToDownloads(animationName, binBytes);
                if (binFilePath != null) {
                    Log.i("SingleAddActivity", "WiFi动画BIN文件已导出到：" + binFilePath);
                }
                Log.d("SingleAddActivity", "WiFi上传动画，文件名：" + String.format( "%02d", Integer.valueOf((int) (Math.random() * ( double) 100))) + ".bin" + "，大小：" + binBytes.length + " 字节，帧间隔：" + frameDuration + "ms");
                // 上传 bin 文件
                File binFile = new File(binFilePath);
                KLog.log( "bin文件转换成功，大小kb："+( binFile.length() / 1024 )+ " 字节");

                long fileSize = binFile.length();
                // KB compared with KB, as in the other branches.
                fileSize = fileSize / 1024L;
                KLog.log("WiFi上传动画换为bin格式成功，大小：" + fileSize + "KB");
                KLog.log( "WiFi：设备剩余空间大小：" + freeSpaceKb + "KB");
                // No success code is posted after this check; code 2 already went out before frame
                // generation.
                if (fileSize > freeSpaceKb) {
                    activity.showMessage(activity.getString( R.string.home_string_1));
                    KLog.log(activity.getString( R.string.home_string_1));
                    activity.resetUploadState();
                    return;
                }
                SingleAddActivity.uploadFile(activity, binFile);
                return;
            }
        } catch (Exception e2) {
            Log.e("SingleAddActivity", "WiFi上传异常", e2);
            activity.resetUploadState();
            activity.mainHandler.post(new SingleAddTask(this, 3));
        }
    }
}
