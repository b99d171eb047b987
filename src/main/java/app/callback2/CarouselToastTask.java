/*
 * Runnable for the image carousel screen that toasts the stored message and closes busy UI on the
 * activity. Mode 0 toasts first and then hides the loading view. Any other mode dismisses the
 * upload dialog and releases wake locks before it toasts.
 */
package app.callback2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.hjq.toast.Toaster;

/**
 * 轮播图页面的提示任务
 * 显示提示信息，并收起加载框或上传弹窗
 */
public final class CarouselToastTask implements Runnable {
    public final int mode;

    public CarouselToastTask(MultiImageCarouselActivity multiImageCarouselActivity, String str, int i) {
        this.mode = i;
        this.activity = multiImageCarouselActivity;
        this.message = str;
    }

    public final MultiImageCarouselActivity activity;
    public final String message;

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 is matched explicitly, so every other mode value, whether negative or large,
        // takes the upload-dialog branch.
        switch (mode) {
            case 0:
                String str = message;
                int i = MultiImageCarouselActivity.DEFAULT_INDEX;
                activity.getClass();
                Toaster.show(str);
                activity.hideLoading();
                return;
            default:
                int i2 = MultiImageCarouselActivity.DEFAULT_INDEX;
                activity.dismissUploadDialog();
                activity.releaseWakeLocks();
                Toaster.show(message);
                return;
        }
    }
}
