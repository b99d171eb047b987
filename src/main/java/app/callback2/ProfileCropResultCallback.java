/*
 * Handles two activity results for ProfileActivity, chosen by mode. Mode 0 takes a picked image
 * and launches a square uCrop session with a circular dimmed overlay through cropImageLauncher.
 * Any other mode reads the cropped output and shows it in avatarImage. Both modes ignore results
 * that are not RESULT_OK or that carry no data.
 */
package app.callback2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.example.nn20.activity.ProfileActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.yalantis.ucrop.UCrop;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import compat.ColorUtils;

import java.io.File;

/**
 * 裁剪结果回调
 */
public final class ProfileCropResultCallback implements ActivityResultCallback {

    /**
     * A value of 0 selects the picker-result branch, and every other value selects the crop-result
     * branch.
     */
    public final int mode;
    /** ProfileActivity引用 */
    public final ProfileActivity activity;

    /** 构造方法，传入ProfileActivity实例 */
    public ProfileCropResultCallback(ProfileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    /**
     * 处理选图与裁剪结果回调
     */
    public void onActivityResult(Object o) {
        int mode = this.mode;
        ProfileActivity profileActivity = this.activity;
        ActivityResult activityResult = (ActivityResult) o;
        switch (mode) {
            case 0: {
                // -1 is Activity.RESULT_OK; a cancelled pick returns silently, with no toast or
                // log.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    // A result with no intent, or with an intent but no URI, also ends without any
                    // feedback to the user.
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null) {
                            // The output name includes the current time in milliseconds, so each
                            // crop writes a new PNG in the cache directory instead of overwriting
                            // the last one; earlier files are not removed here. The crop is locked
                            // to 1:1 and capped at 4096 × 4096, is saved at quality 100, and shows
                            // a white frame with a 3 × 3 grid.
                            KLog.info("跳转裁剪页面 - 圆形裁剪模式");
                            // 创建输出URI（在Activity缓存目录创建文件）
                            Uri destinationUri = Uri.fromFile(new File(profileActivity.getCacheDir(), "crop_image_uri_" + System.currentTimeMillis() + ".png"));
                            // 创建UCrop实例
                            UCrop uCrop = UCrop.of(selectedImageUri, destinationUri);
                            // 锁定为1:1比例
                            uCrop.withAspectRatio(1,1);
                            // 设置输出尺寸
                            uCrop = uCrop.withMaxResultSize(4096, 4096);

                            // 配置高级选项
                            UCrop.Options options = new UCrop.Options();
                            // 使用PNG格式
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            // 不压缩，保持原始质量
                            options.setCompressionQuality(100);
                            // 配置圆形裁剪
                            // 启用圆形裁剪
                            options.setCircleDimmedLayer(true);
                            // 禁用自由裁剪
                            options.setFreeStyleCropEnabled(false);
                            // 显示底部控制栏（旋转、缩放等）
                            options.setHideBottomControls(false);
                            // 设置工具栏颜色
                            options.setToolbarColor(ColorUtils.getColor(profileActivity,R.color.color_5E59F7));
                            // 设置工具栏小部件颜色
                            options.setToolbarWidgetColor(ColorUtils.getColor(profileActivity,R.color.white));
                            // 设置根视图背景颜色
                            options.getOptionBundle().putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", ColorUtils.getColor(profileActivity,R.color.color_222222)); // later uCrop versions' root background key
                            // 设置激活控件颜色
                            options.setActiveWidgetColor(ColorUtils.getColor(profileActivity,R.color.color_5E59F7));
                            // 设置遮罩层颜色
                            options.setDimmedLayerColor(Color.parseColor("#80000000"));  // 半透明黑色
                            // 启用圆形遮罩
                            options.setCircleDimmedLayer(true);
                            // 设置裁剪框颜色
                            options.setCropFrameColor(ColorUtils.getColor(profileActivity,R.color.white));
                            // 设置裁剪框边框宽度
                            options.setCropFrameStrokeWidth(AppBaseUtils.dpToPx(profileActivity,2));
                            // 设置裁剪网格颜色
                            options.setCropGridColor(ColorUtils.getColor(profileActivity,R.color.white));
                            // 设置裁剪网格边框宽度
                            options.setCropGridStrokeWidth(AppBaseUtils.dpToPx(profileActivity,1));
                            // 显示裁剪网格
                            options.setShowCropGrid(true);
                            // 设置裁剪网格行数
                            options.setCropGridRowCount(3);
                            // 设置裁剪网格列数
                            options.setCropGridColumnCount(3);
                            // 设置最大位图尺寸
                            options.setMaxBitmapSize(4096);
                            // 设置Logo颜色
                            options.setLogoColor(ColorUtils.getColor(profileActivity,R.color.white));
                            // 设置各标签页允许的手势
                            options.setAllowedGestures(1, 1, 1);

                            // 应用配置
                            uCrop.withOptions(options);

                            // 启动裁剪
                            KLog.info("启动 UCrop 圆形裁剪");
                            // The intent opens uCrop's own screen, built from the activity as
                            // context. Its result arrives later through the callback registered
                            // with cropImageLauncher, not as a return value here.
                            Intent cropIntent = uCrop.getIntent(activity);
                            activity.cropImageLauncher.launch(cropIntent);
                        }
                    }
                }
                break;
            }
            // Any mode other than 0 expects an intent produced by uCrop; UCrop.getOutput reads the
            // output URI that uCrop stored in it.
            default: {
                // 判断是否成功
                if (activityResult.getResultCode() == -1) {
                    Intent result = activityResult.getData();
                    if (result != null) {
                        // 获取裁剪后的图片URI
                        Uri croppedUri = UCrop.getOutput(result);
                        // A RESULT_OK reply without an output URI shows toaster_tips_1, while a
                        // non-OK result or a missing intent shows nothing. The image is only
                        // displayed: this callback neither uploads nor deletes the cropped file.
                        if (croppedUri != null) {
                            // 显示裁剪后的图片到页面
                            profileActivity.avatarImage.setImageURI(croppedUri);
                        } else {
                            // 裁剪失败，提示用户
                            Toaster.show(profileActivity.getString(R.string.toaster_tips_1));
                        }
                    }
                }
                break;
            }
        }
    }
}
