/*
 * Finishes a Bluetooth animation upload on the single add screen. Both indexes clear isUploading,
 * dismiss the upload dialog and release locks. Index 0 then only logs the disconnect failure,
 * while other indexes report success and save the current image.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.SingleAddActivity;

/** 单张添加页面的上传操作 Runnable。 */
public final class SingleAddUploadRunnable implements Runnable {

    public final int index;
    public final SingleAddListener owner;

    public SingleAddUploadRunnable(SingleAddListener owner, int caseID) {
        this.index = caseID;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0 -> {
                SingleAddActivity activity = owner.activity;

                activity.isUploading = false;

                activity.dismissUploadDialog();

                // Clearing the flag, closing the dialog and releasing the locks happen in the same
                // order on both the failure and success paths.
                activity.releaseLocks();

                Log.e("SingleAddActivity", "【DEBUG】 蓝牙动画上传失败：蓝牙已断开连接");
            }
            default -> {
                SingleAddActivity activity = owner.activity;
                
                activity.isUploading = false;

                activity.dismissUploadDialog();

                activity.releaseLocks();

                Log.e("SingleAddActivity", "【DEBUG】 蓝牙动画数据上传成功");

                Log.d("SingleAddActivity", "蓝牙动画数据上传成功");
                // Success handling runs only after the locks are released. onUploadSuccess gets
                // null as its second argument, and saveCurrentImage follows it.
                SingleAddActivity.onUploadSuccess(activity, null);

                SingleAddActivity.saveCurrentImage(activity);
            }
        }
    }
}
