/*
 * Runs a task page with three parts: a seven-day check-in strip, today's step count and a list of
 * interaction tasks. initViews creates the views, adapters and step helpers and ends with the
 * permission check, so it must run before loadInitialData, which fills the adapters it created.
 * loadInitialData then sends three asynchronous requests, for sign state, golden beans and daily
 * tasks; each callback receives this activity. The step display depends on ACTIVITY_RECOGNITION:
 * if it is granted, the step query runs on the helper's executor; if not, one of two modal dialogs
 * appears, and permissionDialogShowing allows only one at a time.
 */
package com.example.nn20.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.a0_2;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.TaskRunnable;

import app.adapter.MultiTypeAdapter;
import app.callback.RequestCallback;
import app.callback.StepCounter;
import app.callback.StepsQueryTask;
import app.callback2.DailyTasksCallback;
import app.callback2.GoldenBeanCallback2;
import app.callback2.HealthPermissionCallback;
import app.callback2.PollyWorkClickListener;
import app.callback2.PollyWorkDialogClickListener;
import app.callback2.PollyWorkDismissListener;
import app.callback2.SignQueryCallback;
import app.callback2.WifiDeviceAdapter;

import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.model.SignDayItem;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CurrentSignRequest;
import com.example.nn20.network.model.DailyTasksRequest;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.InsetListener;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;

import androidx.activity.result.ActivityResultLauncher;

import dialog.AlertDialogBuilder;
import dialog.AlertDialogHolder;
import dialog.AlertDialogParams;

import androidx.health.connect.client.HealthConnectClient;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import base.BaseActivity;

import permission.PermissionChecker;



/**
 * Polly 任务页：7 天签到、今日步数展示、互动任务列表
 */
public class PollyWorkActivity extends BaseActivity {
    public static final int O = 0;

    public RecyclerView signDaysRecycler;    // 签到展示（7 天）
    public RecyclerView interactionTasksRecycler;      // 互动任务

    public TextView stepCountText;              // 当前步数
    public TextView jindouCountText;
    public TextView greetingTitleText;
    public TextView greetingText;
    public TextView greetingCountText;
    public TextView tipsText;
    public TextView continuousDayText;

    public ShapeButton taskActionButton;         // 任务操作按钮
    public ShapeButton checkInButton;            // 签到按钮
    public ShapeButton exchangeButton;           // 兑换按钮

    /**
     * Raw list of SignDayItem entries that loadInitialData clears and rebuilds on each call, so
     * repeated calls never duplicate days.
     */
    public final ArrayList signDayItems = new ArrayList<>();
    public final ArrayList interactionTaskItems = new ArrayList<>();
    public FrameLayout weituoLayout;             // 委托入口容器

    /**
     * Always zero or more, because it is only written through updateStepCount, which clamps the
     * value.
     */
    public long stepCount = 0;                      // 当前步数

    public MultiTypeAdapter signDayAdapter;
    public WifiDeviceAdapter taskAdapter;
    public a0_2 healthConnectHelper;
    public RequestCallback stepCounterManager;

    /**
     * Read from MMKV at the start of loadInitialData and passed to every network request this
     * activity sends.
     */
    public String httpToken = "";
    public String extraData = "";
    /**
     * Posts stepRefreshTask on the main thread: onResume posts it, and onStop and onDestroy remove
     * it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TaskRunnable stepRefreshTask = new TaskRunnable(this, 12);
    /**
     * Set by startStepCounting whether or not a sensor was registered, so a later call does
     * nothing until onDestroy clears the flag.
     */
    public boolean stepListenerStarted = false;
    /**
     * Blocks overlapping step queries; loadStepData sets it, and within this class only onDestroy
     * clears it.
     */
    public boolean stepDataLoading = false;
    /**
     * Set just before a permission dialog is shown; while it is true, both dialog paths and the
     * onResume re-check do nothing.
     */
    public boolean permissionDialogShowing = false;
    public AlertDialogHolder permissionDialog = null;

    // 权限请求结果回调
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new HealthPermissionCallback(this)
    );


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_polly_work;
    }

    @Override
    public final void loadInitialData() {
        // Read before any request is built, because the sign query, loadSignInfo and
        // loadDailyTasks all send this token.
        httpToken = MMKVUtils.getString("httpToken", "");

        // 构建 7 天签到数据
        signDayItems.clear();
        // Day i+1 earns rewards[i], so day 1 gives 5 and day 7 gives 50.
        int[] rewards = new int[]{5, 8, 10, 12, 15, 20, 50};
        for (int i = 0; i < rewards.length; i++) {
            // The statuses are fixed placeholders and do not depend on the server: i=0 and i=1
            // become "signed", i=2 becomes day 3 "current", and days 4 to 7 become "future".
            String status = "future";
            if (i < 2) {
                status = "signed";
            } else if (i == 2) {
                status = "current";
            }
            signDayItems.add(new SignDayItem(i + 1, rewards[i], status));
        }
        signDayAdapter.setData(signDayItems);

        findViewById(R.id.ll_back).setOnClickListener(new PollyWorkClickListener(this, 0));
        findViewById(R.id.btn_checkin).setOnClickListener(new PollyWorkClickListener(this, 1));
        findViewById(R.id.btn_task_action).setOnClickListener(new PollyWorkClickListener(this, 2));
        findViewById(R.id.btn_exchange).setOnClickListener(new PollyWorkClickListener(this, 3));

        taskAdapter.itemListener = new HealthPermissionCallback(this);

        //查询当前签到状态
        String selectedPetId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        CurrentSignRequest request = new CurrentSignRequest(selectedPetId);
        NetworkManager.getInstance().getCurrentSign(httpToken, request).enqueue(new SignQueryCallback(this));

        //查询金豆信息
        loadSignInfo();
        //查询每日任务
        loadDailyTasks();
    }

    @Override
    public final void initViews() {
        signDaysRecycler = findViewById(R.id.rv_sign_days);
        interactionTasksRecycler = findViewById(R.id.rv_interaction_tasks);

        stepCountText = findViewById(R.id.tv_step_count);

        jindouCountText = findViewById(R.id.tv_jindou_count);

        greetingText = findViewById(R.id.tv_polly_greeting);
        greetingTitleText = findViewById(R.id.tv_polly_greeting_title);
        greetingCountText = findViewById(R.id.tv_polly_greeting_count);

        tipsText = findViewById(R.id.tv_tips);

        continuousDayText = findViewById(R.id.tv_continuous_day);

        weituoLayout = findViewById(R.id.fl_weituo);
        taskActionButton = findViewById(R.id.btn_task_action);
        checkInButton = findViewById(R.id.btn_checkin);
        exchangeButton = findViewById(R.id.btn_exchange);

        // 默认隐藏委托入口和任务按钮
        weituoLayout.setVisibility(View.GONE);
        taskActionButton.setVisibility(View.GONE);

        // A seven-column grid puts all seven sign days in one row, one cell per day.
        signDayAdapter = new MultiTypeAdapter(this, 3);
        signDaysRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        signDaysRecycler.setAdapter(signDayAdapter);

        taskAdapter = new WifiDeviceAdapter(this);
        interactionTasksRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        interactionTasksRecycler.setAdapter(taskAdapter);

        // Both step helpers must exist before the permission check below, because a granted
        // permission goes straight into loadStepData, which reads healthConnectHelper.
        healthConnectHelper = new a0_2(this, 15);
        stepCounterManager = new RequestCallback(this, new HealthPermissionCallback(this));

        // 检查运行时权限
        checkActivityPermissions();
    }

    /**
     * 启动步数计数（本地传感器）
     */
    public static void startStepCounting(PollyWorkActivity activity) {
        // Acts at most once per activity: it needs a non-null manager and a false
        // stepListenerStarted, and the flag is set at the end even when no sensor could be
        // registered.
        RequestCallback manager = activity.stepCounterManager;
        if (manager != null && !activity.stepListenerStarted) {
            StepCounter counter;
            // Local counting needs both the collect flag and a StepCounter target; otherwise it
            // only logs that no step scheme is available.
            if (manager.collect && (counter = (StepCounter) manager.target) != null) {
                Context context = counter.context;
                // Without a step sensor, registration is skipped, but the listener still counts as
                // started.
                if (counter.stepSensor == null) {
                    KLog.log(5, "StepCounterManager", "传感器未初始化，请先调用 initialize()");
                } else {
                    // 按模式选择传感器采样频率; sensorMode 1..4 in order, so mode - 1 is its position
                    int delayOrdinal = counter.sensorMode - 1;
                    int samplingDelay;
                    // The values are SensorManager delay constants: mode 1 → ordinal 0 → 3
                    // (NORMAL), mode 2 → 0 (FASTEST), mode 3 → 1 (GAME), and mode 4 or any other
                    // value → 3 (NORMAL).
                    if (delayOrdinal != 0) {
                        if (delayOrdinal == 1) {
                            samplingDelay = 0;
                        } else if (delayOrdinal == 2) {
                            samplingDelay = 1;
                        } else {
                            samplingDelay = 3;
                        }
                    } else {
                        samplingDelay = 3;
                    }
                    counter.sensorManager.registerListener(counter, counter.stepSensor, samplingDelay);
                    // Only mode 1 records today as the base date and restores a saved count.
                    if (counter.sensorMode == 1) {
                        String today = StepCounter.todayDate();
                        context.getSharedPreferences("step_counter", 0).edit().putString("base_step_date", today).apply();
                        SharedPreferences prefs = context.getSharedPreferences("step_counter", 0);
                        int savedSteps = prefs.getInt("today_steps", 0);
                        // A saved count is reused only if it was saved today and is positive; for
                        // example, 1200 saved today gives todaySteps 1200, while a count from
                        // another date gives 0. Both branches reset baseValue to -1 so the next
                        // sensor reading sets a new baseline.
                        if (today.equals(prefs.getString("last_date", "")) && savedSteps > 0) {
                            counter.baseValue = -1L;
                            counter.todaySteps = savedSteps;
                            KLog.log(3, "StepCounterManager",
                                    "🔄 检测到今天有保存的步数: " + savedSteps + "，等待传感器校准基准值");
                        } else {
                            counter.baseValue = -1L;
                            counter.todaySteps = 0;
                            KLog.log(3, "StepCounterManager",
                                    "🆕 新的一天/首次启动，等待传感器初始化");
                        }
                    }
                    counter.listener.i(counter.todaySteps);
                    KLog.log(3, "StepCounterManager", "start() 显示当前步数: " + counter.todaySteps);
                }
                Log.i("UnifiedStepManager", "开始计步（本地传感器）");
            } else {
                Log.w("UnifiedStepManager", "无可用的计步方案");
            }
            activity.stepListenerStarted = true;
            StepCounter stepCounterManager = (StepCounter) activity.stepCounterManager.target;
            // Shows the counter's todaySteps, or 0 when the manager has no StepCounter target.
            activity.updateStepCount(stepCounterManager == null ? 0 : stepCounterManager.todaySteps);
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 检查步数相关权限
     */
    public final void checkActivityPermissions() {
        // READ_STEPS and WRITE_STEPS are only logged; the choice between loading and prompting
        // rests on ACTIVITY_RECOGNITION alone.
        boolean readStepsGranted = PermissionChecker.checkSelfPermission(
                this, "android.permission.health.READ_STEPS") == 0;
        boolean writeStepsGranted = PermissionChecker.checkSelfPermission(
                this, "android.permission.health.WRITE_STEPS") == 0;
        boolean activityRecognitionGranted = isActivityRecognitionGranted();

        KLog.debug("权限检查: READ_STEPS=" + readStepsGranted + ", WRITE_STEPS=" + writeStepsGranted + ", ACTIVITY_RECOGNITION=" + activityRecognitionGranted);

        if (activityRecognitionGranted) {
            KLog.debug("关键权限已授予，加载步数数据（使用传感器回退方案）");
            loadStepData();
        } else {
            KLog.debug("关键权限被拒绝: ACTIVITY_RECOGNITION");

            boolean shouldShowRationale = shouldShowRequestPermissionRationale(
                    "android.permission.ACTIVITY_RECOGNITION");
            // A rationale flag means the user has denied the permission before, so an explanatory
            // dialog with its own listener ids 0–2 is shown; otherwise the general dialog from
            // showPermissionDialog is shown.
            if (shouldShowRationale) {
                // 防止重复弹窗
                if (permissionDialogShowing) {
                    KLog.debug("Permission dialog already showing, skip");
                    return;
                }

                // 确保旧的弹窗已关闭
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }

                AlertDialogBuilder builder = new AlertDialogBuilder(this)
                        .setTitle(getString(R.string.common_permission_7));
                // Five string resources joined by blank lines make one message, with "please
                // select" introducing the two option lines.
                builder.params.message = getString(R.string.common_permission_8) + "\n\n" +
                        getString(R.string.common_permission_9) + "\n\n" +
                        getString(R.string.please_select) + "：\n" +
                        getString(R.string.common_permission_10) + "\n" +
                        getString(R.string.common_permission_11);
                builder.setPositiveButton(getString(R.string.common_permission_2), new PollyWorkDialogClickListener(this, 0));
                builder.setNegativeButton(getString(R.string.home_string_37), new PollyWorkDialogClickListener(this, 1));
                AlertDialogParams params = builder.params;
                params.neutralButtonText = getString(R.string.common_cancel);
                params.neutralButtonListener = new PollyWorkDialogClickListener(this, 2);
                params.onDismissListener = new PollyWorkDismissListener(this, 1);
                // Not cancelable, so back presses and outside touches do not close it; it closes
                // through one of its three buttons.
                params.cancelable = false;
                AlertDialogHolder dialog = builder.create();

                // The flag and the reference are stored before show(), so a re-entrant check, for
                // example from onResume, sees the dialog as already up.
                permissionDialogShowing = true;
                permissionDialog = dialog;
                dialog.show();
            } else {
                // 显示权限请求对话框
                showPermissionDialog();
            }
        }
    }

    public final void loadSignInfo() {
        // Fire-and-forget; GoldenBeanCallback2 holds this activity to apply the result.
        NetworkManager.getInstance().getGoldenBeans(httpToken).enqueue(new GoldenBeanCallback2(this));
    }

    /**
     * 检查 ACTIVITY_RECOGNITION 权限是否已授予
     */
    public final boolean isActivityRecognitionGranted() {
        // Before API 29, activity recognition is not a runtime permission, so it counts as
        // granted.
        return Build.VERSION.SDK_INT < 29 || PermissionChecker.checkSelfPermission(
                this, "android.permission.ACTIVITY_RECOGNITION") == 0;
    }

    /**
     * 通过 Health Connect 查询今日步数
     */
    public final void loadStepData() {
        // Drops a second call while a query is pending, so onResume and the permission paths
        // cannot start parallel queries.
        if (stepDataLoading) {
            KLog.debug("Step data is loading, skip duplicate request");
            return;
        }
        stepDataLoading = true;
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. The log adds 1, but StepsQueryTask receives the raw value,
        // so March is logged as 3 and passed as 2.
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        a0_2 helper = healthConnectHelper;
        // MessageCallback receives either the step result or, when no Health Connect client
        // exists, the unavailability message below.
        MessageCallback callback = new MessageCallback(this, 22);
        Log.d("HealthConnectHelper", "=== queryStepsForDate Start ===");
        Log.d("HealthConnectHelper",
                androidx.recyclerview.widget.AppHelpers.lineWithNumber(year, "Querying date: ", "-").append(month + 1).append("-")
                .append(day).toString());
        // With no client, the callback is told and no task is queued on the executor.
        if ((HealthConnectClient) helper.j == null) {
            Log.w("HealthConnectHelper", "Health Connect not available");
            callback.onMessage("Health Connect不可用");
            return;
        }
        ((ExecutorService) helper.k).execute(new StepsQueryTask(helper, year, month, day, callback));
    }

    /**
     * 查询当前宠物的每日任务
     */
    public final void loadDailyTasks() {
        String selectedPetId = MMKVUtils.getString("keySelectedDevicePetId", "1");

        //查询宠物的每日任务状态
        DailyTasksRequest request = new DailyTasksRequest("2", selectedPetId);
        // DailyTasksCallback holds this activity and handles the response asynchronously.
        NetworkManager.getInstance().getDailyTasks(httpToken, request).enqueue(new DailyTasksCallback(this));
    }

    /**
     * 请求运行时权限，权限已具备时直接加载步数
     */
    public final void requestRuntimePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();

        // The list can only ever hold ACTIVITY_RECOGNITION, and only on API 29 and above when it
        // is still missing; an empty list means step data loads at once.
        if (Build.VERSION.SDK_INT >= 29) {
            if (!isActivityRecognitionGranted()) {
                permissionsToRequest.add("android.permission.ACTIVITY_RECOGNITION");
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            KLog.debug("Requesting permissions: " + permissionsToRequest);
            // The RequestMultiplePermissions contract takes a String array, and its result goes to
            // the HealthPermissionCallback registered with permissionLauncher.
            Object[] resultFlags = permissionsToRequest.toArray(new String[0]);
            permissionLauncher.launch((String[]) resultFlags);
        } else {
            loadStepData();
        }
    }

    /**
     * 显示权限请求对话框
     */
    public final void showPermissionDialog() {
        // 防止重复弹窗
        if (permissionDialogShowing) {
            KLog.debug("Permission dialog already showing, skip");
            return;
        }

        // 确保旧的弹窗已关闭
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        // Builds the general message: a header line with a colon, a blank line, the explanation,
        // then a "please select" prompt.
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.common_permission_3)).append("：\n\n");
        message.append(getString(R.string.common_permission_6)).append("\n");
        message.append("\n").append(getString(R.string.please_select)).append("：");

        AlertDialogBuilder builder = new AlertDialogBuilder(this)
                .setTitle(getString(R.string.common_permission_1));
        builder.params.message = message.toString();
        // Uses listener ids 3–5 and dismiss id 0, which keeps this dialog's buttons apart from the
        // rationale dialog's ids 0–2 and dismiss id 1.
        builder.setPositiveButton(getString(R.string.common_permission_2), new PollyWorkDialogClickListener(this, 3));
        builder.setNegativeButton(getString(R.string.home_string_37), new PollyWorkDialogClickListener(this, 4));
        AlertDialogParams params = builder.params;
        params.neutralButtonText = getString(R.string.common_cancel);
        params.neutralButtonListener = new PollyWorkDialogClickListener(this, 5);
        params.onDismissListener = new PollyWorkDismissListener(this, 0);
        params.cancelable = false;
        AlertDialogHolder dialog = builder.create();

        // The guard is set before show() for the same re-entry reason as in the rationale dialog.
        permissionDialogShowing = true;
        permissionDialog = dialog;
        dialog.show();
    }

    /**
     * 更新步数显示
     *
     * @param steps 步数
     */
    public final void updateStepCount(long steps) {
        // Negative input clamps to 0 (for example, -5 shows "0"), and the null check allows a call
        // before initViews has bound the text view.
        stepCount = Math.max(0, steps);
        if (stepCountText != null) {
            stepCountText.setText(String.valueOf(stepCount));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Enables edge-to-edge drawing, then attaches an insets listener to the root view with id
        // main.
        EdgeToEdge.enable(this);
        // 为根布局设置窗口内边距监听
        View view = findViewById(R.id.main);
        InsetListener insetListener = new InsetListener(29);
        ViewCompat.setOnApplyWindowInsetsListener(view, insetListener);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shutting down the executor stops it from accepting new step queries once the activity is
        // gone.
        if (healthConnectHelper != null) {
            ExecutorService executor = (ExecutorService) healthConnectHelper.k;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        }
        if (stepCounterManager != null) {
            // The sensor listener is unregistered and today's steps are saved only when local
            // counting was active and a counter exists.
            if (stepCounterManager.collect) {
                StepCounter counter = (StepCounter) stepCounterManager.target;
                if (counter != null) {
                    counter.sensorManager.unregisterListener(counter);
                    counter.saveTodaySteps();
                    Log.i("UnifiedStepManager", "停止计步");
                }
            }
            // Resets all step state, including stepListenerStarted, so no sensor reference
            // outlives the activity.
            stepCounterManager.target = null;
            stepCounterManager.collect = false;
            stepCounterManager = null;
            stepListenerStarted = false;
        }
        stepDataLoading = false;
        mainHandler.removeCallbacks(stepRefreshTask);
    }

    @Override
    public final void onStop() {
        // Stops the periodic refresh while the page is hidden; onResume posts it again.
        mainHandler.removeCallbacks(stepRefreshTask);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 重新开始定时刷新
        mainHandler.removeCallbacks(stepRefreshTask);
        // Removing before posting keeps exactly one instance of the refresh task queued.
        mainHandler.post(stepRefreshTask);

        // 从设置页返回时重新检查权限状态
        boolean activityRecognitionGranted = isActivityRecognitionGranted();
        boolean readStepsGranted = PermissionChecker.checkSelfPermission(
                this, "android.permission.health.READ_STEPS") == 0;
        boolean writeStepsGranted = PermissionChecker.checkSelfPermission(
                this, "android.permission.health.WRITE_STEPS") == 0;

        KLog.debug("onResume permission check: ACTIVITY_RECOGNITION=" + activityRecognitionGranted
                + ", READ_STEPS=" + readStepsGranted + ", WRITE_STEPS=" + writeStepsGranted);

        // When the permission is still denied and no dialog is up, the full check runs again, for
        // example after returning from settings; when it is granted but no listener has started, a
        // step query runs, which loadStepData skips if one is already pending.
        if (!activityRecognitionGranted) {
            // ACTIVITY_RECOGNITION 权限被拒绝，再次检查
            if (!permissionDialogShowing) {
                checkActivityPermissions();
            }
        } else if (!stepListenerStarted) {
            // 权限已授予但尚未开始监听：加载步数
            loadStepData();
        }
    }

}
