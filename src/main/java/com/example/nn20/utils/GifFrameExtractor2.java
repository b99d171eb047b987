/*
 * Decodes GIF images into bitmaps and composes them with another image, using the
 * pl.droidsonroids.gif decoder. extractFrames reads a GIF file from a path and copies each visible
 * frame to an ARGB_8888 bitmap. It normalises that bitmap to 368x368 through scaleAndCropBitmap
 * and pairs it with its frame delay. extractGifFrames and getGifDuration read a GIF from an app
 * resource instead, and composeFrames lays each frame over a base bitmap at the base's size. The
 * extracting and composing methods return newly created bitmaps that the caller then owns.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds only static helpers and no shared state, so its methods can be called independently and in
 * any order.
 */
public class GifFrameExtractor2 {

    /**
     * 缩放并裁剪位图（适用于缩小或放大）
     */
    public static Bitmap scaleAndCropBitmap(Bitmap source, int targetWidth, int targetHeight) {
        // A null source returns null rather than throwing.
        if (source == null) return null;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // 如果尺寸已经符合，直接返回
        if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
            // Returns the very same object, not a copy, so a caller must compare identity before
            // recycling its source, as extractFrames does.
            return source;
        }

        // 计算缩放比例
        float scaleX = targetWidth / (float) sourceWidth;
        float scaleY = targetHeight / (float) sourceHeight;
        // Taking the larger ratio scales the image until it covers both target sides, so the
        // overflow on one side is cropped away. Example for 500x300 to 368x368: scaleX is 0.736
        // and scaleY is about 1.2267, so scale is 1.2267.
        float scale = Math.max(scaleX, scaleY);

        // 计算缩放后的尺寸
        int scaledWidth = Math.round(sourceWidth * scale);
        // Continuing the example, 500x300 becomes 613x368 after rounding.
        int scaledHeight = Math.round(sourceHeight * scale);

        // 缩放
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        // 计算裁剪区域
        int x = (scaledWidth - targetWidth) / 2;
        // Centres the crop window: for 613x368 this gives x = (613 - 368) / 2 = 122 and y = 0.
        // Integer division puts an odd leftover pixel on the right or bottom.
        int y = (scaledHeight - targetHeight) / 2;

        // 确保裁剪区域在缩放后的图片范围内
        x = Math.max(0, x);
        y = Math.max(0, y);

        // 如果缩放后的图片尺寸小于目标尺寸，需要创建新位图并居中
        if (scaledWidth < targetWidth || scaledHeight < targetHeight) {
            // 创建新位图
            Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            // Instead of cropping, this branch pads onto a transparent canvas of the target size,
            // with the scaled image centred at drawX, drawY.
            Canvas canvas = new Canvas(finalBitmap);

            // 清空画布
            canvas.drawColor(Color.TRANSPARENT);

            // 计算居中位置
            int drawX = (targetWidth - scaledWidth) / 2;
            int drawY = (targetHeight - scaledHeight) / 2;

            // 绘制缩放后的图片（居中）
            canvas.drawBitmap(scaledBitmap, drawX, drawY, null);

            // 释放缩放后的临时位图
            if (scaledBitmap != source && !scaledBitmap.isRecycled()) {
                // The identity check keeps the caller's source alive in case createScaledBitmap
                // handed back the input itself.
                scaledBitmap.recycle();
            }

            return finalBitmap;
        } else {
            // 裁剪中心区域
            Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, x, y, targetWidth, targetHeight);

            // 释放缩放后的临时位图
            if (scaledBitmap != source && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }

            // The crop is a new bitmap. The source is not recycled here; that is left to the
            // caller.
            return croppedBitmap;
        }
    }

    /**
     * Returns an empty list, never null, when the path is blank, the file is missing, the GIF
     * reports no size, or decoding throws. If something throws mid-loop, the frames already added
     * are kept and returned.
     */
    public static ArrayList<GifFrame> extractFrames(String path) {
        ArrayList<GifFrame> frames = new ArrayList<>();

        if (path == null || path.isEmpty()) {
            KLog.info( "GIF 文件路径为空");
            return frames;
        }

        File gifFile = new File(path);
        if (!gifFile.exists()) {
            KLog.info( "GIF 文件不存在：" + path);
            return frames;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            // 使用 ParcelFileDescriptor 打开文件描述符
            parcelFileDescriptor = ParcelFileDescriptor.open(gifFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // The descriptor is opened read-only and closed in the finally block on every path,
            // including the early returns.
            if (parcelFileDescriptor == null) {
                KLog.info( "无法打开文件描述符：" + path);
                return frames;
            }

            // 获取文件描述符
            FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();

            // 创建 GifDrawable（使用 pl.droidsonroids.gif.GifDrawable）
            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(fd);

            int totalFrames = gifDrawable.getNumberOfFrames();
            KLog.info("GIF 总帧数：" + totalFrames);

            int intrinsicWidth = gifDrawable.getIntrinsicWidth();
            int intrinsicHeight = gifDrawable.getIntrinsicHeight();
            KLog.info("原始尺寸：" + intrinsicWidth + "x" + intrinsicHeight);

            // The drawable is recycled before this early return because the finally block only
            // closes the descriptor.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                KLog.info( "无效的 GIF 尺寸");
                gifDrawable.recycle();
                return frames;
            }

            // 设置绘制边界
            gifDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            // 提取每一帧
            for (int i = 0; i < totalFrames; i++) {
                // 跳转到指定帧
                if (i < 0) {
                    throw new IndexOutOfBoundsException("Frame index is not positive");
                }

                // 同步跳帧并获取当前帧
                Bitmap frameBitmap = gifDrawable.seekToFrameAndGet(i);

                // 获取帧延迟（单位：毫秒）
                int delay = gifDrawable.getFrameDuration(i);

                KLog.info("帧 " + (i + 1) + " 延迟时间：" + delay);

                // 创建新的 Bitmap
                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                // Each frame is copied onto its own fresh bitmap, so list entries do not depend on
                // the bitmap from seekToFrameAndGet, which is recycled right after drawing.
                Canvas canvas = new Canvas(bitmap);

                // 清空画布（保留透明像素）
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // 绘制当前帧（将同步获取的帧绘制到 canvas）
                canvas.drawBitmap(frameBitmap, 0, 0, null);
                // Recycled once copied, since only the copy is kept.
                frameBitmap.recycle();

                // 检查位图是否有效
                if (!AppBaseUtils.hasVisibleContent(bitmap)) {
                    // Frames that AppBaseUtils.hasVisibleContent rejects are dropped together with
                    // their delay. The list can therefore be shorter than totalFrames, and the
                    // summed delays shorter than the GIF's playback time.
                    KLog.info("第 " + (i + 1) + " 帧无效，跳过");
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    continue;
                }

                // 裁剪和缩放位图到 368x368
                Bitmap scaledBitmap = scaleAndCropBitmap(bitmap, 368, 368);
                // scaleAndCropBitmap returns its input unchanged when it is already 368x368, so
                // the intermediate copy is recycled only if a different bitmap came back.
                if (scaledBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // Each entry pairs the delay reported by getFrameDuration for index i with the
                // normalised 368x368 bitmap.
                frames.add(new GifFrame(delay, scaledBitmap));

                KLog.info("提取第 " + (i + 1) + " 帧，延迟：" + delay + "ms 当前图片大小W："+scaledBitmap.getWidth()+" H："+scaledBitmap.getHeight());
            }

            // 释放资源
            gifDrawable.recycle();

            KLog.info("成功提取 " + frames.size() + " 帧");

        } catch (Exception e) {
            // Any exception is logged at level 2 and the list built so far is still returned.
            KLog.log( 2, "提取 GIF 帧失败", e);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    // Close failures are only printed, so they never replace the list as the
                    // result.
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return frames;
    }

    /**
     * 从资源文件提取GIF帧
     */
    public static ArrayList<Bitmap> extractGifFrames(Context context, int gifResourceId) {
        // Returns the raw frames at the GIF's own width and height, with no scaling, no visibility
        // filter and no delays attached. The caller owns every bitmap in the list.
        ArrayList<Bitmap> frameList = new ArrayList<>();
        pl.droidsonroids.gif.GifDecoder gifDecoder = null;

        try {
            // 1. 使用 GifDecoder 加载GIF
            gifDecoder = new pl.droidsonroids.gif.GifDecoder(
                    new pl.droidsonroids.gif.InputSource.ResourcesSource(context.getResources(), gifResourceId));

            // 2. 获取GIF总帧数
            int frameCount = gifDecoder.getNumberOfFrames();
            int width = gifDecoder.getWidth();
            int height = gifDecoder.getHeight();
            KLog.info("✅ GIF加载成功 - 资源ID: " + gifResourceId +
                    ", 总帧数: " + frameCount +
                    ", 尺寸: " + width + "x" + height);

            // A GIF reporting zero frames or no size yields an empty list; the finally block still
            // recycles the decoder.
            if (frameCount <= 0 || width <= 0 || height <= 0) {
                KLog.info("❌ GIF参数无效");
                return frameList;
            }

            // 3. 创建Bitmap并提取每一帧
            for (int i = 0; i < frameCount; i++) {
                // 创建空白Bitmap
                Bitmap frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // 将指定帧绘制到Bitmap中
                gifDecoder.seekToFrame(i, frameBitmap);

                // 添加到列表
                frameList.add(frameBitmap);

                // Durations are only logged here. Callers that need timing must read it
                // separately, for instance the total through getGifDuration.
                KLog.info("📌 提取帧 " + (i + 1) + "/" + frameCount +
                        ", 持续时间: " + gifDecoder.getFrameDuration(i) + "ms");
            }

            KLog.info("✅ 总共提取 " + frameList.size() + " 帧（原始帧数: " + frameCount + "）");
            // The finally block runs after this return, so the decoder is recycled on success as
            // well as on failure.
            return frameList;

        } catch (Exception e) {
            KLog.error("提取 GIF 帧失败: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 4. 释放资源
            if (gifDecoder != null) {
                gifDecoder.recycle();
                KLog.info("♻️ GifDecoder 已回收");
            }
        }

        // Reached only after an exception; the list then holds the frames decoded before it.
        return frameList;
    }

    /**
     * 将圆形图片和GIF帧合成新图片
     * @param circleBitmap 圆形图片
     * @param gifFrames GIF帧列表
     * @return 合成后的图片列表
     */
    public static ArrayList<Bitmap> composeFrames(Bitmap circleBitmap, ArrayList<Bitmap> gifFrames) {
        // Both arguments must be non-null, because circleBitmap is dereferenced even on the
        // empty-list path. The result has one frame per input frame, in the same order, each at
        // circleBitmap's size.
        ArrayList<Bitmap> composedFrames = new ArrayList<>();

        if (gifFrames.isEmpty()) {
            KLog.error("❌ 输入数据无效 - circleBitmap=" + circleBitmap.getWidth() + "x" + circleBitmap.getHeight()
                    + ", gifFrames=" + gifFrames.size() + " 帧");
            return composedFrames;
        }

        KLog.info("🔍 开始生成合成帧：圆形图片尺寸=" + circleBitmap.getWidth() + "x" + circleBitmap.getHeight()
                + ", GIF帧数=" + gifFrames.size());

        for (int i = 0; i < gifFrames.size(); i++) {
            Bitmap gifFrame = gifFrames.get(i);
            KLog.info("📌 合成第 " + (i + 1) + " 帧：GIF帧尺寸=" + gifFrame.getWidth() + "x" + gifFrame.getHeight());

            // 1. 创建一个与圆形图片尺寸相同的空白位图
            Bitmap resultBitmap = Bitmap.createBitmap(circleBitmap.getWidth(),
                    circleBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            // 2. 创建画布
            Canvas canvas = new Canvas(resultBitmap);

            // 3. 先绘制圆形图片
            canvas.drawBitmap(circleBitmap, 0, 0, null);

            // 4. 在圆形图片上叠加GIF帧
            int x = 0;
            int y = 0;

            // A frame of matching size is drawn as is. Otherwise it is stretched to circleBitmap's
            // width and height without keeping its aspect ratio, so a 368x368 frame over a 200x100
            // base becomes 200x100.
            if (gifFrame.getWidth() == circleBitmap.getWidth()
                    && gifFrame.getHeight() == circleBitmap.getHeight()) {
                canvas.drawBitmap(gifFrame, x, y, null);
            } else {
                // 如果尺寸不同，进行缩放
                Bitmap scaledGifFrame = Bitmap.createScaledBitmap(
                        gifFrame,
                        circleBitmap.getWidth(),
                        circleBitmap.getHeight(),
                        true
                );
                canvas.drawBitmap(scaledGifFrame, x, y, null);
                // Only the temporary scaled copy is recycled; the input frames stay with the
                // caller.
                scaledGifFrame.recycle();
            }
            KLog.info("✅ 图片合成成功");
            if (resultBitmap != null) {
                composedFrames.add(resultBitmap);
                KLog.info("✅ 第 " + (i + 1) + " 帧合成成功，合成后尺寸=" + resultBitmap.getWidth() + "x" + resultBitmap.getHeight());
            } else {
                KLog.error("❌ 第 " + (i + 1) + " 帧合成失败");
            }
        }

        KLog.info("✅ 已生成 " + composedFrames.size() + " 个合成帧");
        return composedFrames;
    }

    // 获取GIF时长
    public static int getGifDuration(Context context, int resourceId) {
        // Returns the total duration in milliseconds as reported by GifDecoder, or -1 if loading
        // fails, so a negative value means unknown.
        pl.droidsonroids.gif.GifDecoder decoder = null;
        try {
            decoder = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.ResourcesSource(context.getResources(), resourceId));
            int duration = decoder.getDuration();
            KLog.info("✅ GIF总时长: " + duration + "ms, 帧数: " + decoder.getNumberOfFrames());
            return duration;
        } catch (Exception e) {
            KLog.error("获取 GIF 时长失败: " + e.getMessage());
            e.printStackTrace();
            return -1;
        } finally {
            if (decoder != null) {
                // finally also runs after the return statements above, so the decoder is released
                // on both paths.
                decoder.recycle();
            }
        }
    }

}
