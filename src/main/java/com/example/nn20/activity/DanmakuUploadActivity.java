/*
 * Lets the user write a short bullet-comment (danmaku), preview it, choose colours, size and
 * duration, and send it to the device over Bluetooth. initView wires the text field and the two
 * seek bars to listeners, then draws the first preview. initData loads saved colour palettes and
 * selections from SharedPreferences and rebuilds the colour rows. startUpload refuses duplicate or
 * empty uploads. When no connection is ready, it sets pendingBleConnect and opens the Bluetooth
 * page, and onResume later checks that flag to post a delayed task. Otherwise it shows a progress
 * dialog, registers a result callback on the shared BleManager and starts the send task on a new
 * thread.
 */
package com.example.nn20.activity;

import app.danmaku.DanmakuDefaults;
import app.danmaku.DanmakuStyle;
import app.danmaku.DanmakuUploadCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listener.BackgroundTask;

import app.picker.ActivityHolder;

import com.example.wifitransfer.manager.BleManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.SimpleTextWatcher;
import com.example.nn20.view.DanmakuPreviewView;
import com.google.android.gms.internal.cast.s6_2;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;

import dialog.AlertDialogBuilder;
import dialog.AlertDialogHolder;

import app.callback2.DanmakuClickListener;
import app.callback2.DanmakuUploadRunnable;
import app.callback2.FocusChangeDispatcher;
import app.callback2.MultiCallback;
import app.callback2.SeekBarRunnableListener;

import app.events.Clock;

import org.json.JSONArray;
import org.json.JSONException;

import base.BaseActivity;

/**
 * 弹幕上传页面
 */
public final class DanmakuUploadActivity extends BaseActivity {

    /**
     * These view references are filled in initView and stay null until it runs, so every method
     * below that touches them depends on initView having run first.
     */
    public DanmakuPreviewView previewView;
    public EditText textInput;
    public FrameLayout inputContainer;
    public ImageView clearTextButton;
    public ImageView bleStatusIcon;
    public TextView textCountView;
    public TextView durationValueView;
    public TextView textSizeValueView;
    public ShapeButton generateUploadButton;

    // 颜色行容器
    public LinearLayout backgroundColorRow;
    public LinearLayout textColorRow;

    // 预设背景色数组
    public int[] backgroundColors = {1, -7638017, -15132639, -11704871, -1022551, -34244, -12731, -10299468};
    // 预设文字色数组
    public int[] textColors = {-1, -16777216, -4671304, -46237, -7643914, -13063694, -10234746, -23987};

    // 颜色选中状态
    public int selectedBackgroundColor = -10791948;  // 默认选中背景色
    /**
     * initData overwrites both selections with any saved value, so these defaults only show when
     * nothing has been stored yet.
     */
    public int selectedTextColor = -1;               // 默认选中文字色（白色）

    // 蓝牙连接后待续传标志：点击上传时蓝牙未连接，设置此标志后打开蓝牙页面，
    // 回到本页面且已连接时在 onResume 中自动衔接上传
    public boolean pendingBleConnect = false;

    /**
     * Bound to the main looper, so the task posted from onResume runs on the UI thread 1200 ms
     * later.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // 上传进度弹窗辅助类
    public s6_2 uploadDialogHelper;
    // 是否正在上传中（防止重复上传）
    public volatile boolean uploading = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_danmaku_upload;
    }

    @Override
    public final void initView() {
        previewView = findViewById(R.id.danmaku_preview);
        textInput = findViewById(R.id.et_danmaku_text);
        inputContainer = findViewById(R.id.input_container);
        clearTextButton = findViewById(R.id.iv_clear_text);
        bleStatusIcon = findViewById(R.id.iv_ble_status);

        textCountView = findViewById(R.id.tv_text_count);
        durationValueView = findViewById(R.id.tv_duration_value);
        textSizeValueView = findViewById(R.id.tv_text_size_value);
        generateUploadButton = findViewById(R.id.btn_generate_upload);
        backgroundColorRow = findViewById(R.id.row_background_colors);
        textColorRow = findViewById(R.id.row_text_colors);

        uploadDialogHelper = new s6_2(this);

        // 初始化文字大小SeekBar：最大288，默认24
        SeekBar sizeSeekBar = findViewById(R.id.seek_text_size);
        // The text size sent and shown is progress + 12, so the maximum of 288 gives 300 px and
        // the default of 24 gives 36 px.
        sizeSeekBar.setMax(288);
        // The change listener is attached only further down, so this setProgress fires no
        // callback; the explicit updatePreviewAndLabels call later covers the initial state.
        sizeSeekBar.setProgress(24);

        clearTextButton.setOnClickListener(new DanmakuClickListener(this, 2));

        textInput.setOnFocusChangeListener(new FocusChangeDispatcher(this, 0));

        // The text watcher and both seek bar listeners wrap the same task type built with mode 0,
        // so typing and dragging trigger the same reaction.
        textInput.addTextChangedListener(new SimpleTextWatcher(new DanmakuUploadRunnable(this, 0)));

        ((SeekBar) findViewById(R.id.seek_duration)).setOnSeekBarChangeListener(new SeekBarRunnableListener(new DanmakuUploadRunnable(this, 0)));
        ((SeekBar) findViewById(R.id.seek_text_size)).setOnSeekBarChangeListener(new SeekBarRunnableListener(new DanmakuUploadRunnable(this, 0)));

        // 蓝牙状态图标点击
        bleStatusIcon.setOnClickListener(new DanmakuClickListener(this, 0));

        // 生成按钮点击
        generateUploadButton.setOnClickListener(new DanmakuClickListener(this, 1));

        // 初始化预览
        updatePreviewAndLabels();

        // 初始化蓝牙状态图标
        boolean bleConnected = BleManager.getInstance().isReady();
        // onResume repeats this check, because the connection can change while the user is on
        // another page.
        bleStatusIcon.setImageResource(bleConnected ? R.drawable.bluem : R.drawable.blues);

        // 注册蓝牙连接状态回调
        BleManager.getInstance().connectionCallback = new MultiCallback(this, 3);
    }

    /**
     * Left empty; clicks on this screen go through the listeners attached in initView.
     */
    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final void initData() {
        // 从SharedPreferences加载颜色数据和选中状态
        SharedPreferences prefs = getSharedPreferences("danmaku_color_prefs", Context.MODE_PRIVATE);

        // A null result means no palette was ever saved, and the defaults stay.
        String bgJson = prefs.getString("background_colors", null);
        if (bgJson != null) {
            try {
                JSONArray array = new JSONArray(bgJson);
                // Only the first 8 entries are read: a saved array of 10 gives 8 colours, and an
                // empty array leaves the defaults because of the length check below.
                int[] loaded = new int[Math.min(array.length(), 8)];  // 最多8个颜色
                for (int i = 0; i < loaded.length; i++) {
                    // A non-numeric entry makes getInt throw before backgroundColors is replaced,
                    // so a partly bad list is dropped whole rather than half applied.
                    loaded[i] = array.getInt(i);
                }
                if (loaded.length > 0) {
                    backgroundColors = loaded;
                }
            } catch (JSONException e) {
                // 解析失败保持默认颜色
                KLog.e("加载背景颜色失败: " + e.getMessage());
            }
        }

        // The text palette follows the same rules: at most 8 entries, empty keeps the defaults,
        // and a parse failure keeps the defaults.
        String txtJson = prefs.getString("text_colors", null);
        if (txtJson != null) {
            try {
                JSONArray array = new JSONArray(txtJson);
                int[] loaded = new int[Math.min(array.length(), 8)];
                for (int i = 0; i < loaded.length; i++) {
                    loaded[i] = array.getInt(i);
                }
                if (loaded.length > 0) {
                    textColors = loaded;
                }
            } catch (JSONException e) {
                // 解析失败保持默认颜色
                KLog.e("加载文字颜色失败: " + e.getMessage());
            }
        }

        // 读取已保存的选中颜色值
        selectedBackgroundColor = prefs.getInt("selected_background_color", selectedBackgroundColor);
        selectedTextColor = prefs.getInt("selected_text_color", selectedTextColor);

        // 动态填充颜色行
        refreshColorRows();
    }

    /**
     * 保存颜色数据到SharedPreferences
     */
    public final void saveColorPrefs() {
        // Writes the same keys that initData reads. Whole arrays are stored here, while loading
        // keeps only the first 8 entries.
        SharedPreferences.Editor editor = getSharedPreferences("danmaku_color_prefs", Context.MODE_PRIVATE).edit();

        // 保存背景色列表
        JSONArray bgArray = new JSONArray();
        for (int c : backgroundColors) {
            bgArray.put(c);
        }
        editor.putString("background_colors", bgArray.toString());

        // 保存文字色列表
        JSONArray txtArray = new JSONArray();
        for (int c : textColors) {
            txtArray.put(c);
        }
        editor.putString("text_colors", txtArray.toString());

        // 保存选中颜色值（ARGB整数）
        editor.putInt("selected_background_color", selectedBackgroundColor);
        editor.putInt("selected_text_color", selectedTextColor);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later initData in this process sees the new values.
        editor.apply();
    }

    /**
     * 构建弹幕配置
     */
    public final DanmakuStyle buildDanmakuConfig() {
        DanmakuDefaults defaults = new DanmakuDefaults();
        String text = textInput.getText().toString();
        defaults.text = text == null ? "" : text;
        // Progress 0 maps to 1 s; for example, progress 4 gives a 5 s duration.
        defaults.time = ((SeekBar) findViewById(R.id.seek_duration)).getProgress() + 1; // 最小1s
        defaults.dc = selectedTextColor;
        defaults.backs = selectedBackgroundColor;
        // The default progress of 24 gives a size of 36 px.
        defaults.size = ((SeekBar) findViewById(R.id.seek_text_size)).getProgress() + 12; // 最小12px
        return new DanmakuStyle(defaults);
    }

    /**
     * 更新预览和标签
     */
    public final void updatePreviewAndLabels() {
        // Shows the current length against 30; for example, 7 characters displays "7/30".
        textCountView.setText(textInput.length() + "/30");
        // These labels use the same +1 and +12 offsets as buildDanmakuConfig, so what is shown
        // matches what is sent. For example, duration progress 4 reads "5.0s".
        durationValueView.setText((((SeekBar) findViewById(R.id.seek_duration)).getProgress() + 1) + ".0s"); // 最小1.0s
        textSizeValueView.setText((((SeekBar) findViewById(R.id.seek_text_size)).getProgress() + 12) + "px"); // 最小12px

        // 更新预览
        previewView.setConfig(buildDanmakuConfig());
    }

    /**
     * 重绘颜色行（背景色行与文字色行）
     */
    public final void refreshColorRows() {
        // Each row is emptied at once, and its refill is posted with View.post, so the filling
        // runs on the UI thread after the current message. The only listener difference between
        // the rows is the ActivityHolder flag: true for background, false for text.
        LinearLayout bgRow = backgroundColorRow;
        int[] bgColors = backgroundColors;
        int bgSelected = selectedBackgroundColor;
        ActivityHolder bgListener = new ActivityHolder(this, true);
        bgRow.removeAllViews();
        bgRow.post(new BackgroundTask(bgSelected, 0, bgRow, bgColors, bgListener));

        LinearLayout txtRow = textColorRow;
        int[] txtColors = textColors;
        int txtSelected = selectedTextColor;
        ActivityHolder txtListener = new ActivityHolder(this, false);
        txtRow.removeAllViews();
        txtRow.post(new BackgroundTask(txtSelected, 0, txtRow, txtColors, txtListener));
    }

    /**
     * 开始上传
     */
    public final void startUpload() {
        // A transfer marked busy on the shared BleManager blocks a new upload here, just like an
        // upload already started from this page.
        if (uploading || BleManager.getInstance().busy) {
            Toaster.show(getString(R.string.toaster_tips_43));
            return;
        }

        // 检查输入文本是否为空
        String content = textInput.getText().toString().trim();
        // Because the text is trimmed, input made only of spaces counts as empty and is refused.
        if (content.isEmpty()) {
            Toaster.show(getString(R.string.danmaku_please_input_content));
            return;
        }

        // 检查蓝牙状态，未连接则提示用户连接
        if (!BleManager.getInstance().isReady()) {
            Toaster.show(getString(R.string.danmaku_ble_not_connected));
            // 标记待续传，然后跳转到蓝牙连接页面
            pendingBleConnect = true;
            // The flag is set before leaving, so onResume can tell that the user came back from
            // this detour.
            startActivity(new Intent(this, BluetoothDeviceActivity.class));
            return;
        }

        // 开始上传
        KLog.d("开始上传弹幕");
        // The flag is set before the dialog and the thread start, so a second tap during this
        // setup is refused by the first check.
        uploading = true;

        // 显示上传进度弹窗
        DanmakuUploadActivity activity = (DanmakuUploadActivity) uploadDialogHelper.j;
        // Showing a dialog on a finishing or destroyed activity fails, so both states are checked
        // before inflating.
        if (!activity.isFinishing() && !activity.isDestroyed() && !uploadDialogHelper.e()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_progress, null);
            uploadDialogHelper.m = (TextView) view.findViewById(R.id.tv_upload_title);
            uploadDialogHelper.l = (ProgressBar) view.findViewById(R.id.progress_bar);
            uploadDialogHelper.n = (TextView) view.findViewById(R.id.tv_progress_text);
            ((TextView) uploadDialogHelper.m).setText(activity.getString(R.string.danmaku_string_1));
            ((ProgressBar) uploadDialogHelper.l).setProgress(0);
            ((TextView) uploadDialogHelper.n).setText(activity.getString(R.string.danmaku_string_2));
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).setView(view);
            // Not cancelable, so a back press or an outside tap cannot close the progress dialog
            // while the send runs.
            builder.params.cancelable = false;
            Dialog dialog = builder.create();
            uploadDialogHelper.k = dialog;
            dialog.show();
        }

        // 注册上传结果回调
        BleManager bleManager = BleManager.getInstance();
        // The callback is registered, and also kept in pendingCallback, before the thread starts,
        // so no result can arrive without a callback in place. onDestroy calls
        // clearPendingCallback on the same manager.
        bleManager.setCallback(bleManager.pendingCallback = new DanmakuUploadCallback(new Clock(this, 17)));

        // 在后台线程执行上传
        new Thread(new DanmakuUploadRunnable(this, 2)).start();
    }

    @Override
    public final void onDestroy() {
        // 关闭上传进度弹窗
        s6_2 dialogHelper = uploadDialogHelper;
        // The dialog and the BLE callback are cleaned up before super.onDestroy, so no dialog
        // window stays attached to a destroyed activity.
        if (dialogHelper.e()) {
            ((AlertDialogHolder) dialogHelper.k).dismiss();
        }
        dialogHelper.k = null;

        // 清理BLE回调
        BleManager.getInstance().clearPendingCallback();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The icon is refreshed because the connection may have changed on the Bluetooth page.
        boolean bleConnected = BleManager.getInstance().isReady();
        bleStatusIcon.setImageResource(bleConnected ? R.drawable.bluem : R.drawable.blues);

        // 上传前蓝牙未连接时，回到本页面且已连接则延迟衔接上传
        if (pendingBleConnect && BleManager.getInstance().isReady()) {
            // The flag is cleared before posting, so a later onResume does not post the task a
            // second time.
            pendingBleConnect = false;
            handler.postDelayed(new DanmakuUploadRunnable(this, 1), 1200L);
        } else if (pendingBleConnect) {
            // 蓝牙连接尚未就绪
            KLog.d("蓝牙连接尚未就绪，请连接成功后重新上传");
        }
    }
}
