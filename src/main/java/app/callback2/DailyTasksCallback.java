/*
 * Retrofit callback for the daily tasks request of PollyWorkActivity. On a successful code-200
 * response it rebuilds the activity's interaction task list from the task records, choosing an
 * icon and a state for each, and posts a PollyTaskUpdater in mode 1 to the UI thread. It then
 * fills or hides the commission panel from the entrust info. A non-200 code hides that panel. A
 * network failure posts the updater in mode 0 instead.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.model.InteractionTaskItem;
import com.example.nn20.network.model.DailyTasksResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DailyTasksCallback implements Callback {
    /**
     * The activity whose task list and commission views this callback writes into.
     */
    public final PollyWorkActivity activity;

    public DailyTasksCallback(PollyWorkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(Call call, Response response) {
        PollyWorkActivity activity = this.activity;
        // taskItems refers to the activity's own list, so clearing and adding below change the
        // activity's data directly.
        ArrayList taskItems = activity.interactionTaskItems;
        // An unsuccessful HTTP response or an empty body falls through, leaving the list and the
        // panel untouched.
        if (response.isSuccessful() && response.body() != null) {
            DailyTasksResponse dailyTasks = (DailyTasksResponse) response.body();
            KLog.a("获取每日委托任务响应：" + new Gson().toJson(dailyTasks));

            try {
                // Only code 200 with data is used; any other code logs the message and hides the
                // commission panel.
                if (dailyTasks.getCode() == 200 && dailyTasks.getData() != null) {
                    List<DailyTasksResponse.DataDTO.DailyTaskRecordsDTO> tasks = dailyTasks.getData().getDailyTaskRecords();
                    DailyTasksResponse.DataDTO.EntrustInfoDTO entrustInfo = dailyTasks.getData().getEntrustInfo();
                    // An empty or missing record list keeps the previous items and skips the UI
                    // refresh, but the commission block below still runs.
                    if (tasks == null || tasks.isEmpty()) {
                        KLog.e("每日任务列表为空");
                    } else {
                        // Cleared only once there are records to replace it, so a response without
                        // records never wipes the shown tasks.
                        taskItems.clear();

                        for (DailyTasksResponse.DataDTO.DailyTaskRecordsDTO task : tasks) {
                            // Icon depends on the task's action; unknown or missing actions use the default icon
                            int iconRes;
                            String action = task.getAction();
                            if (action == null) {
                                iconRes = R.mipmap.icon_polly_log_1;
                            } else {
                                // Lower-casing makes the match case-insensitive, so "Spin" and
                                // "SPIN" both pick icon_polly_log_2.
                                switch (action.toLowerCase()) {
                                    case "sun":
                                        iconRes = R.mipmap.icon_polly_log_3;
                                        break;
                                    case "play":
                                        iconRes = R.mipmap.icon_polly_log_4;
                                        break;
                                    case "spin":
                                        iconRes = R.mipmap.icon_polly_log_2;
                                        break;
                                    default:
                                        iconRes = R.mipmap.icon_polly_log_1;
                                        break;
                                }
                            }

                            String itemName = null;
                            String itemAction=null;
                            String progressText = null;
                            // Status 3 wins over any progress numbers. Otherwise records reaching
                            // the target make the task claimable. For example, 5/5 gives "claim"
                            // with no progress text, while 3/5 gives "progress" with text "3/5".
                            if (task.getCompleteStatus() != null && task.getCompleteStatus() == 3) {
                                itemName =activity.getString(R.string.pets_string_96);
                                itemAction=  "completed";
                            }else  if (task.getCompleteRecords() != null && task.getCompleteTarget() != null && task.getCompleteRecords() >= task.getCompleteTarget()) {
                                itemName =activity.getString(R.string.pets_string_95);
                                itemAction=  "claim";
                            }else{
                                if (task.getCompleteRecords() != null && task.getCompleteTarget() != null) {
                                    progressText=task.getCompleteRecords() + "/" + task.getCompleteTarget();
                                    itemAction=  "progress";
                                }else{
                                    // Without both counts the item is still in progress, but its
                                    // progress text stays null.
                                    itemAction=  "progress";
                                }
                            }

                            // A missing description becomes an empty string and a missing bean
                            // quantity becomes 0. Every item gets the same pets_string_85 label.
                            taskItems.add(new InteractionTaskItem(iconRes, task.getDailyTaskDesc() != null ? task.getDailyTaskDesc() : "", activity.getString( R.string.pets_string_85), task.getGoldenBeanQuantity() != null ? task.getGoldenBeanQuantity() : 0, itemAction, itemName, progressText, task.getId()));
                        }

                        // Posted once, after the whole list is rebuilt. It uses mode 1, while the
                        // network failure path uses mode 0.
                        activity.runOnUiThread(new PollyTaskUpdater(this, 1));
                    }

                    if (entrustInfo != null) {
                        String description = entrustInfo.getEntrustDesc();
                        String title = entrustInfo.getEntrustTitle();
                        activity.greetingText.setText(description);
                        activity.greetingTitleText.setText(title);
                        // The id is turned into text by concatenation, so 42 becomes "42".
                        activity.extraData = entrustInfo.getId() + "";
                        // Status 2 shows the action button and hides the count. Status 3 hides the
                        // button and shows the completed text. Any other status sets the count
                        // text to records/target, such as "1/3", hides the button and leaves the
                        // count view's visibility as it was.
                        int completeStatus = entrustInfo.getCompleteStatus();
                        KLog.a("委托任务状态：" + completeStatus);
                        String count ;
                        if (completeStatus == 2) {
                            activity.taskActionButton.setVisibility(View.VISIBLE);
                            activity.greetingCountText.setVisibility(View.GONE);
                        } else if (completeStatus == 3) {
                            activity.taskActionButton.setVisibility(View.GONE);
                            activity.greetingCountText.setVisibility(View.VISIBLE);
                            activity.greetingCountText.setText(activity.getString( R.string.pets_string_96));
                        } else {
                            count= entrustInfo.getCompleteRecords() + "/" + entrustInfo.getCompleteTarget();
                            activity.greetingCountText.setText(count);
                            activity.taskActionButton.setVisibility(View.GONE);
                        }

                        // Runs after any of the three branches, so the panel is visible whenever
                        // entrust info is present.
                        activity.weituoLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.weituoLayout.setVisibility(View.GONE);
                    }

                    return;
                }

                KLog.b("获取每日任务失败: " + dailyTasks.getMsg());
                activity.weituoLayout.setVisibility(View.GONE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                KLog.a("异常：" + e);
            }
        }

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        KLog.b("查询每日任务网络请求失败: " + t.getMessage());
        PollyWorkActivity pollyActivity = this.activity;
        // On network failure only the mode 0 updater runs on the UI thread; the task list keeps
        // its previous content.
        PollyTaskUpdater updater = new PollyTaskUpdater(this, 0);
        pollyActivity.runOnUiThread(updater);
    }
}
