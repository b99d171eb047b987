/*
 * Handles the response to the "my creations" list request. A 200 response with records hides the
 * empty view and fills the adapter. Errors, non-200 codes and empty lists all run the same
 * ConfigCheckTask on the UI thread, and errors and non-200 codes also show a toast.
 */
package app.callback2;

import android.app.Activity;

import auth.ResultCallback;
import com.example.nn20.activity.AiMyCreationActivity;
import com.example.nn20.network.model.MyCreationListResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;
import app.tasks.ConfigCheckTask;

// 我的创作回调
public final class MyCreationCallback implements ResultCallback {
    public final AiMyCreationActivity activity;

    public MyCreationCallback(AiMyCreationActivity activity) {
        this.activity = activity;
    }

    @Override // auth.ResultCallback
    public final void onError(String msg) {
        Toaster.show(msg);
        KLog.error("获取我的创作数据失败！" + msg);
        int i = AiMyCreationActivity.DEFAULT_FLAG;
        Activity activity = this.activity;
        activity.runOnUiThread(new ConfigCheckTask(activity, 11));
    }

    @Override // auth.ResultCallback
    public final void onSuccess(Object obj) {
        MyCreationListResponse myCreationListResponse = (MyCreationListResponse) obj;
        // Only code 200 counts as success; any other code shows the server message.
        if (myCreationListResponse.getCode() == 200) {
            KLog.info("数据大小：" + myCreationListResponse.getData().getRecords().size());
            if (!myCreationListResponse.getData().getRecords().isEmpty()) {
                // 8 is View.GONE. These updates run on the calling thread, unlike the failure
                // paths, which go through runOnUiThread.
                activity.noDataLayout.setVisibility(8);
                activity.adapter.setData(myCreationListResponse.getData().getRecords());
                return;
            }
            int i = AiMyCreationActivity.DEFAULT_FLAG;
            activity.runOnUiThread(new ConfigCheckTask(activity, 11));
            return;
        }
        Toaster.show(myCreationListResponse.getMsg());
        int i2 = AiMyCreationActivity.DEFAULT_FLAG;
        activity.runOnUiThread(new ConfigCheckTask(activity, 11));
    }
}
