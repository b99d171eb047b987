/*
 * Lets the user pick or receive a photo, decorate it with stickers, a cover overlay and an effect
 * GIF, then save the composite to the gallery or send it to a device over Bluetooth or a WiFi
 * socket. The sticker and cover lists are rebuilt from MMKV JSON on every onResume and on each
 * StickerDeleteEvent, and selection is tracked by identifier so it survives those rebuilds. On
 * upload, startUpload checks state and permission, installs a BLE listener and queues work on a
 * single-thread executor. For WiFi devices, onResume starts a 10 ms socket polling task, and
 * replies passed to onDeviceResponse queue a WifiUploadTask on that same executor. Most click,
 * result and Bluetooth handling is handed to helper objects built with this activity and an
 * integer code, so the behaviour for each code is decided in those classes, and onDestroy tears
 * down the executor, polling, dialogs and locks.
 */
package com.example.nn20.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.TaskRunnable;

import com.bumptech.glide.Glide;
import com.example.nn20.eventbus.StickerDeleteEvent;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.model.PlacedSticker;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.http.HttpUploader;
import com.example.nn20.utils.ActionRunnable;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.DebouncedClickListener;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.example.nn20.widget.StickerView3;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.activity.result.ActivityResultLauncher;

import protocol.DeviceCommands;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.sticker.ActivityHelper;


import app.callback2.CheckedChangeListener;
import app.callback2.DialogDismissListener;
import app.callback2.SingleAddBleListener;
import app.callback2.SingleAddCallback;
import app.callback2.SingleAddClickListener;
import app.callback2.SingleAddRunnable;
import app.callback2.StickerImageTarget;
import app.callback2.UiCallbackTask;
import app.callback2.UploadFileCallback;
import app.callback2.WifiUploadTask;

import app.adapter.CoverAdapter2;
import app.adapter.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;

import permission.PermissionChecker;

import compat.ColorUtils;
import compat.DrawableUtils;

/**
 * Receives WiFi connect and disconnect callbacks through onConnected and onError once initView
 * registers it with WifiConnectHelper. State is kept in public fields, and the many helper objects
 * built with this activity (click listeners, result callbacks, runnables, upload tasks) receive
 * the instance, so changing a field's meaning here affects them too.
 */
public final class SingleAddActivity extends BaseActivity implements WifiConnectHelper.WifiConnectionListener {
    private static final String TAG = "SingleAddActivity";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set to 5 by loadEffectGif2 when it clears a previous effectSelected state.
     */
    public int selectedEffectIndex = 0;
    /**
     * Name of the drawable currently shown on effectGifLayer, or null when no GIF is shown or the
     * last lookup failed.
     */
    public String currentGifName = null;
    /**
     * Non-null only while a progress dialog built by showUploadDialog exists; both
     * showUploadDialog and dismissUploadDialog read and write it inside synchronized(this).
     */
    public AlertDialog uploadDialog;
    /**
     * Single worker thread created in initView. The BLE upload runnable and WifiUploadTask both
     * run here, so they execute one at a time in the order they were queued. onDestroy shuts it
     * down.
     */
    public ExecutorService executor;
    public TextView uploadTitleText;
    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Bound to the main looper in initView; uploadFile posts UI updates through it from any
     * thread, and onDestroy removes everything still queued on it.
     */
    public Handler mainHandler;
    public CircleImageView addImageView;
    public ImageView bluetoothStatusView;
    public ImageView coverImageView;
    public LinearLayout uploadHintLayout;
    public RelativeLayout effectSpinner;
    public TextView selectedEffectText;
    public ActivityResultLauncher cameraLauncher;
    public ActivityResultLauncher galleryLauncher;
    /**
     * Set true by startUpload and cleared by resetUploadState and onDestroy; while true,
     * startUpload refuses to start a second transfer.
     */
    public boolean isUploading = false;
    /**
     * Most recent first, without duplicates, capped at 500 entries by addToHistory.
     */
    public ArrayList historyList = new ArrayList<>();
    /**
     * Set when a device reply carrying the 006A marker reaches onDeviceResponse; cleared in
     * onDestroy.
     */
    public boolean startSignalReceived = false;
    /**
     * Path passed in by start(); when non-empty, initView shows it at once and saveCurrentImage
     * records it in place of currentImagePath.
     */
    public String imagePath = "";
    public String currentImagePath = "";
    public HttpUploader uploader;
    /**
     * Read from MMKV key keyDeviceType. onResume treats 1 as Bluetooth and any other value as
     * WiFi, and onDestroy disconnects WiFi only for 2.
     */
    public int deviceType = 1;
    public WifiTransferManager deviceConnection;
    /**
     * Read from the startType extra, defaulting to 1; the value 2 makes saveCurrentImage return
     * without saving.
     */
    public int startType= 1;
    public LinearLayout galleryLayout;
    public LinearLayout cameraLayout;
    public Uri cameraImageUri;
    public Uri imageUri;
    public ImageView effect1View;
    public ImageView effect2View;
    public ImageView effect3View;
    public ImageView effect4View;
    public ImageView effect5View;
    public ShapeButton saveButton;
    /**
     * Chooses the Bluetooth upload type in startUpload: true sends 5, false sends 6.
     */
    public boolean effectSelected = false;
    public ShapeButton uploadButton;
    public ImageView effectGifLayer;
    public boolean hasInitialImage = false;
    public ImageView expandStickersView;
    public ConstraintLayout stickerPanel;
    public ImageView expandCoatingsView;
    public ConstraintLayout coverPanel;
    public RecyclerView stickerRecyclerView;
    public MultiTypeAdapter stickerAdapter;
    public RecyclerView coverRecyclerView;
    public CoverAdapter2 coverAdapter;
    public ArrayList pendingItems = new ArrayList<>();
    public StickerView3 stickerView;
    public BasePopupView popupView = null;
    public BasePopupView secondaryPopupView = null;
    /**
     * Sticker identifiers in the order they were selected; its last element becomes
     * selectedStickerId whenever an item is deselected.
     */
    public final ArrayList selectedStickerIds = new ArrayList<>();
    /**
     * Position of the selected cover in the adapter's current list, or -1 for none; recomputed
     * from selectedCoverId on each refreshCovers.
     */
    public int selectedCoverIndex = -1;
    public String selectedStickerId = "";
    /**
     * Identifier that refreshCovers uses to restore the cover highlight after rebuilding the list;
     * an empty string means no cover is selected.
     */
    public String selectedCoverId = "";
    /**
     * Created fresh by each startSocketPolling and set back to null by stopSocketPolling, so at
     * most one polling scheduler exists at a time.
     */
    public ScheduledExecutorService socketScheduler;
    public ScheduledFuture socketReadTask;

    // Wake lock for keeping CPU active during upload
    public PowerManager.WakeLock wakeLock;
    /**
     * Created and acquired only on the WiFi branch of acquireWakeLocks; it has no timeout and
     * stays held until releaseLocks.
     */
    public WifiManager.WifiLock wifiLock;

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
     * flag is added only in that case. The two extras are read back in initData and initView.
     */
    public static void start(Context context, int startType, String imagePath) {
        Intent intent = new Intent(context, SingleAddActivity.class);
        intent.putExtra("startType", startType);
        intent.putExtra("imagePath", imagePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_single_add;
    }

    @Override
    public final void initData() {
        deviceType = MMKVUtils.getInt("keyDeviceType", 1);
        startType = getIntent().getIntExtra("startType", 1);

        // 用 asGif 加载特效预览动图
        Glide.with(this).asGif().load(R.drawable.tx01).into(effect1View);
        Glide.with(this).asGif().load(R.drawable.tx02).into(effect2View);
        Glide.with(this).asGif().load(R.drawable.tx03).into(effect3View);
        Glide.with(this).asGif().load(R.drawable.tx04).into(effect4View);
        Glide.with(this).asGif().load(R.drawable.tx05).into(effect5View);
    }

    @Override
    public final void initView() {
        EventBus.getDefault().register(this);
        deviceConnection = WifiTransferManager.getInstance();
        // 查找 uploadButton
        uploadButton = findViewById(R.id.btn_upload);

        bluetoothStatusView = findViewById(R.id.iv_bluetooth_status);
        addImageView = findViewById(R.id.iv_add_image);
        imagePath =  getString("imagePath");
        saveButton = findViewById(R.id.btn_save);
        uploadHintLayout = findViewById(R.id.ll_upload_hint);
        // Both buttons start disabled; the block below enables them only when an image path came
        // in with the intent.
        setSaveButtonEnabled(false);

        // A non-empty incoming path hides the upload hint, enables save and upload, and loads the
        // image into the circular view, which composeBitmap and startUpload later read back.
        if (imagePath != null && !imagePath.isEmpty()) {
            KLog.a("加载图片");
            uploadHintLayout.setVisibility(View.GONE);
            hasInitialImage = true;
            setSaveButtonEnabled(true);
            setUploadButtonEnabled(true);
            Glide.with(this).load(imagePath).into(addImageView);
        }

        galleryLayout = findViewById(R.id.ll_gallery);
        cameraLayout = findViewById(R.id.ll_camera);
        coverImageView = findViewById(R.id.iv_film_coating_layer);

        // 初始化 bluetoothStatusView 和 bluetoothStatusContainer
        bluetoothStatusView = findViewById(R.id.iv_bluetooth_status);
        FrameLayout bluetoothStatusContainer = findViewById(R.id.fl_blu_bg);
        postDelayed(new UiCallbackTask(this, bluetoothStatusContainer, 16), 500);

        effect1View = findViewById(R.id.iv_effect_1);
        effect2View = findViewById(R.id.iv_effect_2);
        effect3View = findViewById(R.id.iv_effect_3);
        effect4View = findViewById(R.id.iv_effect_4);
        effect5View = findViewById(R.id.iv_effect_5);

        stickerRecyclerView = findViewById(R.id.rcv_sticker);
        stickerAdapter = new MultiTypeAdapter(this, 4);
        // Sticker clicks and cover clicks both go to SingleAddCallback and are told apart only by
        // the code passed in, 10 here and 0 for covers.
        stickerAdapter.setOnItemClickListener(new SingleAddCallback(this, 10));
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecyclerView.setAdapter(stickerAdapter);

        coverRecyclerView = findViewById(R.id.rcv_cover);
        coverAdapter = new CoverAdapter2(this);
        coverAdapter.setOnItemClickListener(new SingleAddCallback(this, 0));
        coverRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        coverRecyclerView.setAdapter(coverAdapter);

        effectSpinner = findViewById(R.id.spinner_effect);
        selectedEffectText = findViewById(R.id.tv_selected_text);
        selectedEffectText.setText(getString(R.string.please_select));
        effectGifLayer = findViewById(R.id.iv_effect_gif_layer);
        LinearLayout historyContainer = findViewById(R.id.ll_history_container);
        TextView emptyHistoryView = findViewById(R.id.tv_empty_history);
        ImageView deleteHistoryView = findViewById(R.id.iv_delete_history);
        WifiConnectHelper.getInstance().setListener(this);
        stickerView = findViewById(R.id.sticker_view);

        // Each clickable view gets its own SingleAddClickListener code; what a click does is
        // decided by that code inside the listener.
        bluetoothStatusView.setOnClickListener(new SingleAddClickListener(this, 0));
        addImageView.setOnClickListener(new SingleAddClickListener(this, 1));
        galleryLayout.setOnClickListener(new SingleAddClickListener(this, 2));
        uploadHintLayout.setOnClickListener(new SingleAddClickListener(this, 3));
        
        cameraLayout.setOnClickListener(new SingleAddClickListener(this, 4));

        expandStickersView = findViewById(R.id.iv_expand_stickers);
        stickerPanel = findViewById(R.id.cl_stiker);
        // findViewById returns null when the layout lacks the view, so these two expand buttons
        // are wired only when present.
        if (expandStickersView != null) {
            expandStickersView.setOnClickListener(new SingleAddClickListener(this, 7));
        }
        ImageView ivStickerEmpty = findViewById(R.id.iv_sticker_empty);
        ivStickerEmpty.setOnClickListener(new SingleAddClickListener(this, 8));

        expandCoatingsView = findViewById(R.id.iv_expand_film_coatings);
        coverPanel = findViewById(R.id.cl_cover);
        if (expandCoatingsView != null) {
            expandCoatingsView.setOnClickListener(new SingleAddClickListener(this, 6));
        }

        ImageView coverEmptyView = findViewById(R.id.iv_film_coating_empty);
        coverEmptyView.setOnClickListener(new SingleAddClickListener(this, 5));

        // 注册页面结果回调
        galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SingleAddCallback(this, 1)
        );
        cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SingleAddCallback(this, 4)
        );
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SingleAddCallback(this, 6)
        );
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SingleAddCallback(this, 8)
        );
        effectSpinner.setOnClickListener(new SingleAddClickListener(this, 9));
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        // getDefaultAdapter returns null when the device has no Bluetooth hardware. Either failing
        // case disables upload, but onResume runs afterwards and sets the button again from the
        // current BLE or WiFi state.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toaster.show(getString(R.string.ble_string_2));
            setUploadButtonEnabled(false);
        } else if (!bluetoothAdapter.isEnabled()) {
            Toaster.show(getString(R.string.ble_string_14));
            setUploadButtonEnabled(false);
        }
        saveButton.setOnClickListener(new DebouncedClickListener(new SingleAddClickListener(this, 10)));
        uploadButton.setOnClickListener(new DebouncedClickListener(new SingleAddClickListener(this, 11)));

        //设置蓝牙回调
        BleManager.getInstance().bleCallback = new SingleAddCallback(this, 9);
    }

    /**
     * Static entry point taking the activity explicitly; it only forwards the uploaded URI to
     * addToHistory, which ignores null or empty values.
     */
    public static void onUploadSuccess(SingleAddActivity activity, String imageUri) {
        Log.d(TAG, "*** 上传成功回调 onUploadSuccess() ***");
        KLog.a("ImageUri: " + imageUri);
        activity.addToHistory(imageUri);
        Log.d(TAG, "*** 图片已成功添加到历史记录 ***");
    }

    // 保存当前图片到历史记录：
    // - 历史记录启动的图片不保存（避免重复）；
    // - 有 imagePath 时保存 imagePath，否则保存 currentImagePath。
    public static void saveCurrentImage(SingleAddActivity activity) {
        // 1) 历史记录启动不保存
        if (activity.startType == 2) {
            KLog.a("历史记录图片，取消重复存储");
            return;
        }

        // imageName and imageType are only used in the log line below; the saved value is
        // pathToSave. For example, currentImagePath "/cache/crop.png" with an empty imagePath
        // saves "/cache/crop.png" and logs type LOCAL.
        String imageName = AppBaseUtils.getFileNameFromPath(activity.currentImagePath);
        String imageType = activity.currentImagePath.startsWith("http")
                ? "NETWORK"
                : "LOCAL";

        String pathToSave = activity.currentImagePath;

        // 2) 有 imagePath 时改为保存它
        if (!TextUtils.isEmpty(activity.imagePath)) {
            imageType = activity.imagePath.startsWith("http")
                    ? "NETWORK"
                    : "LOCAL";
            imageName = AppBaseUtils.getFileNameFromPath(activity.imagePath);
            pathToSave = activity.imagePath;
        }

        // 3) 保存当前展示的图片
        activity.addToHistory(pathToSave);

        KLog.a(
                "图片路径：" + pathToSave
                        + " ,图片名称: " + imageName
                        + " ,图片类型: " + imageType
        );
    }

    @Override
    public final void onResume() {
        super.onResume();
        KLog.b("生命周期onResume");
        // Only the value 1 selects the Bluetooth branch; every other deviceType is handled as
        // WiFi.
        if(deviceType == 1){
            boolean bleReady = false;
            BleManager bleManager = BleManager.getInstance();
            if (bleManager != null && bleManager.isReady()) {
                bleReady = true;
            }

            if (this.bluetoothStatusView != null) {
                if (bleReady) {
                    this.bluetoothStatusView.setImageResource(R.drawable.bluem);
                    setUploadButtonEnabled(true);
                    KLog.d(2, TAG, "蓝牙已连接");
                } else {
                    this.bluetoothStatusView.setImageResource(R.drawable.blues);
                    setUploadButtonEnabled(false);
                    KLog.d(2, TAG, "蓝牙未连接");
                }
            }

        }else{
            // WiFi连接状态检查
            if (deviceConnection != null && deviceConnection.isWifiConnected()) {
                // 设置WiFi已连接的图标
                bluetoothStatusView.setImageResource(R.drawable.wifim);
                // 确保上传按钮可用
                setUploadButtonEnabled(true);
                // Called on every resume while WiFi is connected; startSocketPolling stops any
                // earlier task first, so repeated resumes do not stack polling tasks. Nothing in
                // onStop stops polling, so it continues until onDestroy.
                startSocketPolling();
                KLog.d(2, TAG, "WiFi已连接");
            } else {
                // 设置WiFi未连接的图标
                bluetoothStatusView.setImageResource(R.drawable.wifis);
                setUploadButtonEnabled(false);
                KLog.d(2, TAG, "WiFi未连接");
            }
        }
        // 刷新贴纸和覆膜数据
        refreshStickers("");
        refreshCovers("");
    }

    @Override
    public final void onStop() {
        super.onStop();
        KLog.b("生命周期onStop");
    }

    /**
     * Runs SingleAddRunnable code 1 on the scheduler thread, not the main thread, starting at once
     * and then every 10 ms. With scheduleAtFixedRate a slow run delays the next one but runs never
     * overlap, and if a run throws, later runs are suppressed.
     */
    public final void startSocketPolling() {
        stopSocketPolling();
        socketScheduler = Executors.newScheduledThreadPool(1);
        socketReadTask = socketScheduler.scheduleAtFixedRate(new SingleAddRunnable(this, 1), 0, 10, TimeUnit.MILLISECONDS);
        KLog.a("已启动socket数据定时读取任务");
    }

    /**
     * cancel(false) lets a read already in progress finish. The scheduler then gets up to one
     * second to drain before shutdownNow, so a call from the main thread can block for that long.
     * The interrupt flag is restored if the wait is interrupted, and both fields end up null.
     */
    public final void stopSocketPolling() {
        if (socketReadTask != null && !socketReadTask.isCancelled()) {
            socketReadTask.cancel(false);
            socketReadTask = null;
            KLog.a("已停止socket数据定时读取任务");
        }
        if (socketScheduler != null && !socketScheduler.isShutdown()) {
            socketScheduler.shutdown();
            try {
                if (!socketScheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    socketScheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                socketScheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
            socketScheduler = null;
            KLog.a("已关闭socket数据读取调度器");
        }
    }

    @Override
    public void onClick(View view) {}

    /**
     * Both branches write the same four builder fields and then call b(), differing only in the
     * integers written, so a new state has to set all four to stay consistent.
     */
    public final void setSaveButtonEnabled(boolean state) {
        this.saveButton.setEnabled(state);
        this.saveButton.setClickable(state);
        if (state) {
            com.hjq.shape.builder.ShapeDrawableBuilder shapeDrawableSelectBuilder = this.saveButton.getShapeDrawableBuilder();
            shapeDrawableSelectBuilder.e = -14540254;
            shapeDrawableSelectBuilder.o = null;
            shapeDrawableSelectBuilder.t = -14540254;
            shapeDrawableSelectBuilder.z = null;
            shapeDrawableSelectBuilder.b();
        } else {
            com.hjq.shape.builder.ShapeDrawableBuilder shapeDrawableUnSelectBuilder = this.saveButton.getShapeDrawableBuilder();
            shapeDrawableUnSelectBuilder.e = -8553091;
            shapeDrawableUnSelectBuilder.o = null;
            shapeDrawableUnSelectBuilder.t = -8553091;
            shapeDrawableUnSelectBuilder.z = null;
            shapeDrawableUnSelectBuilder.b();
        }
    }

    /**
     * Needs uploadButton to be assigned already. Unlike the save button, this also writes builder
     * field f, again with different integers for enabled and disabled.
     */
    public final void setUploadButtonEnabled(boolean enable) {
        androidx.recyclerview.widget.AppHelpers.logFlag("上传按钮状态更新：", enable);
        uploadButton.setEnabled(enable);
        uploadButton.setClickable(enable);

        if (enable) {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = uploadButton.getShapeDrawableBuilder();
            builder.e = -10593801;
            builder.o = null;
            builder.f = -11909680;
            builder.t = -10593801;
            builder.z = null;
            builder.b();
        } else {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = uploadButton.getShapeDrawableBuilder();
            builder.e = 845044215;
            builder.o = null;
            builder.f = 845044215;
            builder.t = 845044215;
            builder.z = null;
            builder.b();
        }
    }

    /**
     * 加载并显示特效GIF图层
     * 使用 Glide 加载 GIF
     *
     * @param gifName 特效GIF资源名称（如"tx01"、"tx02"等），null表示隐藏特效
     */
    public final void loadEffectGif2(String gifName) {
        Log.d(TAG, "📋 loadEffectGif() 被调用: gifName=" + gifName);

        if (gifName != null && !gifName.isEmpty()) {
            if (effectSelected) {
                selectedEffectText.setText(getString(R.string.please_select));
                effectSelected = false;
                selectedEffectIndex = 5;
                Log.d(TAG, "⚠️ 选择特效时自动清空动效");
            }

            if (effectGifLayer == null) {
                Log.e(TAG, "❌ 特效GIF图层未初始化（ivEffectGifLayer == null）");
                return;
            }

            try {
                Log.d(TAG, "🔍 开始获取资源 ID: gifName=" + gifName + ", package=" + getPackageName());
                int resourceId = getResources().getIdentifier(gifName, "drawable", getPackageName());
                Log.d(TAG, "📌 资源 ID 查询结果: resourceId=" + resourceId + " (0 表示未找到)");

                if (resourceId != 0) {
                    // 使用 Glide 自动播放 GIF 自动循环
                    Glide.with(this)
                        .asGif()
                        .load(resourceId)
                        .into(effectGifLayer);


                    currentGifName = gifName;
                    effectGifLayer.setVisibility(View.VISIBLE);
                    Log.d(TAG, "✅ 特效GIF加载成功（使用 Glide）: " + gifName + " (resourceId=" + resourceId + ")");
                } else {
                    currentGifName = null;
                    Log.w(TAG, "⚠️ 未找到特效GIF资源: " + gifName);
                    effectGifLayer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                currentGifName = null;
                Log.e(TAG, "❌ 加载特效GIF失败: " + e.getMessage());
                e.printStackTrace();
                effectGifLayer.setVisibility(View.GONE);
            }
        } else {
            // 隐藏特效 GIF 并清除 Glide 资源
            currentGifName = null;
            // Clearing the Glide request stops the animation and releases its frames instead of
            // only hiding the view.
            if (effectGifLayer != null) {
                Glide.with(this).clear(effectGifLayer);

                effectGifLayer.setVisibility(View.GONE);
                Log.d(TAG, "✅ GIF图层已隐藏，特效已取消");
            } else {
                Log.e(TAG, "❌ ivEffectGifLayer 为 null，无法隐藏");
            }
        }
    }
    /**
     * 选择特效缩略图样式
     * @param selectedView 被选中的特效视图
     */
    public final void selectEffectView(ImageView selectedView) {
        effect1View.setBackgroundResource(R.drawable.bg_effect_unselect);
        effect2View.setBackgroundResource(R.drawable.bg_effect_unselect);
        effect3View.setBackgroundResource(R.drawable.bg_effect_unselect);
        effect4View.setBackgroundResource(R.drawable.bg_effect_unselect);
        effect5View.setBackgroundResource(R.drawable.bg_effect_unselect);

        if (selectedView != null) {
            if (selectedView.equals(effect1View)) {
                effect1View.setBackgroundResource(R.drawable.bg_effect_select);
            } else if (selectedView.equals(effect2View)) {
                effect2View.setBackgroundResource(R.drawable.bg_effect_select);
            } else if (selectedView.equals(effect3View)) {
                effect3View.setBackgroundResource(R.drawable.bg_effect_select);
            } else if (selectedView.equals(effect4View)) {
                effect4View.setBackgroundResource(R.drawable.bg_effect_select);
            } else if (selectedView.equals(effect5View)) {
                effect5View.setBackgroundResource(R.drawable.bg_effect_select);
            }
        }
    }

    /**
     * Each of the five effect handlers loads its own GIF name and highlights its own thumbnail;
     * the View argument is not used.
     */
    public void onEffect1Clicked(View view) {
        loadEffectGif2("tx01");
        selectEffectView(effect1View);
        KLog.d(2, TAG, "✅ 用户点击：选择特效1");
    }

    public void onEffect2Clicked(View view) {
        loadEffectGif2("tx02");
        selectEffectView(effect2View);
        KLog.d(2, TAG, "✅ 用户点击：选择特效2");
    }

    public void onEffect3Clicked(View view) {
        loadEffectGif2("tx03");
        selectEffectView(effect3View);
        Log.d(TAG, "✅ 用户点击：选择特效3");
    }

    public void onEffect4Clicked(View view) {
        loadEffectGif2("tx04");
        selectEffectView(effect4View);
        Log.d(TAG, "✅ 用户点击：选择特效4");
    }

    public void onEffect5Clicked(View view) {
        loadEffectGif2("tx05");
        selectEffectView(effect5View);
        Log.d(TAG, "✅ 用户点击：选择特效5");
    }

    /**
     * Hides the GIF layer and unhighlights every thumbnail; the null branch of loadEffectGif2
     * leaves effectSelected unchanged.
     */
    public void onEffectEmptyClicked(View view) {
        loadEffectGif2(null);
        selectEffectView(null);
        KLog.d(2, TAG, "✅ 用户点击：取消特效显示");
    }

    /**
     * Delivered on the main thread because it touches views. Type 0 concerns stickers: action 0
     * removes the placed sticker by its canvas id and then rebuilds the list with the list
     * identifier, so the selection tied to the deleted item is cleared; any other action toggles
     * the item at the given position. Every other type rebuilds the cover list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StickerDeleteEvent(StickerDeleteEvent event) {
        KLog.a("收到更新事件类型：" + event.getType());
        if (event.getType() == 0) {
            if (event.getActionType() == 0) {
                KLog.a("已删除数据的stikerId：" + event.getStikerId());
                KLog.a("已删除数据的stikerId2：" + event.getStikerId2());
                stickerView.removeSticker(event.getStikerId2());
                refreshStickers(event.getStikerId());
                return;
            }
            KLog.a("要更新的贴纸下标：" + event.getPosition());
            onStickerClicked(event.getPosition());
            return;
        }
        refreshCovers(event.getStikerId());
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onStickerClicked(int position) {
        if (this.stickerAdapter == null) {
            KLog.a("stickerAdapter 为空");
            return;
        }
        Sticker data = (Sticker) this.stickerAdapter.getItem(position);
        KLog.b("点击了：" + position + " 是否为本地数据: " + data);
        KLog.b(" 数据地址: " + data.getPreviewUrl());
        KLog.b(" 当前选择状态: " + data.getSelect());
        if (position < 0 || position >= this.stickerAdapter.getDataSize()) {
        } else {
            Sticker data1 = (Sticker) this.stickerAdapter.getItem(position);
            if (data1 != null) {
                data1.setSelect(data1.getSelect() ? false : true);
                // Passing the item as a payload lets the adapter rebind only that row.
                this.stickerAdapter.notifyItemChanged(position, data1);
                if (data1.getSelect()) {
                    // The contains check keeps an identifier from being listed twice; in that case
                    // selectedStickerId is also left unchanged.
                    if (!this.selectedStickerIds.contains(data1.getStickerIdentifier())) {
                        this.selectedStickerIds.add(data1.getStickerIdentifier());
                        this.selectedStickerId = data1.getStickerIdentifier();
                    }
                } else {
                    this.selectedStickerIds.remove(data1.getStickerIdentifier());
                    if (this.selectedStickerIds.isEmpty()) {
                        this.selectedStickerId = "";
                    } else {
                        this.selectedStickerId = (String) this.selectedStickerIds.get(this.selectedStickerIds.size() - 1);
                    }
                }
            }
        }
        if (data.getLocal()) {
            int drawableResId = data.getLocalId();
            if (this.stickerView != null) {
                this.stickerView.addResourceSticker(drawableResId, "sticker_" + System.currentTimeMillis());
                Log.d("SingleAddActivity", "添加贴纸到圆形图片上，drawableResId: " + drawableResId);
                return;
            } else {
                Log.e("SingleAddActivity", "StickerView 未初始化");
                return;
            }
        }
        String url = data.getPreviewUrl();
        if (url == null || url.isEmpty()) {
            Toaster.show(getString(R.string.toaster_tips_9));
            return;
        }
        if (this.stickerView == null) {
            KLog.b("StickerView 未初始化");
            return;
        }
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new StickerImageTarget(this, url, 1));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void clearStickerSelection() {
        for (int i = 0; i < this.stickerAdapter.getDataSize(); i++) {
            Sticker data = (Sticker) this.stickerAdapter.getItem(i);
            if (data != null && data.getSelect()) {
                data.setSelect(false);
                this.stickerAdapter.notifyItemChanged(i, data);
            }
        }
        this.selectedStickerIds.clear();
        this.selectedStickerId = "";
    }

    // 解析覆膜 JSON，支持数组和单个对象
    public static List parseStickers(String jsonString) {
        // The empty check runs before trimming, so a whitespace-only string passes, trims to "",
        // matches neither bracket and returns null. refreshCovers calls this only with non-empty
        // strings.
        if (jsonString.isEmpty()) {
            return null;
        }
        try {
            String trimmed = jsonString.trim();
            boolean isArray = trimmed.startsWith("[");
            List list;
            if (isArray) {
                KLog.a("JSON 格式为数组，直接解析");
                // Array JSON is parsed straight into Sticker objects; a single object below is
                // wrapped in a one-element list, so callers always receive a list or null.
                list = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (list == null) {
                    KLog.e("JSON 数组解析结果为 null");
                    return null;
                }
                return list;
            }
            boolean isObject = trimmed.startsWith("{");
            if (isObject) {
                KLog.a("JSON 格式为对象，包装成数组后解析");
                Sticker stickerObj = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (stickerObj != null) {
                    ArrayList tmp = new ArrayList();
                    tmp.add(stickerObj);
                    return tmp;
                } else {
                    KLog.e("单个对象解析结果为 null");
                    return null;
                }
            } else {
                // Only the first 50 characters are logged, and Math.min keeps substring within
                // bounds for shorter input.
                KLog.e("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
                return null;
            }
        } catch (Exception e) {
            KLog.b("解析覆膜 JSON 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as parseStickers, except a null string also returns null. Every failure,
     * including a parse exception, yields null rather than an empty list, so callers must test for
     * both.
     */
    public static List parseStickersOrNull(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) return null;
        try {
            String trimmed = jsonString.trim();
            List result = null;
            if (trimmed.startsWith("[")) {
                KLog.a("JSON 格式为数组，直接解析");
                result = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (result == null) {
                    KLog.e("JSON 数组解析结果为 null");
                    return null;
                }
                return result;
            } else if (trimmed.startsWith("{")) {
                KLog.a("JSON 格式为对象，包装成数组后解析");
                Sticker stickerObj = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (stickerObj != null) {
                    ArrayList tmp = new ArrayList<Sticker>();
                    tmp.add(stickerObj);
                    return tmp;
                } else {
                    KLog.e("单个对象解析结果为 null");
                    return null;
                }
            } else {
                KLog.e("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
                return null;
            }
        } catch (Exception e) {
            KLog.b("解析 JSON 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshStickers(String deleteStickerId) {
        String jsonString = MMKVUtils.getString("stickerSaveData", "");
        KLog.a("读取到的sp存储贴纸数据：" + jsonString);
        List stickerList = parseStickersOrNull(jsonString);
        if (stickerList == null || stickerList.isEmpty()) {
            String tempString = MMKVUtils.getString("stickerSaveDefaultData", "");
            KLog.a("用户贴纸数据为空，尝试获取默认贴纸数据："+tempString);
            if (!tempString.isEmpty()){
                stickerList = parseStickersOrNull(tempString);
                KLog.a("使用默认贴纸数据，解析结果: " + (stickerList != null ? stickerList.size() : "null"));
            }
        }
        if (stickerList == null || stickerList.isEmpty()) {
            KLog.a("没有贴纸数据，重置状态");
            this.selectedStickerIds.clear();
            if (stickerView != null) {
                stickerView.clearStickers();
            }
            if (this.stickerAdapter != null) {
                this.stickerAdapter.setData(new ArrayList());
            }
        } else {
            KLog.a("开始更新贴纸列表，数据量: " + stickerList.size());
            KLog.a("选择的stickerId："+this.selectedStickerId+"，删除的stickerId："+deleteStickerId);

            // A deleted identifier that is also the current selection clears every selected flag
            // and the id list before the list is rebuilt.
            if (this.selectedStickerId.equals(deleteStickerId)) {
                clearStickerSelection();
                if (!this.selectedStickerIds.isEmpty()) {
                    this.selectedStickerIds.remove(deleteStickerId);
                }
            }
            // Only sets flags to true: items not in selectedStickerIds keep whatever select value
            // the JSON gave them.
            for (int i = 0; i < stickerList.size(); i++) {
                Sticker data = (Sticker) stickerList.get(i);
                if (data != null && this.selectedStickerIds != null && this.selectedStickerIds.contains(data.getStickerIdentifier())) {
                    data.setSelect(true);
                }
            }
            if (this.stickerAdapter != null) {
                this.stickerAdapter.setData(stickerList);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshCovers(String deleteStickerId) {
        String jsonString = MMKVUtils.getString("coverSaveData", "");
        KLog.a("读取到的sp存储的覆膜数据：" + jsonString);

        List list = null;
        if (!jsonString.isEmpty()) {
            list = parseStickers(jsonString);
            KLog.a("使用用户自定义覆膜数据，解析结果: " + (list != null ? list.size() : "null"));
        }

        if (list == null || list.isEmpty()) {
            String defaultString = MMKVUtils.getString("coverSaveDefaultData", "");
            KLog.a("默认覆膜数据："+defaultString);
            if (!defaultString.isEmpty()){
                list = parseStickers(defaultString);
                KLog.a("使用默认覆膜数据，解析结果: " + (list != null ? list.size() : "null"));
            }
        }

        if (list == null || list.isEmpty()) {
            KLog.a("没有覆膜数据，重置状态");
            selectedCoverIndex = -1;
            if (this.coverImageView != null) {
                this.coverImageView.setVisibility(View.GONE);
                Glide.with(this).clear(this.coverImageView);
            }
            if (this.coverAdapter != null) {
                this.coverAdapter.setData(new ArrayList());
            }
        } else {
            KLog.a("开始更新覆膜列表，数据量: " + list.size());
            KLog.a("选择的stickerId："+this.selectedCoverId+"，删除的stickerId："+deleteStickerId);

            // 只在正在删除当前选中项时清除选中状态
            if (this.selectedCoverId.equals(deleteStickerId)) {
                selectedCoverIndex = -1;
                clearCoverSelection();
                if (this.coverImageView != null) {
                    this.coverImageView.setVisibility(View.GONE);
                    Glide.with(this).clear(this.coverImageView);
                }
            }

            // 无论是否删除当前项，都重新设置 selectedCoverIndex
            if (this.selectedCoverId != null && !this.selectedCoverId.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Sticker data = (Sticker) list.get(i);
                    if (data != null && this.selectedCoverId.equals(data.getStickerIdentifier())) {
                        data.setSelect(true);
                        selectedCoverIndex = i;
                        KLog.a("重新设置覆膜选中状态："+data.getStickerIdentifier()+", position: " + i);
                    } else if (data != null) {
                        data.setSelect(false);
                    }
                }
            } else {
                // 没有选中项，确保所有项都未选中
                for (int i = 0; i < list.size(); i++) {
                    Sticker data = (Sticker) list.get(i);
                    if (data != null) {
                        data.setSelect(false);
                    }
                }
            }

            // The adapter reads selectedPosition when it redraws, so it is set before setData
            // triggers a rebind.
            coverAdapter.selectedPosition = selectedCoverIndex;
            coverAdapter.setData(list);
        }
    }

    // Clear all cover selections
    @SuppressLint("NotifyDataSetChanged")
    public final void clearCoverSelection() {
        for (int i = 0; i < coverAdapter.getDataSize(); i++) {
            Sticker item = (Sticker) coverAdapter.getItem(i);
            if (item != null && item.getSelect()) {
                item.setSelect(false);
                coverAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Tests replies on their hex text. Anything containing 006A starts a WiFi transfer sized by
     * the device's reported space, exactly 006B reports a failed start, and any other reply whose
     * ASCII contains "SD" is answered with DeviceCommands.replyCommand(). The 006A test comes
     * first, so a reply holding both markers is treated as a start.
     */
    public final void onDeviceResponse(byte[] vhUploadData) {
        String hexString = AppBaseUtils.bytesToHex(vhUploadData);
        KLog.b("接受到的数据：" + hexString);
        if (hexString.contains("006A")) {
            this.startSignalReceived = true;
            KLog.b("接收到传图启动成功指令");

            // The ASCII text is built from a copy of length vhUploadData.length - 2 of the reply;
            // the hex string above covers the whole reply.
            String spaceString = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(vhUploadData.length-2, vhUploadData));
            String originalSpaceString = spaceString;
            androidx.recyclerview.widget.AppHelpers.logText("设备剩余空间字符串: ", spaceString);

            // 只取第一个 "SD:" 到其后第一个 "KB"/"kb" 之间的内容
            if (spaceString != null && !spaceString.isEmpty()) {
                try {
                    int firstSdIndex = spaceString.indexOf("SD:");
                    if (firstSdIndex != -1) {
                        // Keeps only the first "SD:" up to the first following "KB" or "kb", both
                        // included, so several replies joined in one read count once. For example,
                        // "SD:1024KBSD:900KB" becomes "SD:1024KB". When either marker is missing,
                        // the whole string is kept.
                        int firstKbIndex = spaceString.indexOf("KB", firstSdIndex);
                        int firstKb2Index = spaceString.indexOf("kb", firstSdIndex);
                        
                        // 找到第一个KB或kb的位置
                        int actualFirstKbIndex = -1;
                        if (firstKbIndex != -1 && firstKb2Index != -1) {
                            actualFirstKbIndex = Math.min(firstKbIndex, firstKb2Index);
                        } else if (firstKbIndex != -1) {
                            actualFirstKbIndex = firstKbIndex;
                        } else if (firstKb2Index != -1) {
                            actualFirstKbIndex = firstKb2Index;
                        }
                        
                        if (actualFirstKbIndex != -1) {
                            // 取SD:到第一个KB的内容
                            int startIndex = firstSdIndex;
                            int endIndex = actualFirstKbIndex + 2; // 包括KB两个字符
                            String firstSdValue = spaceString.substring(startIndex, endIndex);
                            KLog.a("从粘包数据中提取第一个SD值: '" + firstSdValue + "' (原始: '" + spaceString + "')");
                            spaceString = firstSdValue;
                        } else {
                            KLog.e("未找到KB标记，使用原始数据: " + spaceString);
                        }
                    } else {
                        KLog.e("未找到SD:标记，使用原始数据: " + spaceString);
                    }
                } catch (Exception e) {
                    KLog.d(5, "提取SD空间值失败，使用原始数据: " + spaceString, e);
                }
            }

            KLog.a("设备剩余空间字符串22: "+ spaceString);

            // Removes every "kb" or "KB"; mixed case such as "Kb" is not matched. "SD:1024KB"
            // becomes "SD:1024", and stripBeforeColon must leave a value that Long.parseLong
            // accepts.
            spaceString = spaceString.replaceAll("kb|KB", "");
            KLog.a("设备剩余空间字符串33: "+ spaceString);
            long spaceLong = Long.parseLong(AppBaseUtils.stripBeforeColon(spaceString));
            KLog.b("接收到传图启动成功指令,设备剩余空间str: "+ originalSpaceString + ", 设备剩余空间long: "+ spaceLong);
            showLoading(getString(R.string.common_loading_2));

            // Queued on the single executor, so the transfer starts only after any job already
            // queued there has finished.
            executor.execute(new WifiUploadTask(this, spaceLong));
        } else {
            if (hexString.equals("006B")) {
                Toaster.show(getString(R.string.common_startup_failed_tips));
                hideLoading();
            } else {
                String replyText = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(vhUploadData.length - 2, vhUploadData));
                KLog.a("设备返回数据转为字符串: " + replyText);

                if (replyText.contains("SD")) {
                    SocketConnectionManager.getInstance().sendBytes(DeviceCommands.replyCommand());
                }
            }
        }
    }

    /**
     * Normalizes the source URI, aborting with a toast if that fails, and writes the crop to a new
     * timestamp-named PNG in the cache directory so each crop gets its own file and keeps
     * transparency outside the circle. The 1:1 ratio with free-style cropping off keeps the result
     * square for the circle mask. uCrop.start delivers the result to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    public final void startCircleCrop(Uri uri) {
        KLog.a("跳转裁剪页面 - 圆形裁剪模式");

        // 规范化 URI
        Uri sourceUri = AppBaseUtils.normalizeUri(this, uri);
        if (sourceUri == null) {
            KLog.b("❌ URI转换失败");
            Toaster.show(R.string.crop_string_3);
            return;
        }

        // 生成目标 URI（输出为 PNG 以保证透明边缘可见）
        String outputFileName = "crop_image_uri_" + System.currentTimeMillis() + ".png";
        File outputFile = new File(getCacheDir(), outputFileName);
        Uri destinationUri = Uri.fromFile(outputFile);

        // 创建 Options，设置圆形蒙版、配色为主题/白色
        UCrop.Options options = new UCrop.Options();
        // PNG 支持透明，保证圆形区域外为透明
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(true);
        options.setFreeStyleCropEnabled(false);
        options.setHideBottomControls(false); // 保留底部控件

        // 工具栏/控件颜色
        int toolbarColor = ColorUtils.getColor(this, R.color.color_5E59F7);
        options.setToolbarColor(toolbarColor);
        options.setToolbarWidgetColor(ColorUtils.getColor(this, R.color.white));
        // Written straight into the options bundle under that key, since the background color is
        // set by key here and not through a setter.
        options.getOptionBundle().putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", ColorUtils.getColor(this, R.color.color_222222));
        options.setActiveWidgetColor(ColorUtils.getColor(this, R.color.color_5E59F7));

        // 圆形蒙版与暗层：使用半透明黑，避免纯色块
        options.setDimmedLayerColor(Color.parseColor("#80000000"));
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(true);
        options.setCropFrameColor(ColorUtils.getColor(this, R.color.white));
        options.setCropFrameStrokeWidth(AppBaseUtils.dpToPx(this, 2));
        options.setCropGridColor(ColorUtils.getColor(this, R.color.white));
        options.setCropGridStrokeWidth(AppBaseUtils.dpToPx(this, 1));
        options.setShowCropGrid(true);
        options.setCropGridRowCount(3);
        options.setCropGridColumnCount(3);
        options.setMaxBitmapSize(4096);
        options.setLogoColor(ColorUtils.getColor(this, R.color.white));
        options.setAllowedGestures(1, 1, 1);
        UCrop uCrop = UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1).withOptions(options);

        KLog.a("启动 UCrop 圆形裁剪");
        uCrop.start(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.recyclerview.widget.AppHelpers.logNumber("返回的状态：", requestCode);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList stringArrayListExtra = data.getStringArrayListExtra("selected_sticker_ids");
            if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {

                new ActivityHelper(this);
            }
            return;
        }

        if (requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri uCrop = UCrop.getOutput(data);
            if (uCrop == null) {
                return;
            }
            KLog.a("裁剪完成，开始异步处理高清图片...，图片地址：" + uCrop);
            MessageCallback.getInstance().execute(new UiCallbackTask(this, uCrop, 15));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        androidx.recyclerview.widget.AppHelpers.logNumber("返回状态：", requestCode);

        if (requestCode == 101) {
            // 处理蓝牙权限
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                startUpload();
            } else {
                Toaster.show(getString(R.string.toaster_tips_42));
            }

            return;
        }

        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.saveBitmapToGallery();
            } else {
                Toaster.show(getString(R.string.toaster_tips_41));
            }
            return;
        }
        if (requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toaster.show(getString(R.string.toaster_tips_40));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showUploadDialog() {
        // 检查Activity状态，避免在销毁后显示对话框
        if (isFinishing() || isDestroyed()) {
            Log.w(TAG, "Activity已销毁，无法显示上传进度对话框");
            return;
        }

        synchronized (this) {
            if (uploadDialog != null && uploadDialog.isShowing()) {
                Log.w(TAG, "上传进度对话框已显示，不重复创建");
                return;
            }

            try {
                // Inflate the dialog view
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_progress, null);

                // Initialize views
                uploadTitleText = dialogView.findViewById(R.id.tv_upload_title);
                progressBar = dialogView.findViewById(R.id.progress_bar);
                progressText = dialogView.findViewById(R.id.tv_progress_text);

                // Set initial values
                if (uploadTitleText != null) {
                    uploadTitleText.setText(getString(R.string.toaster_tips_43));
                }
                if (progressBar != null) {
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                }
                if (progressText != null) {
                    progressText.setText("0/0");
                }

                // Create and show dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView);
                // 不可取消
                builder.setCancelable(false);
                
                uploadDialog = builder.create();
                uploadDialog.setOnDismissListener(new DialogDismissListener(this, 1));
                
                // 再次检查Activity状态
                if (!isFinishing() && !isDestroyed()) {
                    uploadDialog.show();
                    Log.d(TAG, "上传进度对话框已显示");
                } else {
                    Log.w(TAG, "Activity即将销毁，不显示对话框");
                    uploadDialog = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "创建或显示上传进度对话框失败", e);
                // 清理可能创建的对话框
                if (uploadDialog != null) {
                    try {
                        uploadDialog.dismiss();
                    } catch (Exception dismissError) {
                        Log.e(TAG, "清理对话框失败", dismissError);
                    }
                    uploadDialog = null;
                }
            }
        }
    }

    /** The upload has ended or not started: no transfer is running and the loading dialog is gone. */
    public final void resetUploadState() {
        isUploading = false;
        hideLoading();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void dismissUploadDialog() {
        synchronized (this) {
            if (uploadDialog != null) {
                try {
                    if (uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                        Log.d(TAG, "上传进度对话框已关闭");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "关闭上传进度对话框失败", e);
                } finally {
                    uploadDialog = null;
                }
            }
        }
    }


    /**
     * Can be called from worker threads, since the message is posted to the UI thread with
     * runOnUiThread.
     */
    public final void showMessage(String message) {
        runOnUiThread(new TaskRunnable(message, 13));
    }

    /**
     * Uses a timestamped file in the external cache exposed through the FileProvider authority.
     * With EXTRA_OUTPUT the camera app writes the full image to that URI, and the URI is kept in
     * cameraImageUri for reading after the camera returns.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = FileProvider.getUriForFile(this, com.example.nn20.utils.KeyConstant.OPEN_FILE_PROVIDER, new File(getExternalCacheDir(), "camera_temp_image_" + System.currentTimeMillis() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        cameraLauncher.launch(intent);
    }

    /**
     * composeBitmap always returns a bitmap owned by this method, either a copy or a newly drawn
     * one, so recycling it at the end never touches the ImageView's image. A mutable copy is
     * handed to the background save task first, because the composed bitmap is recycled right
     * after the task is queued. Failures are reported to the listener on the main thread through
     * ActionRunnable codes 0 and 1.
     */
    public final void saveBitmapToGallery() {
        Bitmap composedBitmap = null;
        composedBitmap = composeBitmap();

        if (composedBitmap != null) {
            CheckedChangeListener listener = new CheckedChangeListener(0);
            if (composedBitmap.isRecycled()) {
                KLog.b("保存失败：Bitmap 为 null 或已回收");
                new Handler(Looper.getMainLooper()).post(new ActionRunnable(listener, 0));
            } else {
                Bitmap bitmapCopy = composedBitmap.copy(composedBitmap.getConfig(), true);
                if (bitmapCopy == null) {
                    KLog.b("保存失败：无法创建 Bitmap 副本");
                    new Handler(Looper.getMainLooper()).post(new ActionRunnable(listener, 1));
                } else {
                    MessageCallback.getInstance().execute(new androidx.camera.core.processing.c_2(bitmapCopy, this, listener, 16));
                }
            }
            if (!composedBitmap.isRecycled()) {
                composedBitmap.recycle();
            }
        } else {
            Toaster.show(getString(R.string.crop_string_2));
        }
    }

    @Override
    public void onTitleClick(View titleView){

    }

    @Override
    public void onRightClick(View rightView){

    }

    // 将头像、贴纸和覆膜合成为一张图片
    public final Bitmap composeBitmap() {
        Bitmap originalBitmap = null;
        Bitmap tempBitmap;

        // 统一使用Drawable获取Bitmap
        if (addImageView.getDrawable() != null) {
            try {
                if (addImageView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) addImageView.getDrawable();
                    tempBitmap = bitmapDrawable.getBitmap();

                    // 检查Bitmap是否已被回收
                    if (tempBitmap != null && tempBitmap.isRecycled()) {
                        Log.w(TAG, "Bitmap 已被回收，无法使用");
                        return null;
                    } else {
                        originalBitmap = tempBitmap;
                    }
                } else {
                    originalBitmap = AppBaseUtils.drawableToBitmap(addImageView.getDrawable());
                }
            } catch (Exception e) {
                Log.e(TAG, "从 ImageView 获取 Bitmap 失败", e);
                return null;
            }
        } else if (imageUri != null) {
            // 从Uri获取Bitmap
            try {
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                originalBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e(TAG, "从 Uri 解码 Bitmap 失败", e);
            }
        }

        // 统一的验证和合成逻辑
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            Log.e(TAG, "原始 Bitmap 为 null 或已被回收");
            return null;
        }

        int baseWidth = AppBaseUtils.dpToPx(this, 200); // 200dp转像素
        int finalWidth = Math.min(baseWidth, originalBitmap.getWidth());
        int finalHeight = Math.min(baseWidth, originalBitmap.getHeight());

        boolean hasStickers = stickerView != null && !stickerView.getStickers().isEmpty();
        boolean hasCoating = coverImageView != null && coverImageView.getVisibility() == View.VISIBLE && coverImageView.getDrawable() != null;

        // 如果没有任何需要合成的元素，直接返回原始Bitmap的副本
        if (!hasStickers && !hasCoating) {
            // With nothing to overlay, the original is returned at full size as a mutable copy,
            // not scaled to 200 dp, so callers get different dimensions in this case.
            return originalBitmap.copy(originalBitmap.getConfig(), true);
        }

        // 创建合成用的Bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        // 创建Paint对象，启用抗锯齿和滤镜
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        float imageScaleX = (float) finalWidth / originalBitmap.getWidth();
        float imageScaleY = (float) finalHeight / originalBitmap.getHeight();
        float imageScale = Math.min(imageScaleX, imageScaleY);

        int scaledWidth = (int) (originalBitmap.getWidth() * imageScale);
        int scaledHeight = (int) (originalBitmap.getHeight() * imageScale);

        int offsetX = (finalWidth - scaledWidth) / 2;
        int offsetY = (finalHeight - scaledHeight) / 2;

        Matrix matrix = new Matrix();
        matrix.postScale(imageScale, imageScale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(originalBitmap, matrix, paint);

        // An unmeasured sticker view falls back to 200 px so the scale ratios below never divide
        // by zero.
        int stickerLayerWidth = stickerView.getWidth() <= 0 ? 200 : stickerView.getWidth();
        int stickerLayerHeight = stickerView.getHeight() <= 0 ? 200 : stickerView.getHeight();

        // 贴纸层坐标到输出图的缩放比例
        float scaleX = (float)finalWidth / stickerLayerWidth;
        float scaleY = (float)finalHeight / stickerLayerHeight;

        // 绘制贴纸
        if (hasStickers && stickerView != null) {
            for (PlacedSticker sticker : stickerView.getStickers()) {
                if (originalBitmap.isRecycled()){
                    break;
                }

                float imageX = scaleX;
                float imageY = scaleY;
                KLog.a("贴纸缩放比例 - X: " + imageScaleX + ", Y: " + imageScaleY );
                KLog.a("贴纸缩放比例 - X: " + scaleX + ", Y: " + scaleY );

                try {
                    Drawable stickerDrawable = null;
                    Bitmap stickerBitmap = null;

                    // 优先使用贴纸的 Drawable
                    if (sticker.getDrawable() != null) {
                        KLog.d(2, TAG, "使用贴纸的Drawable绘制贴纸");
                        stickerDrawable = sticker.getDrawable();
                    } else if (sticker.getBitmap() != null && !sticker.getBitmap().isRecycled()) {
                        KLog.d(2, TAG, "使用贴纸的 Bitmap 绘制贴纸");

                        stickerBitmap = sticker.getBitmap();
                    } else {
                        KLog.a("使用本地资源地址");
                        // 否则使用本地资源 ID 获取（用于本地贴纸）
                        stickerDrawable = DrawableUtils.getDrawable(this, sticker.getDrawableResId());
                    }

                    if (stickerDrawable != null || stickerBitmap != null) {

                        canvas.save();
                        float originalX = sticker.getX();
                        float originalY = sticker.getY();
                        float scale = sticker.getScale();
                        float rotation = sticker.getRotation();
                        boolean isFlipped = sticker.getIsFlipped();

                        // 将贴纸坐标从 StickerView 坐标系缩放到圆形图片坐标系
                        // 公式：圆形图坐标 = 贴纸View坐标 x 缩放比例

                        float scaledX = originalX * imageX;
                        float scaledY = originalY * imageY;

                        // 贴纸个体缩放同样乘以背景的缩放比例
                        float scaledScale = scale * Math.max(imageX, imageY);

                        Log.d(TAG, "绘制贴纸 " + sticker.getStickerId() +
                                "：原始坐标(" + originalX + "," + originalY + ")" +
                                " → 缩放后坐标(" + scaledX + "," + scaledY + ")" +
                                "，缩放因子：" + scaledScale);

                        // 移动到贴纸位置（使用缩放后的坐标）
                        canvas.translate(scaledX, scaledY);
                        // 应用旋转
                        canvas.rotate(rotation);

                        // 应用翻转
                        if (isFlipped) {
                            canvas.scale(-1f, 1f);
                        }

                        // 应用缩放
                        canvas.scale(scaledScale, scaledScale);

                        if (stickerBitmap != null){
                            // Bitmap stickers are first fitted into an 80-unit box before their
                            // own scale applies; a 160x80 bitmap gets min(0.5, 1.0) = 0.5 and
                            // becomes 80x40, drawn centered on the translated point.
                            float scaleWidth = 80F / stickerBitmap.getWidth();
                            float scaleHeight = 80F / stickerBitmap.getHeight();

                            float scale2 = Math.min(scaleWidth, scaleHeight);

                            canvas.scale(scale2, scale2);
                            // 绘制 Bitmap（相对于中心点）
                            canvas.drawBitmap(stickerBitmap,
                                    -stickerBitmap.getWidth() / 2.0f,
                                    -stickerBitmap.getHeight() / 2.0f, null);

                            KLog.d(2, TAG, "使用 Bitmap 绘制贴纸：" + sticker.getStickerId() +
                                    ", 尺寸：" + stickerBitmap.getWidth() + "x" + stickerBitmap.getHeight());
                        } else {
                            // Drawable stickers get a square one sixth of the shorter output side;
                            // a 600x600 output gives 100 px, with bounds -50 to 50 around the
                            // sticker's point.
                            int stickerSize = Math.min(finalWidth, finalHeight)/6 ; // 适当缩小
                            // 绘制 Drawable（相对于中心点）
                            stickerDrawable.setBounds(
                                    -stickerSize / 2,
                                    -stickerSize / 2,
                                    stickerSize / 2,
                                    stickerSize / 2
                            );
                            stickerDrawable.draw(canvas);
                            KLog.d(2, TAG, "使用 Drawable 绘制贴纸：" + sticker.getStickerId() );
                        }
                        canvas.restore();
                    } else {
                        Log.w(TAG, "无法获取贴纸 drawable 或 bitmap：" + sticker.getDrawableResId());
                        canvas.restore();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "绘制贴纸失败", e);
                }
            }
        }

        // 绘制覆膜效果
        if (hasCoating && coverImageView != null) {
            Drawable coatingDrawable = coverImageView.getDrawable();

            if (coatingDrawable != null) {
                // 获取Drawable的原始尺寸
                int drawableWidth = coatingDrawable.getIntrinsicWidth();
                int drawableHeight = coatingDrawable.getIntrinsicHeight();

                // 如果Drawable没有固有尺寸，使用默认尺寸
                if (drawableWidth <= 0 || drawableHeight <= 0) {
                    drawableWidth = finalWidth;
                    drawableHeight = finalHeight;
                }

                // Fits the cover inside the output by the smaller ratio and centers it; a 300x150
                // cover on a 600x600 output scales by 2 to 600x300 with a 150 px vertical offset.
                float coatingScaleX = (float) finalWidth / drawableWidth;
                float coatingScaleY = (float) finalHeight / drawableHeight;
                float coatingScale = Math.min(coatingScaleX, coatingScaleY);

                // 计算居中显示的偏移量
                int scaledDrawableWidth = (int) (drawableWidth * coatingScale);
                int scaledDrawableHeight = (int) (drawableHeight * coatingScale);
                int drawableOffsetX = (finalWidth - scaledDrawableWidth) / 2;
                int drawableOffsetY = (finalHeight - scaledDrawableHeight) / 2;

                // 设置Drawable的边界并绘制
                coatingDrawable.setBounds(drawableOffsetX,
                        drawableOffsetY,
                        drawableOffsetX + scaledDrawableWidth,
                        drawableOffsetY + scaledDrawableHeight);
                coatingDrawable.draw(canvas);
            }
        }

        return resultBitmap;
    }

    @Override
    public final void onConnected() {
        KLog.a("吧唧WiFi连接成功");
    }

    @Override
    public final void onError(String errorMsg) {
        KLog.a("吧唧WiFi连接失败或者断开连接");
        postDelayed(new SingleAddRunnable(this, 0),0L);
    }

    /**
     * Refuses to start while a transfer is running or BleManager reports busy, without an image,
     * or when Bluetooth is not ready. The permission checked is BLUETOOTH_CONNECT from Android 12
     * (API level 31) on and fine location before it. When it is missing, this returns without a
     * message; the 101 branch of onRequestPermissionsResult calls it again once granted.
     */
    public final void startUpload() {
        if (isUploading || BleManager.getInstance().busy) {
            Toaster.show(getString(R.string.toaster_tips_43));
            return;
        }
        // 确保有有效的图片数据
        if (addImageView.getDrawable() == null) {
            Toaster.show(getString(R.string.toaster_tips_12));
            return;
        }

        // 确保蓝牙状态正常
        if (!BleManager.getInstance().isReady()) {
            Toaster.show(R.string.toaster_tips_32);
            return;
        }

        int permissionCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PermissionChecker.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) :
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            byte uploadType;
            if(effectSelected){
                uploadType = 5;
            }else {
                uploadType = 6;
            }

            Log.d(TAG, "蓝牙上传类型: " +
                    (effectSelected ? "0x05（有动效）" : "0x06（无动效）"));
            // Set before the work is queued, so a second tap arriving before the worker starts is
            // already refused.
            isUploading = true;

            // 设置新的回调
            BleManager bleManager = BleManager.getInstance();
            // The same listener becomes both the active and the pending BLE callback; onDestroy
            // clears the pending one through clearPendingCallback.
            bleManager.setCallback(bleManager.pendingCallback = new SingleAddBleListener(this,uploadType));
            // 在后台开始上传
            executor.execute(new TaskRunnable(this, 14));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {

            EventBus.getDefault().unregister(this);

            startSignalReceived = false;
            isUploading = false;
            hideLoading();
            KLog.b("生命周期onDestroy");
            if (executor != null) {
                executor.shutdown();
            }
            if (addImageView != null) {
                addImageView.setImageBitmap(null);
            }
            if (this.stickerView != null) {
                // Clear container state directly
                this.stickerView.stickers.clear();
                this.stickerView.selectedSticker = null;
                this.stickerView.selectedIndex = -1;
                this.stickerView.invalidate();
            }

            // 清空选中列表
            if (!selectedStickerIds.isEmpty()){
                selectedStickerIds.clear();
            }
            // 清空历史记录列表
            historyList.clear();
            historyList = null;
            // 清空待处理项
            pendingItems.clear();
            pendingItems = null;
            //对于 Bitmap 资源
            try {
                if (imageUri != null) {
                    imageUri=null;
                }
            } catch (Exception e) {
                Log.e(TAG, "清理 Bitmap 资源时出错", e);
            }
            // WiFi 设备：断开 WiFi 连接
            if (deviceType == 2) {
                String wifiName = MMKVUtils.getString("ConnectWifiName", "");
                KLog.a("连接WiFi名称："+wifiName);
                WifiConnectHelper.getInstance().disconnect(wifiName);
            }

            stopSocketPolling();
            // Socket teardown is queued on the background executor, and happens only when a socket
            // exists.
            if (SocketConnectionManager.getInstance().socket != null) {
                MessageCallback.getInstance().execute(new androidx.camera.core.processing.BackgroundTaskRunner(17));
            }

            BleManager.getInstance().clearPendingCallback();
            if (this.deviceConnection != null) {
                WifiTransferManager.getInstance();
            }
            // 关闭对话框，防止内存泄漏
            dismissUploadDialog();


            // 清理Handler
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }

            if (deviceConnection != null) {
                deviceConnection = null;
            }

            if (secondaryPopupView != null) {
                secondaryPopupView.dismiss();
                secondaryPopupView = null;
            }
            if (popupView != null) {
                popupView.dismiss();
                popupView = null;
            }
            // 释放所有锁
            releaseLocks();

        } catch (Exception e) {
            e.printStackTrace();
            KLog.a("异常："+e);
        }
    }


    /**
     * The Bluetooth branch wakes the device and keeps the screen dim; the WiFi branch keeps only
     * the CPU running and also holds a high-performance WifiLock. wakeLock is created once and
     * reused, so its type is fixed by whichever branch first creates it. Both locks are not
     * reference-counted, so one release undoes any number of acquires. The wake lock lapses after
     * 600000 ms, that is 10 minutes, while the WifiLock has no timeout.
     */
    public final void acquireWakeLocks(boolean isBluetoothUpload) {
        if (isBluetoothUpload) {
            // 蓝牙传输：唤醒并保持屏幕昏暗
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "NN20:UploadWakeLock"
                );
                wakeLock.setReferenceCounted(false);
            }

            if (!wakeLock.isHeld()) {
                wakeLock.acquire(10 * 60 * 1000L); // 10分钟超时
                Log.d(TAG, "✅ 已获取WakeLock（蓝牙传输-屏幕保持昏暗）");
            }
        } else {
            // WiFi传输：使用PARTIAL_WAKE_LOCK节省电量
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        "NN20:UploadWakeLock"
                );
                wakeLock.setReferenceCounted(false);
            }

            // 获取WiFi锁
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(
                        WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "NN20:UploadWifiLock"
                );
                wifiLock.setReferenceCounted(false);
            }

            if (!wakeLock.isHeld()) {
                wakeLock.acquire(10 * 60 * 1000L); // 10分钟超时
                Log.d(TAG, "✅ 已获取WakeLock（WiFi传输-CPU保持运行）");
            }

            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
                Log.d(TAG, "✅ 已获取WiFiLock（WiFi高性能模式）");
            }
        }
    }

    /**
     * Checks isHeld before each release, so it can be called when nothing is held, and onDestroy
     * calls it unconditionally.
     */
    public final void releaseLocks() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.d(TAG, "✅ 已释放WakeLock");
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            Log.d(TAG, "✅ 已释放WiFiLock");
        }
    }

    /**
     * Ignores null or empty URIs and moves an existing entry to the front, so [b, a] plus a gives
     * [a, b]. The list is trimmed from the oldest end down to 500 entries. Only the new URI is
     * persisted, by a background task given the current time as both creation and update time.
     */
    public final void addToHistory(String imageUri) {
        if (imageUri == null || imageUri.isEmpty()) {
            return;
        }

        Log.d(TAG, "=== 添加图片到历史记录 ===");
        Log.d(TAG, "ImageUri: " + imageUri);

        // 检查是否已存在，避免重复
        if (historyList.contains(imageUri)) {
            Log.d(TAG, "图片已存在于历史记录，移动到最前面");
            historyList.remove(imageUri);
        }

        // 添加到最前面
        historyList.add(0, imageUri);
        Log.d(TAG, "已添加到历史记录，当前历史记录数: " + historyList.size());

        // 限制历史记录数量
        while (historyList.size() > 500) {
            historyList.remove(historyList.size() - 1);
        }

        // 异步保存历史记录
        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(imageUri);
        String createTime = AppBaseUtils.getCurrentDateTime();
        String updateTime = AppBaseUtils.getCurrentDateTime();
        MessageCallback.getInstance().execute(new androidx.media3.exoplayer.drm.j_2(this, imagePaths, createTime, updateTime, 1));

        Log.d(TAG, "=== 历史记录更新完成 ===");
    }

    /**
     * Creates the HttpUploader on the first call and resets its base URL once, then reuses it for
     * later uploads. The progress update is posted through mainHandler, so this may run on a
     * worker thread, but it needs initView to have created mainHandler. Retry behaviour lives in
     * uploadWithRetry, and the outcome reaches UploadFileCallback together with the file.
     */
    public static void uploadFile(SingleAddActivity activity, File file) {
        KLog.a("开始上传，文件: " + file.getName());

        // 首次上传时创建上传器
        if (activity.uploader == null) {
            activity.uploader = new HttpUploader();
            activity.uploader.resetBaseUrl();
        }

        //上传中
        activity.mainHandler.post(new SingleAddRunnable(activity, 3));

        activity.uploader.uploadWithRetry(file, new UploadFileCallback(activity, file));
    }
}
