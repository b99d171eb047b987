/*
 * Receives the result of an AI image request through ResultCallback and updates AiCreateActivity.
 * Failures and non-200 replies end in a dialog, while a non-empty result list is appended to the
 * activity's adapter and starts follow-up work on the list. The loading indicator is hidden on
 * every outcome.
 */
package app.callback2;

import com.example.nn20.activity.AiCreateActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.network.model.PostAiImageDataResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.dispatch.ScanErrorRunnable;
import auth.ResultCallback;

import java.util.List;

// 根据图片生成结果回调更新UI
public final class AiImageCallback implements ResultCallback {
    public final AiCreateActivity activity;

    public AiImageCallback(AiCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String errorMsg) {
        KLog.error("AI图片生成失败！" + errorMsg);
        AiCreateActivity activity = this.activity;
        AiCreateActivity.showCustomDialog(activity, activity.getString(R.string.find_ai_fail_tips));
        activity.hideLoading();
    }

    @Override
    public final void onSuccess(Object data) {
        PostAiImageDataResponse result = (PostAiImageDataResponse) data;
        AiCreateActivity activity = this.activity;
        // Hidden before the code is checked, so the spinner clears whether the reply is accepted
        // or rejected.
        activity.hideLoading();
        // Any code other than 200 shows the server message twice, as a toast and as a dialog, and
        // adds nothing to the list.
        if (result.getCode().intValue() != 200) {
            Toaster.show(result.getMsg());
            AiCreateActivity.showCustomDialog(activity, result.getMsg());
            return;
        }
        
        List results = result.getData().getResults();
        KLog.debug("数据大小：" + results.size());
        
        if (!results.isEmpty()) {
            // 8 is View.GONE, so the welcome layout is removed once results exist.
            activity.welcomeLayout.setVisibility(8);
            activity.adapter.addData(results);
            int count = activity.adapter.getDataSize();
            androidx.recyclerview.widget.AppHelpers.logNumber("当前列表数据大小：", count);
            if (count > 0) {
                MessageCallback.getInstance().execute(new ScanErrorRunnable(activity, count, 6));
            }
            
            // ConfigCheckTask is posted to listView with a 100 ms delay rather than run
            // immediately.
            activity.listView.postDelayed(new app.tasks.ConfigCheckTask(activity, 10), 100L);
            return;
        }
        AiCreateActivity.showCustomDialog(activity, activity.getString(R.string.find_ai_fail_tips2));
    }
}
