/*
 * Wraps Glide loading into an ImageView with a circle or rounded-corner transform and the
 * project's placeholder and error icons. Each method returns at once when context or imageView is
 * null; otherwise it starts an asynchronous Glide request. loadImage chooses circular or rounded
 * output from its radius argument. loadImageWithQuality checks local files itself before handing
 * the path to Glide, and can decode at lower quality.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class GlideUtils {

    /**
     * 加载圆形图片到CircleImageView
     *
     * @param context   上下文
     * @param url       图片URL/文件路径
     * @param imageView 目标ImageView
     */
    public static void loadCircleImage(Context context, String url, CircleImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }

        // The placeholder and the error drawable are the same icon, so a failed load looks like a
        // pending one; CircleCrop shapes whichever image is shown.
        RequestBuilder<Drawable> requestBuilder = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>)
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.image_error_ic)
                        .error(R.drawable.image_error_ic)).transform(new CircleCrop());
                        requestBuilder.into(imageView);
    }

    public static void loadImage(Context context, String resource, ImageView imageView, int cornerRadiusPx) {
        if (context == null || imageView == null)
            return;
        // A positive radius is treated as dp and converted to pixels through AppBaseUtils.dpToPx.
        // Zero or a negative value stays as is and selects circular output below.
        cornerRadiusPx = cornerRadiusPx > 0 ? AppBaseUtils.dpToPx(context, cornerRadiusPx) : cornerRadiusPx;
        if (!TextUtils.isEmpty(resource)) {/** 正常的网络图或本地图*/
            // With a positive radius the image is fitted inside the view and its corners rounded.
            // Otherwise CircleCrop is passed twice, which gives a circle.
            Glide.with(context).load(resource).placeholder(R.drawable.image_loading_ic)
                    .error(R.drawable.image_error_ic)
                    .transform(cornerRadiusPx <= 0 ? new CircleCrop() : new FitCenter(), cornerRadiusPx <= 0 ? new CircleCrop() : new RoundedCorners(cornerRadiusPx))
                    .into(imageView);
        } else {/** 无网络或本地图就加载错误态(使用glide加载圆形图或圆角图)*/
            // A null or empty resource loads the error icon with the same shape rules, so no
            // placeholder is set in this case.
            Glide.with(context).load(R.drawable.image_error_ic)
                    .transform(cornerRadiusPx <= 0 ? new CircleCrop() : new FitCenter(), cornerRadiusPx <= 0 ? new CircleCrop() : new RoundedCorners(cornerRadiusPx))
                    .into(imageView);
        }
    }

    /**
     * 选择性加载图片（高清或低清模式）
     *
     * @param context            上下文
     * @param imageUrl           图片URL/文件路径
     * @param imageView          目标ImageView
     * @param useLowQualityImage 是否使用低质量图片
     */
    public static void loadImageWithQuality(Context context, String imageUrl, ImageView imageView, boolean useLowQualityImage) {
        // 检查上下文和ImageView是否为空
        if (context == null || imageView == null) {
            return;
        }

        // 错误图片资源
        Integer errorImageId = R.drawable.image_error_ic;

        // 如果图片URL为空，直接加载错误图片
        if (TextUtils.isEmpty(imageUrl)) {
                       // A null or empty URL never reaches Glide as a source; the error icon is
                       // shown circle-cropped instead.
                       Glide.with(context)
                    .load(errorImageId)
                    .circleCrop()
                    .into(imageView);
            return;
        }

        // 本地文件存在性检查
        if (imageUrl.startsWith("/") || imageUrl.startsWith("file://")) {
            File file = new File(imageUrl.replace("file://", ""));
            if (!file.exists()) {
                KLog.error("❌ 图片/视频文件不存在: " + imageUrl);
               
                // 文件不存在时使用错误图片
               
                Glide.with(context)
                        .load(errorImageId)
                        .circleCrop()
                        .into(imageView);
                return;
            }

            // 检查文件大小（避免空文件）
            long fileSize = file.length();
            // A zero-length file is treated like a missing one, so Glide is never asked to decode
            // empty data.
            if (fileSize == 0) {
                KLog.error("❌ 图片/视频文件大小为0: " + imageUrl);
              
                // 文件大小为0时使用错误图片
              
                Glide.with(context)
                        .load(errorImageId)
                        .circleCrop()
                        .into(imageView);
                return;
            }

            KLog.info("✅ 文件有效，大小: " + fileSize + " bytes");
        }

        try {
            // 创建RequestOptions用于自定义Glide请求
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_loading_ic)
                    .error(R.drawable.image_error_ic)
                    .circleCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

            // 如果需要使用低质量图片，则降低图片质量
            if (useLowQualityImage) {
                // Requests the 16-bit RGB_565 format, half the memory per pixel of ARGB_8888.
                // AT_MOST downsampling keeps the decoded image no larger than the requested size.
                requestOptions = requestOptions
                        .format(DecodeFormat.PREFER_RGB_565)
                        .downsample(DownsampleStrategy.AT_MOST);
                KLog.info("使用低质量模式加载图片");
            }

            // 使用Glide加载图片并应用自定义配置
            Glide.with(context)
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception e) {
            // Only exceptions thrown while building or starting the request land here; failures
            // during the later asynchronous load fall back to the error drawable set above.
            KLog.error("Glide 加载失败: " + e.getMessage());
            e.printStackTrace();

            // 捕获异常并确保不会造成崩溃
          
            Glide.with(context)
                    .load(errorImageId)
                    .circleCrop()
                    .into(imageView);
        }

    }



}
