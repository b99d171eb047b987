/*
 * Serves the carousel screen as both popup listener and permission callback. Showing and
 * dismissing the popup swap the sticker-panel toggle icon, and dismissal also clears the
 * activity's popup reference. Once no permission is refused, it validates the image list and the
 * interval text, then decodes each image and scales it to 360x360. The activity then composes
 * stickers onto each frame, and all frames are encoded into one GIF with a single delay. The GIF
 * is saved to MediaStore or to the pictures folder depending on Android version.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.GifGenerator;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;
import java.util.List;

public final class CarouselCallback implements XPopupCallback, OnPermissionCallback {
    public final MultiImageCarouselActivity activity;

    public CarouselCallback(MultiImageCarouselActivity activity){
        this.activity = activity;
    }
    @Override
    public void beforeDismiss(BasePopupView basePopupView) {

    }

    @Override
    public void beforeShow(BasePopupView basePopupView) {

    }

    @Override
    public boolean onBackPressed(BasePopupView basePopupView) {
        return false;
    }

    @Override
    public void onClickOutside(BasePopupView basePopupView) {

    }

    @Override
    public void onCreated(BasePopupView basePopupView) {

    }

    @Override
    public void onDismiss(BasePopupView basePopupView) {
        //弹窗关闭了
        KLog.debug("弹窗关闭了");
        int i = MultiImageCarouselActivity.DEFAULT_INDEX;
        // Dismisses the popup stored on the activity and clears the field, so the activity no
        // longer refers to it.
        if (activity.popupView !=null){
            activity.popupView.dismiss();
            activity.popupView = null;
        }
        // Restores the collapsed icon, which onShow replaces with the expanded one.
        activity.expandStickersButton.setImageResource(R.drawable.unfold);
    }

    @Override
    public void onDrag(BasePopupView basePopupView, int i, float v, boolean b) {

    }

    @Override
    public void onKeyBoardStateChanged(BasePopupView basePopupView, int i) {

    }

    @Override
    public void onShow(BasePopupView basePopupView) {
        //弹窗显示了
        KLog.debug("弹窗显示了");
        activity.expandStickersButton.setImageResource(R.drawable.open1);
    }

    @Override
    public void onResult(List<String> list, List<String> list2) {
        // list2 holds the refused permissions, and any entry aborts the export with a toast. The
        // do-not-ask-again check is only logged.
        if (!list2.isEmpty()) {
            boolean doNotAskAgain = XXPermissions.isDoNotAskAgainPermissions(activity, list2);
            KLog.error("未拥有的权限：" + doNotAskAgain);
            Toaster.show(activity.getString(R.string.toaster_tips_34));
        } else {
            ArrayList<Uri> localImageUris = activity.localImageUris;
            if (localImageUris.isEmpty()){
                Toaster.show(activity.getString(R.string.toaster_tips_12));
                return;
            }
            String intervalText = activity.intervalEdit.getText().toString();
            if (intervalText.isEmpty()) {
                activity.showToast(activity.getString(R.string.toaster_tips_26));
                return;
            }
            int delay;
            // Text of 0 or less, or above 99.90, is rejected, and non-numeric text is caught
            // below. For example "0.25" becomes Math.round(250.0) = 250 ms, and "99.9" becomes
            // 99900 ms.
            try {
                // 解析浮点数
                float delaySec = Float.parseFloat(intervalText);
                // 检查范围：0.00 < time <= 99.90
                if (delaySec <= 0 || delaySec > 99.90f) {
                    activity.showToast(activity.getString(R.string.toaster_tips_25));
                    return;
                }
                // 转换为毫秒，进行四舍五入以避免精度问题
                delay = Math.round(delaySec * 1000);
            } catch (NumberFormatException e) {
                // 如果输入的不是有效的浮点数，则提示错误
                activity.showToast(activity.getString(R.string.toaster_tips_24));
                return;
            }
            List<Bitmap> bitmaps = new ArrayList<>();
            try {

                // Images are handled in list order, so frame i of the GIF comes from URI i and
                // from the stickers the activity composes for index i. An image that fails to
                // decode stops the whole export and reports its 1-based position, so the third URI
                // reports 3.
                for (int i = 0;i<localImageUris.size();i++){
                    // 使用 BitmapFactory 从 URI 解码 Bitmap
                    Bitmap original = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(localImageUris.get(i)));

                    if (original == null) {
                        // 第 i+1 张图片无法解码
                        activity.showToast(String.format(activity.getString(R.string.toaster_tips_27), Integer.valueOf(i + 1)));
                        return;
                    }

                    // 1. 缩放原始 Bitmap
                    Bitmap scaled = Bitmap.createScaledBitmap(original, 360, 360, true);

                    // 如果缩放产生了新的 Bitmap，并且原始 Bitmap 不再需要，则回收原始 Bitmap
                    if (scaled != original && !original.isRecycled()) {
                        original.recycle();
                    }

                    KLog.debug("循环图片，第几张："+i);

                    // 2. 进行贴纸合成
                    Bitmap composedBitmap = activity.composeFrameWithStickers(i,scaled);

                    // 如果贴纸合成产生了新的 Bitmap，并且之前的 Bitmap 不再需要，则回收之前的 Bitmap
                    if (composedBitmap != null) {
                        if(composedBitmap != scaled && !scaled.isRecycled()) {
                            scaled.recycle(); // 回收 compose 前的 Bitmap
                        }
                        scaled = composedBitmap; // 使用合成后的 Bitmap 进行后续操作
                    }
                    bitmaps.add(scaled);
                }
                String fileName = "carousel_" + System.currentTimeMillis() + ".gif";

                try {
                    if (bitmaps.isEmpty()) {
                        throw new IllegalArgumentException("Bitmaps and delays must be valid and have same size");
                    }
                    // The same millisecond delay applies to every frame.
                    byte[] gif = GifGenerator.encodeGif(delay, bitmaps);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // Android 10+
                        GifGenerator.saveGifToMediaStore(activity,  gif, fileName);
                    } else {
                        // Android 9 及以下
                        GifGenerator.saveGifToPictures(activity,  gif, fileName);
                    }
                    // 显示保存成功的Toast
                    Toaster.show(activity.getString(R.string.common_save_image_success));
                } catch (Exception e) {
                    // 捕获可能出现的异常（例如文件写入错误）
                    e.printStackTrace();
                    Toaster.show(activity.getString(R.string.common_save_image_failed));
                }
                // 循环结束后，回收所有 Bitmap，避免内存泄漏
                for (Bitmap bitmap : bitmaps) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
                // This catch covers opening and decoding the image streams and sticker
                // composition, and its toast appends the exception message.
                e.printStackTrace();
                Toaster.show(activity.getString(R.string.toaster_tips_33) + "：" + e.getMessage());
            }
        }
    }
}
