/*
 * Drives a two-step image flow for a DiscoverFragment, with action choosing the step. With action
 * 0 it takes a picked gallery image and sets up a square uCrop session with a circular overlay
 * that writes a PNG into the cache directory. It then launches that session through the fragment's
 * secondResultLauncher. With any other action it reads a crop result and opens PublishActivity
 * with the cropped image, or shows a toast when uCrop returned no output. A cancelled or empty
 * result ends either step without doing anything.
 */
package app.collect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.example.nn20.activity.PublishActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import compat.ColorUtils;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class CropResultCallback implements ActivityResultCallback {
    public final int action;
    public final DiscoverFragment fragment;


    public CropResultCallback(DiscoverFragment discoverFragment, int action) {
        this.action = action;
        fragment = discoverFragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (action) {
            case 0:
                ActivityResult activityResult = (ActivityResult) result;
                int i = DiscoverFragment.DEFAULT_TAB;
                // -1 is Activity.RESULT_OK; a cancelled pick, a missing intent or a missing URI
                // all return without cropping.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    if (data != null) {
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            KLog.debug("跳转裁剪页面 - 圆形裁剪模式");
                            // The timestamp gives each crop its own cache file, named
                            // crop_image_uri_<millis>.png, so a later crop does not overwrite an
                            // earlier one.
                            String fileName = "crop_image_uri_" + System.currentTimeMillis() + ".png";
                            // The 1:1 ratio and the 4096 by 4096 cap bound the shape and size of
                            // the cropped output.
                            UCrop crop = UCrop.of(imageUri, Uri.fromFile(new File(fragment.requireActivity().getCacheDir(), fileName)))
                                    .withAspectRatio(1, 1).withMaxResultSize(4096, 4096);
                            UCrop.Options options = new UCrop.Options();
                            // PNG is lossless, so the quality of 100 has no effect on the written
                            // file.
                            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                            options.setCompressionQuality(100);
                            options.setCircleDimmedLayer(true);
                            // With free-style cropping off, the crop frame stays at the 1:1 ratio
                            // set above.
                            options.setFreeStyleCropEnabled(false);
                            options.setHideBottomControls(false);
                            options.setToolbarColor(ColorUtils.getColor(fragment.requireContext(), R.color.color_5E59F7));
                            options.setToolbarWidgetColor(ColorUtils.getColor(fragment.requireContext(), R.color.white));
                            options.getOptionBundle().putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", ColorUtils.getColor(fragment.requireContext(), R.color.color_222222)); // later uCrop versions' root background key
                            options.setActiveWidgetColor(ColorUtils.getColor(fragment.requireContext(), R.color.color_5E59F7));
                            // The area outside the circle is dimmed with half-transparent black.
                            options.setDimmedLayerColor(Color.parseColor("#80000000"));
                            options.setCircleDimmedLayer(true);
                            options.setCropFrameColor(ColorUtils.getColor(fragment.requireContext(), R.color.white));
                            // Widths are given in dp and converted to pixels, so the 2 dp frame
                            // and the 1 dp grid look the same at any screen density.
                            options.setCropFrameStrokeWidth(AppBaseUtils.dpToPx(fragment.requireContext(), 2));
                            options.setCropGridColor(ColorUtils.getColor(fragment.requireContext(), R.color.white));
                            options.setCropGridStrokeWidth(AppBaseUtils.dpToPx(fragment.requireContext(), 1));
                            options.setShowCropGrid(true);
                            options.setCropGridRowCount(3);
                            options.setCropGridColumnCount(3);
                            options.setMaxBitmapSize(4096);
                            options.setLogoColor(ColorUtils.getColor(fragment.requireContext(), R.color.white));
                            // Passes the same gesture value for each of the three bottom tabs.
                            options.setAllowedGestures(1, 1, 1);
                            // The options must be attached before getIntent, which packs them into
                            // the launch intent.
                            crop.withOptions(options);
                            KLog.debug("启动 UCrop 圆形裁剪");
                            Intent intent = crop.getIntent(fragment.requireContext());
                            fragment.secondResultLauncher.launch(intent);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ActivityResult cropResult = (ActivityResult) result;
                int i2 = DiscoverFragment.DEFAULT_TAB;
                Intent resultData = cropResult.getData();
                // Only RESULT_OK with a result intent is handled; a cancelled crop returns
                // silently.
                if (cropResult.getResultCode() == -1 && resultData != null) {
                    Uri output = UCrop.getOutput(resultData);
                    KLog.debug("裁剪好的图片地址：" + output);
                    if (output != null) {
                        PublishActivity.launch(fragment.requireContext(), "", 2, output);
                    } else {
                        // A successful result with no output URI shows a toast instead of opening
                        // the publish screen.
                        Toaster.show(fragment.getString(R.string.toaster_tips_1));
                    }
                }
                return;
        }
    }
}
