/*
 * Applies the outcome of a daily-task load from DailyTasksCallback to PollyWorkActivity. Mode 0
 * shows a failure toast, and any other mode rebinds the task adapter.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

/**
 * 每日任务加载结果的界面处理：失败提示或刷新任务列表。
 */
public final class PollyTaskUpdater implements Runnable {
    public final int mode;
    public final DailyTasksCallback owner;

    public PollyTaskUpdater(DailyTasksCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DailyTasksCallback owner = this.owner;
        switch (mode) {
            case 0:
                Toaster.show(owner.activity.getString(R.string.common_operation_fail));
                return;
            default:
                // Hands the activity's own interactionTaskItems list to taskAdapter, so that list
                // must already hold the loaded tasks when this runs.
                PollyWorkActivity activity = owner.activity;
                ArrayList taskList = activity.interactionTaskItems;
                KLog.debug("更新互动任务列表，数据条数: " + taskList.size());
                activity.taskAdapter.setData(taskList);
                KLog.debug("成功加载 " + taskList.size() + " 个每日任务");
                return;
        }
    }
}
