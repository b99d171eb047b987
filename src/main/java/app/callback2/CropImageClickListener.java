/*
 * Carries out the crop screen's buttons, with the mode given at construction choosing the action.
 * Modes 0 to 3 cancel or rotate and return at once. Any other mode captures what the preview view
 * currently shows and cuts a centred square from it. It then applies the activity's circular crop,
 * writes the result as a JPEG to the external cache and finishes with RESULT_OK and the file's
 * URI. Each failure along the way shows a toast and leaves the screen open.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.example.nn20.activity.CropImageActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CropImageClickListener implements View.OnClickListener {
    public final int mode;
    public final CropImageActivity activity;

    public CropImageClickListener(CropImageActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 0 cancels, 1 rotates by -90, 2 by 180 and 3 by 90; every other mode falls through to the
        // crop below.
        switch (mode) {
            case 0:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            case 1:
                activity.rotate(-90);
                return;
            case 2:
                activity.rotate(180);
                return;
            case 3:
                activity.rotate(90);
                return;
            default:
                break;
        }
        // The crop works on the rendered preview, but it is refused until a source image has been
        // loaded.
        if (activity.sourceBitmap == null) {
            Toaster.show(activity.getString(R.string.crop_string_4));
            return;
        }
        Bitmap croppedBitmap = null;
        try {
            // 获取预览视图的画布大小
            int width = activity.cropPreview.getWidth();
            int height = activity.cropPreview.getHeight();

            // 创建一个与预览视图大小一致的位图
            Bitmap screenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenBitmap);

            // 将预览视图绘制到位图上
            activity.cropPreview.draw(canvas);

            // 裁剪框的内缩边距（36dp转px）
            int insetPx = (int) (activity.getResources().getDisplayMetrics().density * 36.0f);
            // 计算一个居中的正方形裁剪框，大小为画布较短边的80%减去内缩边距
            int squareSize = Math.max(1, (int) (Math.min(width, height) * 0.8f) - insetPx);
            // Centre of the preview, used to place the square crop box in both passes below.
            int centerX = width / 2;
            int centerY = height / 2;

            // 计算正方形裁剪框的左上角坐标，使其居中，并限制在绘制区域内
            int cropX = Math.max(0, centerX - squareSize / 2);
            int cropY = Math.max(0, centerY - squareSize / 2);
            // The size is cut so the box stays inside the bitmap. Example: a 1080x1920 view at
            // density 3 gives an inset of 108 and squareSize 1080*0.8-108 = 756. The centre is
            // (540, 960), so the corner is (162, 582) and cropSize is min(918-162, 1338-582) =
            // 756. The second pass then leaves this unchanged.
            int cropSize = Math.min(Math.min(width, cropX + squareSize) - cropX, Math.min(height, squareSize + cropY) - cropY);
            // 按新的大小再次居中，并检查裁剪区域是否仍然在预览视图范围内
            cropX = Math.max(0, centerX - cropSize / 2);
            cropY = Math.max(0, centerY - cropSize / 2);
            cropSize = Math.min(Math.min(width, cropX + cropSize) - cropX, Math.min(height, cropSize + cropY) - cropY);

            // 从截图中裁剪出裁剪框内的区域
            Bitmap rawCroppedBitmap = Bitmap.createBitmap(screenBitmap, cropX, cropY, cropSize, cropSize);
            screenBitmap.recycle();

            // 应用圆形裁剪
            croppedBitmap = CropImageActivity.circleCrop(rawCroppedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a zero-sized preview, which createBitmap rejects, is reported
            // by the null check below.
            croppedBitmap = null;
        }
        // 后续处理 (Intent 返回等)
        if (croppedBitmap == null) {
            // Nothing was produced to return, so the screen stays open.
            Toaster.show(activity.getString(R.string.crop_string_5));
            return;
        }

        Uri resultUri = null;
        // getExternalCacheDir returns null when shared storage is unavailable; resultUri then
        // stays null and the error toast below is shown.
        File cacheDir = activity.getExternalCacheDir();
        if (cacheDir != null) {
            // The timestamp in the name keeps repeated crops from overwriting an earlier result
            // file.
            File resultFile = new File(cacheDir,
                    "cropped_image_" + System.currentTimeMillis() + ".jpg");

            try {
                FileOutputStream fos = new FileOutputStream(resultFile);
                // JPEG at quality 90 drops the alpha channel, so whatever circleCrop leaves
                // outside the circle is not kept as transparency.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();

                // The URI is set only after the stream is closed, so a write error leaves it null.
                resultUri = Uri.fromFile(resultFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The caller reads the file location from the "crop_image_uri" extra.
        if (resultUri != null) {
            Intent intent = new Intent();
            intent.putExtra("crop_image_uri", resultUri);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Toaster.show(activity.getString(R.string.crop_string_6));
        }

        // The cropped bitmap is released once it has been written, unless it is the same object as
        // the activity's source bitmap, which the activity still holds.
        if (croppedBitmap != activity.sourceBitmap && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
        }
    }
}
