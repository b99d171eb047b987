/*
 * Builds one bin file from a set of carousel images and hands it to the activity for upload. For
 * each index it reloads the image from the activity's local Uri list, or from its network path
 * list if the Uri list is empty. It then copies the image, scales it to 360x360, composes stickers
 * through the activity and encodes it to JPEG. The JPEG byte arrays, in index order, go to
 * BinConverter.saveVideoBinFile along with the chosen format. The file is uploaded only when its
 * size in KB fits the freeSpace given at construction, and any failure on a single image shows a
 * toast and abandons the whole run.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.BinConverter;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.io.File;
import java.util.ArrayList;

public final class CarouselUploadTask implements Runnable {
    /**
     * Its size sets how many indices are processed; each image is loaded from the activity's lists
     * at the same index.
     */
    public final ArrayList imagePaths;
    public final MultiImageCarouselActivity activity;
    /**
     * Passed unchanged to saveVideoBinFile.
     */
    public final int format;
    /**
     * Compared against the bin size after dividing by 1024, so it is read as kilobytes.
     */
    public final long freeSpace;

    public CarouselUploadTask(MultiImageCarouselActivity activity, ArrayList imagePaths, int format, long freeSpace) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.format = format;
        this.freeSpace = freeSpace;
    }

    @Override
    public final void run() {
        ArrayList imagePaths = this.imagePaths;
        int format = this.format;
        long freeSpace = this.freeSpace;
        MultiImageCarouselActivity activity = this.activity;
        ArrayList imageUris = activity.localImageUris;
        try {
            ArrayList byteArrays = new ArrayList();
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = (String) imagePaths.get(i);

                android.graphics.Bitmap bitmap = null;
                try {
                    // 优先从本地 Uri 重新加载，否则从网络 URL 加载
                    if (!imageUris.isEmpty()) {
                        android.net.Uri tmpUri = (android.net.Uri) imageUris.get(i);
                        KLog.info("从本地重新加载图片，索引：" + i + "，URI：" + tmpUri);
                        java.io.InputStream tmpInputStream = activity.getContentResolver().openInputStream(tmpUri);
                        bitmap = android.graphics.BitmapFactory.decodeStream(tmpInputStream);
                    } else if (activity.networkImagePaths != null && !activity.networkImagePaths.isEmpty()) {
                        String tmpUrl = (String) activity.networkImagePaths.get(i);
                        KLog.info("从网络重新加载图片，索引：" + i + "，URL：" + tmpUrl);
                        bitmap = activity.loadNetworkBitmap(tmpUrl);
                    }
                } catch (Exception e) {
                    Object[] args = {e};
                    KLog.log(5, "重新加载图片失败，索引：" + i, args);
                }
                
                // 创建安全的 Bitmap 副本
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        android.graphics.Bitmap.Config config = bitmap.getConfig();
                        // getConfig can return null, so ARGB_8888 is used to give copy a valid
                        // config.
                        if (config == null) {
                            config = android.graphics.Bitmap.Config.ARGB_8888;
                        }
                        // 创建深拷贝
                        android.graphics.Bitmap safeCopy = bitmap.copy(config, true);
                        if (safeCopy != null) {
                            // 释放原始 bitmap
                            if (bitmap != safeCopy && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            bitmap = safeCopy;
                            KLog.info("✅ 已创建图片副本，索引：" + i);
                        }
                    } catch (OutOfMemoryError oom) {
                        KLog.log(5, "创建图片副本失败，使用原图", oom);
                    }
                }
                
                KLog.info("最后的bitmap值：" + bitmap + ", isRecycled: " + (bitmap != null ? bitmap.isRecycled() : "N/A"));
                // A null or recycled bitmap at this point shows toast 18 with the 1-based index
                // and stops the run.
                if (bitmap != null && !bitmap.isRecycled()) {
                    android.graphics.Bitmap scaledBitmap = bitmap;
                    
                    // 缩放到 360x360
                    try {
                        // The fixed 360x360 target ignores aspect ratio: a 1080x720 image is
                        // shrunk by 1/3 horizontally and 1/2 vertically.
                        scaledBitmap = android.graphics.Bitmap.createScaledBitmap(scaledBitmap, 360, 360, true);
                    } catch (OutOfMemoryError oom) {
                        Log.e("MultiImageCarousel", "图片缩放时内存不足", oom);
                        // Running out of memory aborts every remaining image; the toast gets i +
                        // 1, so the third image reports 3.
                        activity.showToast(String.format(activity.getString(R.string.toaster_tips_17), i + 1));
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    
                    // 同步处理贴纸和覆膜
                    try {
                        // A non-null result from a different object replaces the scaled bitmap,
                        // which is then recycled. If composing throws, the plain scaled image is
                        // still encoded.
                        android.graphics.Bitmap bitmapProcessed = activity.composeFrameWithStickers(i, scaledBitmap);
                        if (bitmapProcessed != null) {
                            if (bitmapProcessed != scaledBitmap && !scaledBitmap.isRecycled()) {
                                scaledBitmap.recycle();
                            }
                            scaledBitmap = bitmapProcessed;
                        }
                    } catch (Exception e) {
                        Log.e("MultiImageCarousel", "合成贴纸和覆膜失败", e);
                    }
                    
                    byte[] bytes = null;
                    try {
                        bytes = com.example.nn20.utils.BitmapUtils.bitmapToJpeg(scaledBitmap);
                    } catch (Exception e) {
                        Log.e("MultiImageCarousel", "图片转换为字节数组失败", e);
                        activity.showToast(String.format(activity.getString(R.string.toaster_tips_15), i + 1));
                        if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        return;
                    }
                    
                    // The scaled bitmap is recycled once encoding is done; the byte array does not
                    // depend on it.
                    if (!scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }
                    // A null or empty encoding shows toast 15 and returns, so no partial bin file
                    // is ever built.
                    if (bytes != null && bytes.length != 0) {
                        byteArrays.add(bytes);
                        KLog.log(2, "MultiImageCarousel", "已处理WiFi上传的第 " + (i + 1) + " 张图片（包含贴纸/覆膜）");
                    } else {
                        activity.showToast(String.format(activity.getString(R.string.toaster_tips_15), i + 1));
                        return;
                    }
                } else {
                    activity.showToast(String.format(activity.getString(R.string.toaster_tips_18), i + 1));
                    return;
                }
            }
            // byteArrays holds exactly one JPEG per image, in loop order, because every failure
            // returned earlier.
            File binFile = BinConverter.saveVideoBinFile(activity, format, byteArrays);
            if (binFile == null) {
                activity.showToast(activity.getString(R.string.toaster_tips_14));
            } else if (binFile.length() == 0) {
                activity.showToast(activity.getString(R.string.toaster_tips_14));
            } else {
                long def_size = binFile.length();
                // Integer division rounds down: 2,100,000 bytes gives 2050 KB, so a file up to
                // 1023 bytes over freeSpace still passes.
                def_size = def_size / 1024L;
                KLog.info("WiFi：轮播图 Bin格式生成成功，大小：" + def_size + "KB");
                KLog.info("WiFi：设备剩余空间大小：" + freeSpace + "KB");
                // An oversized file is not uploaded; the toast is shown and resetUploadState is
                // called instead.
                if (def_size > freeSpace) {
                    activity.showToast(activity.getString(R.string.home_string_1));
                    KLog.info(activity.getString(R.string.home_string_1));
                    activity.resetUploadState();
                } else {
                    // ActivityRunnable with code 4 is posted to the UI thread before uploadFile is
                    // called on the current thread.
                    activity.runOnUiThread(new ActivityRunnable(activity, 4));
                    activity.uploadFile(binFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception not handled above is printed and ActivityRunnable with code 5 is
            // posted to the UI thread.
            activity.runOnUiThread(new ActivityRunnable(activity, 5));
        }
    }
}
