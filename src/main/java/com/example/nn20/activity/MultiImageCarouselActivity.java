/*
 * Builds a carousel of up to eight round images, each with its own stickers and film-coating
 * overlay, and sends the set to a device over BLE or a WiFi socket. switchToImage keeps
 * selectDataList, indexed by carousel position, in step with the preview, sticker view and coating
 * layer: it either restores a stored entry or snapshots the current views into a new one. Sticker
 * and coating lists come from JSON in MMKV, with user data tried before defaults. WiFi uploads
 * begin when handleDeviceResponse sees the start reply, while a 10 ms polling task runs on its own
 * thread; BLE uploads begin directly from startBluetoothUpload. onDestroy stops polling, releases
 * locks and nulls the shared lists.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.example.nn20.eventbus.StickerDeleteEvent;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.model.PlacedSticker;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.http.HttpUploader;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.DebouncedClickListener;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.example.nn20.widget.StickerView3;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.activity.result.ActivityResultLauncher;

import protocol.DeviceCommands;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.CallbackDispatcher;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;


import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback2.ImageCarouselClickListener;
import app.callback2.CarouselToastTask;
import app.callback2.DialogDismissListener;
import app.callback2.MultiImageUploadListener;
import app.callback2.KeyboardLayoutListener;
import app.callback2.ErrorLogger;
import app.callback2.MultiImageCarouselListener;
import app.callback2.StickerImageTarget;
import app.callback2.UiCallbackTask;
import app.callback2.IntervalTextWatcher;
import app.callback2.MultiImageBleListener;
import app.callback2.ItemListHolder;
import app.callback2.MultiImageCarouselCallback;
import app.callback2.MultiImageCarouselClickListener;
import app.callback2.SearchEditorActionListener;
import app.callback2.ActivityRunnable;
import app.callback2.FocusChangeDispatcher;
import app.callback2.CarouselUploadTask;

import app.adapter.MultiImageAdapter;
import app.adapter.CoverAdapter2;
import app.adapter.MultiTypeAdapter;

import base.BaseActivity;

/**
 * 图片轮播设置页面
 */
public final class MultiImageCarouselActivity extends BaseActivity implements WifiConnectHelper.WifiConnectionListener {

    private static final String TAG = "MultiImageCarousel";

    /**
     * Images the user picked on the device. Its size caps the picker at 8 minus the current count.
     * When it is non-empty, both upload paths send these URIs instead of networkImagePaths.
     * resetUploadState re-enables the upload button only while it holds entries.
     */
    public final ArrayList<Uri> localImageUris = new ArrayList<>();
    public Uri photoUri;

    /**
     * Created and init()ed lazily on the first uploadFile call, then reused for every later file.
     */
    public HttpUploader uploader;
    
    // UI组件
    public CircleImageView previewImage;
    public LinearLayout galleryButton;
    public LinearLayout uploadHintLayout;
    public LinearLayout cameraButton;
    public RecyclerView multiImagesRecycler;
    public EditText intervalEdit;
    /**
     * Assigned here and again after the null check in initViews. It is cleared and refilled on
     * every switchToImage. Its laid-out width and height are the reference size that
     * composeFrameWithStickers scales sticker coordinates from.
     */
    public StickerView3 stickerView;
    /**
     * Shows the coating bitmap of the current carousel entry. It is hidden when switching to a
     * different index, when the selected cover is deleted, and when no cover data exists. Its
     * visibility is also logged during frame composition.
     */
    public ImageView filmCoatingLayer;
    public ShapeButton saveButton;
    public ShapeButton uploadButton;
    public ImageView bluetoothStatusIcon;

    // 历史记录相关
    public LinearLayout historyContainer;  
    public TextView emptyHistoryView;         
    public ImageView deleteHistoryButton;
    /**
     * Raw list of URI strings. saveHistory writes it as JSON and refreshHistoryViews renders it.
     * onDestroy sets it to null, so neither method may run after destruction.
     */
    public ArrayList historyList = new ArrayList<>(); // 历史记录列表
    /**
     * Cleared and then set to null in onDestroy, like historyList.
     */
    public ArrayList cachedImageList = new ArrayList<>(); // 缓存的图片路径列表
    public BasePopupView popupView = null;
    public BasePopupView secondaryPopupView = null;

    public RecyclerView stickerRecyclerView;
    public MultiTypeAdapter stickerAdapter;
    public RecyclerView coverRecyclerView;
    public CoverAdapter2 coverAdapter;
    public MultiImageAdapter imageAdapter;


    /**
     * Replaced in initData by the "imagePaths" intent extra, so it becomes null when the launching
     * intent carried none. The upload and hasAnyImages paths null-check it. loadImageAt does not,
     * and relies on initData having seen a non-empty list before the first call.
     */
    public ArrayList networkImagePaths = new ArrayList<>(); // 服务器图片
    
    // 待上传的图片列表
    public final ArrayList<Uri> pendingUploads = new ArrayList<>();

    /**
     * One MultiImageListBean per carousel position, holding the main bitmap, placed stickers,
     * coating bitmap and cover id. switchToImage and updateCoverData append entries, and
     * composeFrameWithStickers reads them by position. The list is set to null in onDestroy.
     */
    public ArrayList<MultiImageListBean> selectDataList = new ArrayList<>();
    public int currentUploadIndex = 0;
    /**
     * -1 means no image is selected. When it is 0 or more, onResume calls switchToImage with it,
     * and both upload paths first call saveStickerState for it.
     */
    public int selectedImagePosition = -1;
    
    /**
     * DEFAULT_INDEX is declared below, but it is a static final compile-time constant, so this
     * instance initializer already sees its value 0.
     */
    public int currentCarouselIndex = DEFAULT_INDEX; // 轮播图下标
    
    // 图片独立贴纸数据管理（按图片位置存储）
    public static final int DEFAULT_INDEX = 0;
    /**
     * Raw map keyed by boxed int positions with ItemListHolder values. saveStickerState replaces
     * the entry for a position, and clearImageStickerData empties that entry's items list in
     * place. onDestroy nulls the map.
     */
    public HashMap imageStickerDataMap = new HashMap<>(); // key: 图片位置，value: 贴纸数据
    /**
     * Guards startBluetoothUpload against a second start. It is set only after the interval passes
     * validation, and reset when no image source is found and in onDestroy.
     */
    public boolean transferStarted = false; // 是否已开始传图
    /**
     * When true, a failed URI copy in startCircleCrop calls resetUploadState, which sets this back
     * to false.
     */
    public boolean isUploading = false;
    //贴纸相关
    public ImageView expandStickersButton;
    public ConstraintLayout stickerLayout;
    // 覆膜相关
    public ConstraintLayout coverLayout;
    /**
     * A new single-thread scheduler is created on every startSocketPolling call. The previous
     * scheduler is shut down first, so at most one polling task exists through these fields.
     */
    public ScheduledExecutorService socketScheduler;
    public ScheduledFuture socketPollTask;
    
    public Handler mainHandler;
    
    // 上传进度对话框相关
    public AlertDialog uploadDialog;
    public TextView progressTextView;
    public TextView uploadTitleView;
    public ProgressBar progressBar;

    public ImageView expandFilmCoatingsButton;

    /**
     * Sticker ids in the order they were selected. toggleStickerSelection keeps selectedStickerId
     * derived from this list, and refreshStickerList uses it to re-mark freshly parsed items as
     * selected.
     */
    public final ArrayList checkedStickerIds = new ArrayList<>();

    /**
     * -1 means no cover is selected. refreshCoverList copies it into coverAdapter.selectedPosition
     * before handing over new data.
     */
    public int coverSelectedIndex = -1;
    public String selectedStickerId = "";
    public String selectedCoverId = "";
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    /**
     * Set true when a reply containing 006A arrives. Set false on an exact 006B reply, at the
     * start of startWifiUpload and in onDestroy.
     */
    public boolean transferStartConfirmed = false;

    /**
     * Read in initData from MMKV key "keyDeviceType", defaulting to 1. It selects which icon set
     * and connection check updateConnectionIcon uses, and whether onDestroy disconnects the saved
     * WiFi network.
     */
    public int deviceType = 1;// 1为蓝牙 2为WiFi

    /**
     * AndroidX requires registerForActivityResult to be called before the activity is started. For
     * that reason these three launchers are registered in initViews, not on demand.
     */
    public ActivityResultLauncher pickImageLauncher;
    
    public ActivityResultLauncher captureLauncher;
    
    public ActivityResultLauncher cropLauncher;
    
    /** 贴纸选择请求码 */
    private static final int REQUEST_STICKER_SELECT = 100;

    /**
     * 启动页面
     */
    public static void start(Activity activity, List list) {
        Intent intent = new Intent(activity, MultiImageCarouselActivity.class);
        // putStringArrayListExtra needs an ArrayList, so the list is copied. Its elements must be
        // Strings, because initData reads them back with getStringArrayListExtra and casts each
        // one to String.
        intent.putStringArrayListExtra("imagePaths", new ArrayList<>(list));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_RESIZE the window shrinks when the keyboard opens. The global-layout
        // listener on the content root registered in initViews can then see the size change.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_multi_image_carousel;
    }

    @Override
    public final void initData() {
        // This is read before any connection check, so updateConnectionIcon in onResume uses the
        // stored device kind, not the default.
        deviceType = MMKVUtils.getInt("keyDeviceType", 1);
        // 获取传递的图片路径
        networkImagePaths = getIntent().getStringArrayListExtra("imagePaths");
        
        if (networkImagePaths != null && !networkImagePaths.isEmpty()) {
            uploadHintLayout.setVisibility(View.GONE);
            // The first path is shown at once through Glide. loadImageAt then processes position 0
            // on a background executor. Its bounds check ends the sequence once a position reaches
            // the list size, e.g. a position of 3 with three paths.
            GlideUtils.loadImage(this, (String) networkImagePaths.get(DEFAULT_INDEX), previewImage, 0);

            loadImageAt(DEFAULT_INDEX);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Connection state can change while the screen is hidden, so the icon and the enabled
        // state of the upload button are re-evaluated on every resume.
        updateConnectionIcon();
        // An empty id is passed. When nothing is selected, selectedStickerId "" equals it, so
        // clearStickerSelection runs and only re-clears state that is already empty.
        refreshStickerList("");
        refreshCoverList("");
        // Re-applies the selected carousel entry so the preview, stickers and coating match
        // selectDataList after returning from another screen.
        if (selectedImagePosition >= 0) {
            switchToImage(selectedImagePosition);
        }
    }

    @Override
    public final void initViews() {
        // Registers this activity for the StickerDeleteEvent subscriber below. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Bound to the main looper so posted tasks run on the UI thread. onDestroy removes all of
        // its callbacks, which also drops the pending 5 s task from startWifiUpload.
        mainHandler = new Handler(Looper.getMainLooper());
        // 初始化所有视图
        View backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new MultiImageCarouselClickListener(this, 7));
        previewImage = findViewById(R.id.iv_preview_circle);
        galleryButton = findViewById(R.id.ll_gallery);
        cameraButton = findViewById(R.id.ll_camera);
        uploadHintLayout = findViewById(R.id.ll_upload_hint);
        multiImagesRecycler = findViewById(R.id.rv_multi_images);
        intervalEdit = findViewById(R.id.et_interval_time);
        stickerView = findViewById(R.id.sticker_view);
        filmCoatingLayer = findViewById(R.id.iv_film_coating_layer);
        saveButton = findViewById(R.id.btn_save);
        // This must come after saveButton is found. The button stays disabled until previewBitmap
        // shows a usable bitmap.
        setSaveButtonEnabled(false);
        uploadButton = findViewById(R.id.btn_upload);
        bluetoothStatusIcon = findViewById(R.id.iv_bluetooth_status);
        FrameLayout fl_blu_bg = findViewById(R.id.fl_blu_bg);
        // The background frame is handed to a UiCallbackTask that runs 500 ms later on the main
        // handler.
        mainHandler.postDelayed(new UiCallbackTask(this, fl_blu_bg, 1), 500);
        
        // 初始化历史记录相关组件
        historyContainer = findViewById(R.id.ll_history_container);
        emptyHistoryView = findViewById(R.id.tv_empty_history);
        deleteHistoryButton = findViewById(R.id.iv_delete_history);

        // The helper keeps this activity as its listener, so onConnected and onError below are
        // invoked through it.
        WifiConnectHelper.getInstance().setListener(this);

        // 清空历史记录按钮
        if (deleteHistoryButton != null) {
            deleteHistoryButton.setOnClickListener(new MultiImageCarouselClickListener(this, 12));
        }

        stickerRecyclerView = findViewById(R.id.rcv_sticker);
        stickerAdapter = new MultiTypeAdapter(this, 4);
        stickerAdapter.setItemClickListener(new MultiImageCarouselCallback(this, 5));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so stickers scroll sideways in one row;
        // the cover list below uses the same setting.
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        stickerRecyclerView.setAdapter(stickerAdapter);

        stickerAdapter.notifyDataSetChanged();

        // 初始化覆膜(保持水平布局)
        coverRecyclerView = findViewById(R.id.rcv_cover);
        coverAdapter = new CoverAdapter2(this);
        coverAdapter.setItemClickListener(new MultiImageCarouselCallback(this, 6));
        coverRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        coverRecyclerView.setAdapter(coverAdapter);

        // sticker_view is looked up a second time and reassigned to the field. The change listener
        // is attached only when the view exists in the layout.
        StickerView3 stickerView2 = (StickerView3) findViewById(R.id.sticker_view);
        stickerView = stickerView2;
        if (stickerView2 != null) {
            stickerView2.setChangeListener(new MultiImageCarouselListener(this));
        }

        bluetoothStatusIcon.setOnClickListener(new MultiImageCarouselClickListener(this, 11));

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new MultiImageCarouselCallback(this, 7));

        captureLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new MultiImageCarouselCallback(this, 8));
        cropLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new MultiImageCarouselCallback(this, 9));

        // This launcher is registered but its result is not stored in any field.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiImageCarouselCallback(this, 0));

        imageAdapter = new MultiImageAdapter(this);
        // -1 means no grid cell is selected when the adapter first binds.
        imageAdapter.selectedIndex = -1;
        imageAdapter.deviceManager = new MessageCallback(this, 20);

        imageAdapter.dispatcher = new CallbackDispatcher(this, 19);

        // Local images are shown in a grid of 4 columns.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 4);
        multiImagesRecycler.setLayoutManager(gridLayout);
        multiImagesRecycler.setAdapter(imageAdapter);

        galleryButton.setOnClickListener( new MultiImageCarouselClickListener(this, 0));

        uploadHintLayout.setOnClickListener( new MultiImageCarouselClickListener(this, 1));

        cameraButton.setOnClickListener( new MultiImageCarouselClickListener(this, 2) );
        
        previewImage.setOnClickListener( new MultiImageCarouselClickListener(this, 3));

        ImageView iv_film_coating_empty = (ImageView) findViewById(R.id.iv_film_coating_empty);
        iv_film_coating_empty.setOnClickListener( new MultiImageCarouselClickListener(this, 4));

        intervalEdit.setOnFocusChangeListener(new FocusChangeDispatcher(this, 1));

        intervalEdit.setOnEditorActionListener(new SearchEditorActionListener(this, 0));

        intervalEdit.addTextChangedListener(new IntervalTextWatcher(this));

        saveButton.setOnClickListener( new DebouncedClickListener( new MultiImageCarouselClickListener(this, 5)) );

        uploadButton.setOnClickListener( new DebouncedClickListener( new MultiImageCarouselClickListener(this, 6)) );

        // The BLE manager is a shared singleton. From here it holds a callback bound to this
        // activity until startBluetoothUpload installs the upload listener.
        BleManager.getInstance().bleCallback = new MultiImageCarouselCallback(this, 1);

        // Runs after bluetoothStatusIcon and uploadButton are found above, because
        // updateConnectionIcon writes to both.
        updateConnectionIcon();

        expandStickersButton = findViewById(R.id.iv_expand_stickers);
        stickerLayout = (ConstraintLayout) findViewById(R.id.cl_stiker);
        if (expandStickersButton != null) {
            expandStickersButton.setOnClickListener(new MultiImageCarouselClickListener(this, 9));
        }

        ImageView iv_sticker_empty = (ImageView) findViewById(R.id.iv_sticker_empty);
        iv_sticker_empty.setOnClickListener(new MultiImageCarouselClickListener(this, 10));

        expandFilmCoatingsButton = findViewById(R.id.iv_expand_film_coatings);
        coverLayout = (ConstraintLayout) findViewById(R.id.cl_cover);
        if (expandFilmCoatingsButton != null) {
            expandFilmCoatingsButton.setOnClickListener(new MultiImageCarouselClickListener(this, 8));
        }


        final View rootView = findViewById(android.R.id.content);
        // The listener gets the root view so it can react to layout changes caused by the resizing
        // soft input.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView, 1));
    }

    /**
     * Runs on the main thread. For type 0 with action 0, the placed sticker is removed from the
     * view by getStikerId2. The list is then refreshed with getStikerId, so the selection clears
     * if that id was selected. Any other action re-runs the item click at the given position.
     * Every non-zero type refreshes the cover list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StickerDeleteEvent(StickerDeleteEvent event) {

        KLog.debug("收到更新事件类型：" + event.getType());
        KLog.debug("已删除数据的stikerId：" + event.getStikerId());

        if (event.getType() == 0) {
            // 贴纸更新事件

            if (event.getActionType() == 0) { // 如果类型为删除
                stickerView.removeSticker(event.getStikerId2());
                refreshStickerList(event.getStikerId());
            } else {
                KLog.debug("要更新的贴纸下标：" + event.getPosition());
                onStickerItemClicked(event.getPosition());
            }

        } else {
            // 覆膜更新事件
            refreshCoverList(event.getStikerId());
        }

    }

    /**
     * Gets the list from stickerSaveData, or from stickerSaveDefaultData when the first is empty
     * or unparsable. For example, a stored "" makes parseStickerListSafely return null, so the
     * defaults are tried. Selection flags are re-applied before the adapter receives the list.
     */
    public final void refreshStickerList(String stickerId) {

        // **优先从用户自定义贴纸数据中获取**
        String stickerData = MMKVUtils.getString("stickerSaveData", "");
        KLog.debug("读取到的sp存储贴纸数据：" + stickerData);

        List<Sticker> data = parseStickerListSafely(stickerData);
        
        // **如果用户自定义数据为空，再从默认数据获取**
        if (data == null || data.isEmpty()) {
            String stickerDefaultData = MMKVUtils.getString("stickerSaveDefaultData", "");
            KLog.debug("用户贴纸数据为空，尝试获取默认贴纸数据：" + stickerDefaultData);

            if (!stickerDefaultData.isEmpty()) {
                data = parseStickerListSafely(stickerDefaultData);
                KLog.debug("使用默认贴纸数据，解析结果: " + (data != null ? data.size() : "null"));
            }
        }
        // This is an alias for checkedStickerIds, not a copy. The removal and clear below change
        // the shared field.
        ArrayList stickers = checkedStickerIds;
        
        if (data != null && !data.isEmpty()) {
            KLog.debug("开始更新贴纸列表，数据量: " + data.size());

            KLog.debug("选择的stickerId：" + selectedStickerId + "，删除的stickerId：" + stickerId);

            // 1. 当前选中的删除贴纸，重置状态
            if (selectedStickerId.equals(stickerId)) {
                clearStickerSelection();
                if (!stickers.isEmpty()) {
                    stickers.remove(stickerId);
                }
            }
            
            // 2. 恢复之前选中的贴纸状态
            for (Object obj : data) {
                Sticker sticker = (Sticker) obj;
                if (sticker != null && stickers != null && stickers.contains(sticker.getStickerId())) {
                    sticker.setSelect(true);
                }
            }
        
            if (stickerAdapter != null) {
                stickerAdapter.setData(data);
            }
        } else {
            KLog.debug("没有贴纸数据，重置状态");
            // 清空缓存和选中状态
            stickers.clear();
            if (stickerView != null) {
                stickerView.clearStickers();
            }
            
            // 更新adapter
            if (stickerAdapter != null) {
                stickerAdapter.setData(new ArrayList<>());
            }
        }
    }


    /**
     * Works like refreshStickerList for coatings, but uses parseStickerList, which requires a
     * non-null string; the MMKV reads default to "". Selection is held in coverSelectedIndex
     * rather than in item flags.
     */
    public final void refreshCoverList(String stickerId) {

        String coverData = MMKVUtils.getString("coverSaveData", "");

        KLog.debug("读取到的sp存储的覆膜数据：" + coverData);
        List coverList = null;


        if (!coverData.isEmpty()) {
            coverList = parseStickerList(coverData);
            KLog.debug("使用用户自定义覆膜数据，解析结果: " + (coverList != null ? coverList.size() : "null"));
        }

        // 如果用户自定义数据为空，使用默认数据
        if (coverList == null || coverList.isEmpty()) {
            String defaultCoverData = MMKVUtils.getString("coverSaveDefaultData", "");
            KLog.debug("默认覆膜数据：" + defaultCoverData);
            if (!defaultCoverData.isEmpty()) {
                coverList = parseStickerList(defaultCoverData);
                KLog.debug("使用默认覆膜数据，解析结果: " + (coverList != null ? coverList.size() : "null"));
            }
        }

        if (coverList != null && !coverList.isEmpty()) {

            KLog.debug("开始更新覆膜列表，数据量: " + coverList.size());

            KLog.debug("选择的stickerId：" + selectedCoverId + "，删除的stickerId：" + stickerId);

            // Deleting the selected coating resets the index, unflags every item and removes the
            // overlay image, so no stale coating stays on screen.
            if (selectedCoverId.equals(stickerId)) {
                coverSelectedIndex = -1; // 重置选中状态
                clearCoverSelection();

                if (filmCoatingLayer != null) {
                    filmCoatingLayer.setVisibility(View.GONE);
                    Glide.with(this).clear(filmCoatingLayer);
                }
            }
            
            // The index is set before setData so the adapter binds the new list with the current
            // selection.
            coverAdapter.selectedPosition = coverSelectedIndex;
            
            // 设置新数据
            coverAdapter.setData(coverList);

        } else {
            KLog.debug("没有覆膜数据，重置状态");
            coverSelectedIndex = -1;
            
            // 清空覆膜图片显示
            if (filmCoatingLayer != null) {
                filmCoatingLayer.setVisibility(View.GONE);
                Glide.with(this).clear(filmCoatingLayer);
            }
            
            // 更新adapter
            if (coverAdapter != null) {
                coverAdapter.setData(new ArrayList<>());
            }
        }
    }


    /**
     * 启动图片选择器
     */
    public final void openImagePicker() {
        // 检查是否达到最大限制
        int remainingSlots = 8 - localImageUris.size();
        if (remainingSlots <= 0) {
            Toaster.show(String.format(getString(R.string.toaster_tips_11), 8));
            return;
        }
        
        // From API 33 the pick intent also carries the remaining slot count as a maximum item
        // count.
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13+ 支持设置最大选择数量
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            
            try {
                // 使用Intent extra来限制选择数量
                intent.putExtra("android.provider.extra.MAX_ITEM_COUNT", remainingSlots);
                KLog.debug("设置最大选择数量: " + remainingSlots);
            } catch (Exception e) {
                KLog.e("设置最大选择数量失败: " + e.getMessage());
            }
            
            pickImageLauncher.launch(intent);
        } else {
            // 低版本无法限制数量，提示用户
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Toaster.show(String.format(getString(R.string.gallery_selection_tip), remainingSlots, 8));
            pickImageLauncher.launch(intent);
        }
    }

    /**
     * Only items whose flag was set are unflagged and redrawn. coverSelectedIndex is left
     * unchanged, so callers reset it themselves.
     */
    public final void clearCoverSelection() {
        // 遍历所有覆膜项，重置选中状态
        for (int i = 0; i < coverAdapter.getDataCount(); i++) {
            Sticker currentSticker = (Sticker) coverAdapter.getItem(i);
            if (currentSticker != null && currentSticker.getSelect()) {
                currentSticker.setSelect(false);
                coverAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * The clicked item's selection is toggled first, and then the sticker is always added to the
     * view. Local stickers are added from their drawable resource id under a time-based
     * identifier. Network stickers are loaded as bitmaps by Glide and added asynchronously through
     * StickerImageTarget, which receives the URL. An empty URL shows a toast and returns after the
     * toggle.
     */
    public final void onStickerItemClicked(int position) {
        
        if (stickerAdapter == null) {
            KLog.debug("stickerAdapter 为空");
            return;
        }
        
        Sticker sticker = (Sticker) stickerAdapter.getItem(position);
        KLog.error("点击了：" + position + " 是否为本地数据: " + sticker);
        KLog.error(" 数据地址: " + sticker.getImageUrl());
        KLog.error(" 当前选择状态: " + sticker.getSelect());
        toggleStickerSelection(position);

        // 根据贴纸类型使用不同的添加方式
        if (sticker.getLocal()) {
            int drawableResId=sticker.getLocalId();
            if (stickerView != null) {
                String stickerIdentifier = "sticker_" + System.currentTimeMillis();
                stickerView.addResourceSticker(drawableResId, stickerIdentifier);
                Log.d(TAG, "添加贴纸到圆形图片上，drawableResId: " + drawableResId);
            } else {
                Log.e(TAG, "StickerView 未初始化");
            }

        } else {
            // 网络贴纸：异步加载图片后添加到StickerView3
            String imageUrl = sticker.getImageUrl();
            if (null == imageUrl || imageUrl.isEmpty()) {
                Toaster.show(getString(R.string.toaster_tips_9));
                return;
            }
            if (stickerView == null) {
                KLog.error("StickerView 未初始化");
                return;
            }
            Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(new StickerImageTarget(this, imageUrl, 0));
        }
    }

    /**
     * Each flagged item is unflagged and redrawn with the sticker passed as payload. The id list
     * and selectedStickerId are then reset, so every selection trace is gone.
     */
    public final void clearStickerSelection() {
        // 遍历所有贴纸项，重置选中状态
        for (int i = 0; i < stickerAdapter.getDataCount(); i++) {
            Sticker currentSticker = (Sticker) stickerAdapter.getItem(i);
            if (currentSticker != null && currentSticker.getSelect()) {
                currentSticker.setSelect(false);
                stickerAdapter.notifyItemChanged(i, currentSticker);
            }
        }
        
        // 清空已选中的贴纸ID列表
        checkedStickerIds.clear();
        selectedStickerId = "";
    }
    
    /**
     * 清空当前选中图片的贴纸数据
     */
    public final void clearImageStickerData() {
        if (selectedImagePosition < 0) {
            KLog.e("当前没有选中的图片位置，无法清空贴纸数据");
            return;
        }
        
        ErrorLogger.logWithIndex(new StringBuilder("清空当前位置 "), selectedImagePosition, " 的贴纸数据");

        // 1. 清空 imageStickerDataMap 中的数据
        ItemListHolder data = (ItemListHolder) imageStickerDataMap.get(selectedImagePosition);
        if (data != null) {
            data.items.clear();
            ErrorLogger.logWithIndex(new StringBuilder("✅ 已清空 imageStickerDataMap 中位置 "), selectedImagePosition," 的贴纸数据");
        }

        // 2. 清空 selectDataList 中对应位置的贴纸数据
        if (selectDataList != null && selectedImagePosition < selectDataList.size()) {
            MultiImageListBean bean = selectDataList.get(selectedImagePosition);
            if (bean != null && bean.getStickers() != null) {
                bean.getStickers().clear();
                ErrorLogger.logWithIndex(new StringBuilder("✅ 已清空 selectDataList 中位置 "),selectedImagePosition," 的贴纸数据");
            }
        }

        // 3. 清空 stickerView 中的所有贴纸显示
        if (stickerView != null) {
            stickerView.clearStickers();
            KLog.debug("✅ 已清空 stickerView 中的所有贴纸");
        }
        
        // 4. 清空选中状态和 stickers 集合
        checkedStickerIds.clear();
        clearStickerSelection();

        ErrorLogger.logWithIndex(new StringBuilder("✅ 当前位置 "),selectedImagePosition," 的贴纸数据已全部清空");
    }
    
    /**
     * Sets enabled and clickable together. The shape builder receives 0xFF222222 when enabled or
     * 0xFF7D7D7D when disabled, written into two of its fields before b() is called.
     */
    public final void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveButton.setClickable(enabled);

        if (enabled) {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = saveButton.getShapeDrawableBuilder();
            builder.e = 0xFF222222;
            builder.o = null;
            builder.t = 0xFF222222;
            builder.z = null;
            builder.b();
        } else {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = saveButton.getShapeDrawableBuilder();
            builder.e = 0xFF7D7D7D;
            builder.o = null;
            builder.t = 0xFF7D7D7D;
            builder.z = null;
            builder.b();
        }
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }
    
    /**
     * 切换下标  当前下标和选择下标
     */
    public final void switchToImage(int index) {
        // A negative index changes nothing.
        if (index < 0) {
            return;
        }
        // 切换图片前隐藏旧的覆膜图
        if (currentCarouselIndex != index) {
            if (filmCoatingLayer != null) {
                filmCoatingLayer.setVisibility(View.GONE);
            }
        }
        // The view is emptied before the restore, so the stickers shown come only from the stored
        // entry.
        if (stickerView != null) {
            stickerView.clearStickers();
        }
        currentCarouselIndex = index;
        KLog.debug(androidx.recyclerview.widget.AppHelpers.lineWithNumber(currentCarouselIndex, "要切换显示的下标：", "选择的下标：")
                .append(currentCarouselIndex).toString());

        KLog.debug("selectDataList 记录数据大小：" + selectDataList.size());
        if (selectDataList != null) {
            // A valid index restores the stored entry. Any index past the end creates a new entry
            // from what the views currently show.
            boolean bl = currentCarouselIndex >= 0 && currentCarouselIndex < selectDataList.size();

            androidx.recyclerview.widget.AppHelpers.logFlag("检查 selecteIndex 是否在有效范围内：", bl);
            if (bl) { // 存在数据，更新数据
                try {
                    // 更新覆膜图片

                    Bitmap coverBitmap = selectDataList.get(currentCarouselIndex).getCoatingBitmap();
                    KLog.debug("获取覆膜图片：" + coverBitmap);

                    if (coverBitmap != null) {
                        filmCoatingLayer.setImageBitmap(coverBitmap);
                        filmCoatingLayer.setVisibility(View.VISIBLE);
                    } else {
                        filmCoatingLayer.setVisibility(View.GONE);
                    }

                    Bitmap main = selectDataList.get(currentCarouselIndex).getImageBitmap();
                    if (main != null) {
                        // 更新主图
                        KLog.debug("获取主图图片："+main);
                        // previewBitmap also enables the save button and hides the upload hint.
                        previewBitmap(main);
                    }

                    List<PlacedSticker> stickers = selectDataList.get(currentCarouselIndex).getStickers();
                    KLog.debug("获取贴纸数据：" + (stickers != null ? stickers.size() : "null"));
                    
                    if (stickers != null && !stickers.isEmpty()) {
                        // Each stored sticker is re-added by id and bitmap. The first view sticker
                        // with the same id then receives the stored position, scale, rotation and
                        // flip.
                        for (PlacedSticker placedSticker : stickers) {
                            KLog.debug("要添加的贴纸 bitmap 数据：" + placedSticker.getBitmap() + " 位置 (" + placedSticker.getX() + ", " + placedSticker.getY() + ")");
                            stickerView.addBitmapSticker(placedSticker.getStickerId(), placedSticker.getBitmap()); // 添加贴纸图片
                            
                            // 设置贴纸的位置和变换属性
                            for (PlacedSticker sticker : stickerView.getStickers()) {
                                if (sticker.getStickerId().equals(placedSticker.getStickerId())) {
                                    sticker.setX(placedSticker.getX());
                                    sticker.setY(placedSticker.getY());
                                    sticker.setScale(placedSticker.getScale());
                                    sticker.setRotation(placedSticker.getRotation());
                                    sticker.setFlipped(placedSticker.getIsFlipped());
                                    KLog.debug("✅ 恢复贴纸 " + placedSticker.getStickerId() + " 位置 (" + placedSticker.getX() + ", " + placedSticker.getY() + "), 缩放：" + placedSticker.getScale() + ", 旋转：" + placedSticker.getRotation());

                                    break;
                                }
                            }
                            
                            // 更新 stickerAdapter 中的选中状态
                            if (stickerAdapter != null) {
                                for (int i = 0; i < stickerAdapter.getDataCount(); i++) {
                                    Sticker adapterSticker = (Sticker) stickerAdapter.getItem(i);
                                    // Adapter stickers are matched by image URL, because placed
                                    // stickers use the URL as their ID. toggleStickerSelection
                                    // flips the state, so it is called only for an item that
                                    // is not yet selected.
                                    if (adapterSticker != null && adapterSticker.getImageUrl().equals(placedSticker.getStickerId())) {
                                        if (!adapterSticker.getSelect()) {
                                            toggleStickerSelection(i);
                                        }
                                        KLog.debug("更新 stickerAdapter 选中状态："+adapterSticker.getStickerId());

                                        break;
                                    }
                                }
                            }
                        }

                    } else {
                        KLog.e("⚠️ 贴纸数据为空，该位置没有贴纸");

                    }
                    String coverId = selectDataList.get(currentCarouselIndex).getCoverId();
                    KLog.debug("选择覆膜的ID：" + coverId);

                    // 更新 coverAdapter 中的选中状态
                    if (coverAdapter != null && coverId != null && !coverId.isEmpty()) {
                        for (int i = 0; i < coverAdapter.getDataCount(); i++) {
                            Sticker coverSticker = (Sticker) coverAdapter.getItem(i);
                            KLog.debug("循环的覆膜ID：" + coverSticker.getStickerId());

                            if (coverSticker.getStickerId().equals(coverId)) {
                                coverAdapter.selectItem(i);
                                KLog.debug("更新 coverAdapter 选中状态：" + coverSticker.getStickerId());

                                break;
                            }
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error("更新现有数据异常：" + e);
                }
            } else { // 不存在数据，创建新数据
                KLog.e("selecteIndex 超出范围，创建新数据："+currentCarouselIndex+", size: "+selectDataList.size());


                try {
                    // The new entry snapshots the preview bitmap, a copy of the view's sticker
                    // list and the coating layer's bitmap.
                    ArrayList placedStickers = null;
                    // 获取当前 StickerView 中的贴纸数据
                    if (stickerView != null && stickerView.getStickers() != null) {
                        placedStickers = new ArrayList<>(stickerView.getStickers());
                        KLog.debug("保存当前贴纸数据，数量：" +  placedStickers.size());
                    }
                    
                    // 创建新的MultiImageListBean数据
                    MultiImageListBean imageListData = new MultiImageListBean(
                        AppBaseUtils.imageViewToBitmap(previewImage),
                        placedStickers,
                        AppBaseUtils.imageViewToBitmap(filmCoatingLayer)
                    );
                    
                    int imageIndex = currentCarouselIndex;
                    // The index here is never negative and is not inside the list, so only the
                    // append branch is taken. Example: size 2 and index 5 store the entry at 2 and
                    // set currentCarouselIndex to 2.
                    if (imageIndex >= selectDataList.size()) {
                        selectDataList.add(imageListData);
                        // 当 selecteIndex 超出列表范围时，新数据应该添加到末尾
                        currentCarouselIndex = selectDataList.size() - 1;
                        KLog.debug("添加新数据到末尾，索引：" + currentCarouselIndex);
                    } else {
                        if (imageIndex < 0) {
                            selectDataList.add(0,imageListData);
                            currentCarouselIndex = 0;
                            KLog.debug("新增第一个位置数据，索引："+currentCarouselIndex);

                        } else {
                            KLog.debug("新增 selecteIndex 位置数据，索引："+currentCarouselIndex);

                            selectDataList.add(currentCarouselIndex,imageListData);
                        }
                    }
                    KLog.debug("新增数据成功，索引："+currentCarouselIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error("新增数据异常："+e);
                }
            }
        } else { // 不存在数据，进行初始化
            // A null list is replaced by a new one holding a single snapshot at index 0.
            KLog.e("selectDataList 为 null，初始化");
            selectDataList = new ArrayList<>();
            try {
                // 获取当前 StickerView 中的贴纸数据
                ArrayList initPlacedStickers = null;
                if (stickerView != null && stickerView.getStickers() != null) {
                    initPlacedStickers = new ArrayList<>(stickerView.getStickers());
                }
                
                // 创建新的MultiImageListBean数据
                MultiImageListBean initImageListData = new MultiImageListBean(
                    AppBaseUtils.imageViewToBitmap(previewImage),
                    initPlacedStickers,
                    AppBaseUtils.imageViewToBitmap(filmCoatingLayer)
                );
                
                selectDataList.add(initImageListData);
                currentCarouselIndex = 0;
            } catch (Exception e) {
                e.printStackTrace();
                KLog.error("初始化数据异常："+e);
            }
        }
        
        // 更新贴纸视图
        if (stickerView != null) {
            // Forces the sticker view to redraw after its contents have been replaced.
            stickerView.invalidate();
        }

    }

    /**
     * 加载指定位置的网络图片
     * 
     * @param position 要加载的图片位置
     */
    public final void loadImageAt(int position) {

        // Example: with 3 paths, position 3 logs completion and stops.
        if (position >= networkImagePaths.size()) {
            KLog.debug("所有图片加载完成");

            return;
        }

        String imagePath = (String) networkImagePaths.get(position);
        KLog.debug("加载第 " + (position + 1) + " 张图片: " + imagePath);

        // The path, its position and code 7 go to a task run on the shared MessageCallback
        // executor; nothing is loaded on the calling thread.
        MessageCallback.getInstance().execute( new androidx.media3.common.util.c_2(this, imagePath, position, 7));
    }

    @Override
    public final void onConnected() {
        KLog.debug("吧啦WiFi连接成功");
    }

    @Override
    public final void onError(String message) {
        KLog.debug("吧啦WiFi连接失败或者断开连接");
        // The reaction to a lost or failed WiFi connection is deferred through an ActivityRunnable
        // with code 11, posted with no delay.
        postDelayed(new ActivityRunnable(this, 11), 0);

    }

    /**
     * 根据连接状态更新连接图标和上传按钮
     */
    public final void updateConnectionIcon() {
        if (deviceType == 1) {
            boolean isBlConnected = BleManager.getInstance().isReady();
            KLog.error("蓝牙连接状态：" + isBlConnected);
            if (isBlConnected) {
                bluetoothStatusIcon.setImageResource(R.drawable.bluem);
                setUploadButtonEnabled(true);
            } else {
                bluetoothStatusIcon.setImageResource(R.drawable.blues);
                setUploadButtonEnabled(false);
            }
        }else{
            boolean isWiFiConnected = WifiTransferManager.getInstance().isWifiConnected();
            KLog.error("WiFi连接状态：" + isWiFiConnected);
            if (isWiFiConnected) {
                bluetoothStatusIcon.setImageResource(R.drawable.wifim);
                startSocketPolling();
                setUploadButtonEnabled(true);
            } else {
                bluetoothStatusIcon.setImageResource(R.drawable.wifis);
                setUploadButtonEnabled(false);
            }
        }
    }

    /**
     * Enabled uses opaque 0xFF5E59F7 with 0xFF4A45D0 in a second field. Disabled uses the same RGB
     * with alpha 0x32, i.e. 50/255, about 20 % opacity, in all three fields.
     */
    public final void setUploadButtonEnabled(boolean enabled) {
        androidx.recyclerview.widget.AppHelpers.logFlag("上传按钮状态更新：", enabled);
        uploadButton.setEnabled(enabled);
        uploadButton.setClickable(enabled);

        if (enabled) {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = uploadButton.getShapeDrawableBuilder();
            builder.e = 0xFF5E59F7;
            builder.o = null;
            builder.f = 0xFF4A45D0;
            builder.t = 0xFF5E59F7;
            builder.z = null;
            builder.b();
        } else {
            com.hjq.shape.builder.ShapeDrawableBuilder builder = uploadButton.getShapeDrawableBuilder();
            builder.e = 0x325E59F7;
            builder.o = null;
            builder.f = 0x325E59F7;
            builder.t = 0x325E59F7;
            builder.z = null;
            builder.b();
        }
    }

    /**
     * 切换贴纸选中状态
     */
    public final void toggleStickerSelection(int position) {
        // A position outside the adapter is ignored.
        if (position >= 0 && position < stickerAdapter.getDataCount()) {
            Sticker sticker = (Sticker) stickerAdapter.getItem(position);
            if (sticker != null)  {
                // 切换选中状态
                sticker.setSelect(!sticker.getSelect());
                
                // 通知 Adapter 数据已更新
                stickerAdapter.notifyItemChanged(position, sticker);
                
                // 同步更新 stickers 集合和 selectedStickerId
                if (sticker.getSelect()) {
                    // 选中状态：添加到集合
                    if (!checkedStickerIds.contains(sticker.getStickerId())) {
                        checkedStickerIds.add(sticker.getStickerId());
                        selectedStickerId = sticker.getStickerId();
                    }
                } else {
                    // 未选中状态：从集合移除
                    checkedStickerIds.remove(sticker.getStickerId());
                    if (!checkedStickerIds.isEmpty()) {
                        selectedStickerId = (String) androidx.recyclerview.widget.AppHelpers.fromEnd(1, checkedStickerIds);
                    } else {
                        selectedStickerId = "";
                    }
                }
            }
        }
    }

    /**
     * 更新指定位置的覆膜数据，位置不存在时新增一条数据
     */
    public final void updateCoverData(int position, String coverId, Bitmap coverBitmap) {
        if (selectDataList == null) {
            selectDataList = new ArrayList<>();
        }
        if (position >= 0 && position < selectDataList.size()) {
            MultiImageListBean bean = selectDataList.get(position);
            if (bean != null) {
                bean.setCoatingBitmap(coverBitmap);
                bean.setCoverId(coverId);
                KLog.debug("✅ 更新位置 " + position + " 的覆膜数据, coverId: " + coverId);
            }
            return;
        }
        selectDataList.size();
        MultiImageListBean bean = new MultiImageListBean(AppBaseUtils.imageViewToBitmap(previewImage),
                new ArrayList(stickerView != null ? stickerView.getStickers() : new ArrayList()), coverBitmap, coverId);
        selectDataList.add(bean);
        KLog.debug("✅ 新增覆膜数据到位置 " + (selectDataList.size() - 1) + ", coverId: " + coverId);
    }

    /**
     * Stores a shallow copy of the view's sticker list for the position, replacing any earlier
     * entry; the PlacedSticker objects themselves are shared. A negative position stores nothing.
     */
    public final void saveStickerState(int position) {
        if (position < 0) return;

        ItemListHolder stickerData = new ItemListHolder();
        stickerData.items = new ArrayList<>();

        // 复制当前贴纸列表
        if (stickerView != null) {
            if (stickerView.getStickers() != null) {
                stickerData.items = new ArrayList<PlacedSticker>(stickerView.getStickers());
            }

        }

        if (this.filmCoatingLayer != null && this.filmCoatingLayer.getVisibility() == View.VISIBLE) {
            this.filmCoatingLayer.getDrawable();
        }

        imageStickerDataMap.put(position, stickerData);
        Log.d(TAG, "已保存图片 " + position + " 的贴纸数据");
    }

    /**
     * 保存历史记录
     */
    public final void saveHistory() {
        try {
            //将历史记录保存到SharedPreferences
            SharedPreferences prefs = getSharedPreferences("history_prefs", Context.MODE_PRIVATE);
            String historyJson = new Gson().toJson(historyList);
            prefs.edit().putString("carousel_history", historyJson).apply();
        } catch (Exception e) {
            Log.e(TAG, "保存历史记录失败", e);
        }
    }

    /**
     * 滚动页面，使指定视图显示在状态栏下方
     */
    public final void scrollToView(View view) {
        if (view == null) return;

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nsv_content);
        if (scrollView == null) {
            // 向上查找最近的 NestedScrollView
            ViewParent parent = view.getParent();
            while (true) {
                if (parent == null) {
                    scrollView = null;
                    break;
                }
                if (parent instanceof NestedScrollView) {
                    scrollView = (NestedScrollView) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        if (scrollView != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A missing system dimension gives identifier 0, so the status-bar height counts as 0.
            int statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
            int targetY = Math.max(0, location[1] - statusBarHeight - 100);
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY());
        }
    }
    
    /**
     * 刷新历史记录视图
     */
    public final void refreshHistoryViews() {
        if (historyContainer == null) return;
        
        // 清空现有视图（保留空状态提示）
        for (int i = historyContainer.getChildCount() - 1; i >= 0; i--) {
            View child = historyContainer.getChildAt(i);
            if (child.getId() != R.id.tv_empty_history) {
                historyContainer.removeViewAt(i);
            }
        }
        
        // 检查历史记录是否为空
        if (historyList.isEmpty()) {
            if (emptyHistoryView != null) {
                emptyHistoryView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyHistoryView != null) {
                emptyHistoryView.setVisibility(View.GONE);
            }
            
            // 添加所有历史记录项，检查图片有效性
            for (int i = 0; i < historyList.size(); i++) {
                String imageInfo = (String) historyList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_history_image_carousel, historyContainer, false);
                CircleImageView imageView = (CircleImageView) itemView.findViewById(R.id.iv_history_image_carousel);
                
                // 检查图片是否仍然可用
                Uri uri = Uri.parse(imageInfo);
                boolean isValid;
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if ("file".equals(scheme)) {
                        isValid = new File(uri.getPath()).exists();
                    } else if ("content".equals(scheme)) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(uri);
                            if (inputStream != null) {
                                inputStream.close();
                                isValid = true;
                            } else {
                                isValid = false;
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e, new StringBuilder("检查Content URI失败: "));
                            isValid = false;
                        }
                    } else {
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
                
                if (isValid) {
                    // 使用Glide加载有效图片
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(uri)
                            .placeholder(R.drawable.image_loading_ic))
                            .error(R.drawable.image_error_ic))
                            .circleCrop()).into(imageView);
                    
                    // 添加点击事件 - 传递图片路径用于重新加载
                    imageView.setOnClickListener(new ImageCarouselClickListener(this, imageInfo, 0));
                    imageView.setAlpha(1.0f);
                } else {
                    // 图片已不可用，显示占位符
                    KLog.e("历史记录中的图片已失效: " + imageInfo);
                    ((RequestBuilder) Glide.with(this)
                        .load(R.drawable.image_error_ic)
                        .circleCrop())
                        .into(imageView);
                    imageView.setAlpha(0.5f); // 设置半透明
                    
                    imageView.setOnClickListener(new ImageCarouselClickListener(this, imageInfo, 1));
                }
                
                // Items are inserted at 0, 1, 2 and so on ahead of the kept empty view, which
                // therefore stays the last child.
                historyContainer.addView(itemView, i);
            }
        }
    }

    /**
     * The reference is cleared only when the dialog is showing. A dialog that is already hidden
     * keeps its reference.
     */
    public final void dismissUploadDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * 显示上传进度对话框
     */
    public final void showUploadDialog() {
        // The activity is checked both here and after building the dialog, because it can start
        // finishing in between.
        if (isFinishing() || isDestroyed()) {
            Log.w(TAG, "Activity已销毁，无法显示上传进度对话框");
            return;
        }
        // The showing check and the creation run under this activity's monitor, so two callers
        // holding the same lock cannot both create a dialog.
        synchronized (this) {
            if (uploadDialog != null && uploadDialog.isShowing()) {
                Log.w(TAG, "上传进度对话框已显示，不重复创建");
                return;
            }
            try {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_progress, null);
                uploadTitleView = (TextView) view.findViewById(R.id.tv_upload_title);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
                progressTextView = (TextView) view.findViewById(R.id.tv_progress_text);
                if (uploadTitleView != null) {
                    uploadTitleView.setText(getString(R.string.toaster_tips_43));
                }
                if (progressBar != null) {
                    // A maximum of 100 makes the bar a percentage, and the text starts at "0/0".
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                }
                if (progressTextView != null) {
                    progressTextView.setText("0/0");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                // The dialog cannot be cancelled by the user. It closes through
                // dismissUploadDialog or onDestroy, and the dismiss listener runs either way.
                builder.setCancelable(false); // 不可取消
                uploadDialog = builder.create();
                uploadDialog.setOnDismissListener(new DialogDismissListener(this, 0));
                if (!isFinishing() && !isDestroyed()) {
                    uploadDialog.show();
                    Log.d(TAG, "上传进度对话框已显示");
                } else {
                    Log.w(TAG, "Activity即将销毁，不显示对话框");
                    uploadDialog = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "创建或显示上传进度对话框失败", e);
                if (uploadDialog != null) {
                    try {
                        uploadDialog.dismiss();
                    } catch (Exception ex) {
                        Log.e(TAG, "清理对话框失败", ex);
                    }
                    uploadDialog = null;
                }
            }
        }
    }

    public final void startSocketPolling() {
        // Any previous task and scheduler are torn down first, so repeated calls never leave two
        // pollers running.
        stopSocketPolling();
        socketScheduler = Executors.newScheduledThreadPool(1);
        // The task starts at once and repeats every 10 ms, about 100 runs a second. At a fixed
        // rate a slow run delays the next one, but runs never overlap.
        socketPollTask = socketScheduler.scheduleAtFixedRate(new ActivityRunnable(this, 0), 0,10, TimeUnit.MILLISECONDS);
        KLog.debug("已启动socket数据定时读取任务");
    }

    public final void stopSocketPolling() {
        if (socketPollTask != null && !socketPollTask.isCancelled()) {
            // cancel(false) lets a run already in progress finish.
            socketPollTask.cancel(false);
            socketPollTask = null;
            KLog.debug("已停止socket数据定时读取任务");
        }
        if (socketScheduler != null && !socketScheduler.isShutdown()) {
            socketScheduler.shutdown();
            try {
                // Waits up to one second for the thread to end, then forces it. The caller can be
                // held for that long.
                if (!socketScheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    socketScheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                socketScheduler.shutdownNow();
                // The interrupt flag is restored so the calling thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
            socketScheduler = null;
            KLog.debug("已关闭socket数据读取调度器");
        }
    }

    /**
     * 显示Toast提示消息
     * @param message 要显示的消息内容
     */
    public final void showToast(String message) {
        // Posting through runOnUiThread lets background upload code call this directly.
        runOnUiThread(new CarouselToastTask(this, message, 0));
    }

    /**
     * 更新预览图
     */
    public final void previewBitmap(Bitmap bitmap) {
        // A recycled bitmap clears the preview instead of drawing it. A usable one enables saving
        // and hides the upload hint.
        if (bitmap.isRecycled()) {
            KLog.e("❌ 无法更新预览：Bitmap 为空或已被回收");
            previewImage.setImageBitmap(null);
            return;
        }
        previewImage.setImageBitmap(bitmap);
        setSaveButtonEnabled(true);
        uploadHintLayout.setVisibility(View.GONE);
    }

    /**
     * 解析覆膜数据 JSON（数组或单个对象）
     */
    public static List parseStickerList(String json) {
        if (json.isEmpty()) {
            return null;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                KLog.debug("JSON 格式为数组，直接解析");
                List list = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (list == null) {
                    KLog.e("JSON 数组解析结果为 null");
                }
                return list;
            }
            if (trimmed.startsWith("{")) {
                KLog.debug("JSON 格式为对象，包装成数组后解析");
                Sticker sticker = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (sticker != null) {
                    ArrayList list = new ArrayList<>();
                    list.add(sticker);
                    return list;
                }
                KLog.e("单个对象解析结果为 null");
                return null;
            }
            KLog.e("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
            return null;
        } catch (Exception e) {
            KLog.error("解析覆膜 JSON 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析贴纸数据 JSON（数组或单个对象），允许传入 null
     */
    public static List parseStickerListSafely(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                KLog.debug("JSON 格式为数组，直接解析");
                List list = GsonUtils.fromJsonList(Sticker.class, trimmed);
                if (list == null) {
                    KLog.e("JSON 数组解析结果为 null");
                }
                return list;
            }
            if (trimmed.startsWith("{")) {
                KLog.debug("JSON 格式为对象，包装成数组后解析");
                Sticker sticker = GsonUtils.fromJson2(Sticker.class, trimmed);
                if (sticker != null) {
                    ArrayList list = new ArrayList<>();
                    list.add(sticker);
                    return list;
                }
                KLog.e("单个对象解析结果为 null");
                return null;
            }
            KLog.e("未知的 JSON 格式: " + trimmed.substring(0, Math.min(50, trimmed.length())));
            return null;
        } catch (Exception e) {
            KLog.error("解析 JSON 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a new ARGB_8888 bitmap the size of the frame: the frame first, then the stored
     * stickers scaled from sticker-view coordinates, then the coating stretched over everything.
     * The input is returned unchanged when it is null or recycled, when selectDataList is null, or
     * when the entry has neither stickers nor a coating.
     */
    public final Bitmap composeFrameWithStickers(int position, Bitmap frameBitmap) {
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            KLog.error("输入的Bitmap为空或已被回收");
            return frameBitmap;
        }

        if (selectDataList == null) {
            KLog.debug("selectDataList帖子数据为空");
            return frameBitmap;
        }
        KLog.debug( "当前数据列表：" + selectDataList.size() + " 当前图片索引：" + position);
        
        List stickerDataList = null;
        if (selectDataList.size() > 0) {
            MultiImageListBean listBean = selectDataList.get(position);
            stickerDataList = listBean.getStickers();
        }
        KLog.debug("当前图片的贴纸数据：" + stickerDataList);
        
        Bitmap coverBitmap = null;
        if (selectDataList.size() > 0) {
            KLog.debug("当前主图：" + selectDataList.get(position).getImageBitmap());
            MultiImageListBean listBean = selectDataList.get(position);
            coverBitmap = listBean.getCoatingBitmap();
            
        }
        KLog.debug( "当前覆膜：" + coverBitmap);
        
        // An empty sticker list still counts as data. A composed copy is then made even though the
        // loop draws nothing.
        boolean hasStickerData = stickerDataList != null;
        boolean hasCoverData = coverBitmap != null;
            KLog.error("当前有没有选择贴纸：" + hasStickerData + " stickerView: " + stickerView + " getStickers: " + stickerDataList);

            KLog.error(new StringBuilder("当前有没有选择覆膜：").append(hasCoverData)
                    .append(" ivFilmCoatingLayer: ")
                    .append(filmCoatingLayer)
                    .append(" Visibility: ")
                    .append(filmCoatingLayer.getVisibility() == 0)
                    .append(" Drawable: ")
                    .append(filmCoatingLayer.getDrawable())
                    .toString());

        if (!hasStickerData && !hasCoverData) {
            Log.d(TAG, "没有贴纸和覆膜，返回原始帧");
            return frameBitmap;
        }

        int width = frameBitmap.getWidth();
        int height = frameBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(frameBitmap, 0, 0, null);

        if (hasStickerData) {
            int viewWidth = stickerView.getWidth();
            int viewHeight = stickerView.getHeight();

            // The fallback of 240 px applies when the sticker view has not been laid out, so the
            // ratios below never divide by zero.
            if (viewWidth <= 0)
                viewWidth = 240; 
            if (viewHeight <= 0)
                viewHeight = 240;

            Log.d(TAG,
                    "StickerView尺寸：" + viewWidth + "x" + viewHeight + "，帧尺寸：" + width + "x" +
                            height);

            // Example: a 480x480 frame over a 240x240 view gives 2 on both axes.
            float scaleX = (float) width / viewWidth;
            float scaleY = (float) height / viewHeight;

            KLog.debug("贴纸数据大小：" + stickerDataList.size());
            PlacedSticker placedSticker;
            float avgScale;
            for (Iterator iterator = stickerDataList.iterator(); iterator.hasNext();) {
                placedSticker = (PlacedSticker) iterator.next();

                try {
                    Drawable drawable = placedSticker.getDrawable();

                    Bitmap bitmap = null;

                    // Sources are tried in order: the sticker's drawable, then a non-recycled
                    // bitmap, then the drawable loaded from its resource id.
                    if (drawable != null) {
                        KLog.printLog(2, TAG, "使用贴纸的Drawable绘制贴纸");
                    } else if (placedSticker.getBitmap() != null && !placedSticker.getBitmap().isRecycled()) {
                        KLog.printLog(2, TAG, "使用贴纸的 Bitmap 绘制贴纸");
                        bitmap = placedSticker.getBitmap();
                    } else {
                        KLog.debug("使用本地资源地址");
                        drawable = androidx.core.content.ContextCompat.getDrawable(this, placedSticker.getDrawableResId());
                    }
                    
                    if (drawable == null && bitmap == null) {
                        Log.w(TAG, "无法获取贴纸 drawable 或 bitmap：" + placedSticker.getDrawableResId());
                        canvas.restore();
                        
                    } else {

                        // save and restore keep each sticker's transforms from affecting the next
                        // sticker or the coating.
                        canvas.save();

                        float originalX = placedSticker.getX(); 
                        float originalY = placedSticker.getY(); 


                        float currentScale = placedSticker.getScale(); 
                        float currentRotation = placedSticker.getRotation(); 
                        boolean isFlipped = placedSticker.getIsFlipped(); 


                        // The larger ratio scales uniformly. Example: a 480x360 frame over 240x240
                        // gives 2 and 1.5, so 2 is used.
                        float scaleRatio = Math.max(scaleX, scaleY); // 使用较大的缩放比例
                        // Example: a sticker at (100, 60) with scale 1.5 on a 2x frame lands
                        // centred at (200, 120) and is drawn at scale 3.
                        float centerX = originalX * scaleX; 
                        float centerY = originalY * scaleY;
                        float adjustedScale = currentScale * scaleRatio; // 调整缩放比例


                        Log.d(TAG, "绘制贴纸 " + placedSticker.getStickerId() + "：原始坐标(" + originalX + ","
                                + originalY + ") → 缩放后坐标(" + centerX + "," + centerY + ")，缩放因子：" +
                                adjustedScale);
                        
                        // Translating first moves the origin to the sticker centre, so rotation,
                        // flip and scale all act around that centre.
                        canvas.translate(centerX, centerY);

                        canvas.rotate(currentRotation);

                        if (isFlipped) {

                            canvas.scale(-1, 1);
                        }

                        canvas.scale(adjustedScale, adjustedScale);

                        // 根据贴纸类型绘制
                        if (bitmap != null) {
                            // 使用 Bitmap 绘制贴纸
                            float defaultSize = 80; 
                            // The bitmap is fitted into an 80-unit box and drawn centred on the
                            // origin. Example: 160x80 gives min(0.5, 1) = 0.5, so 80x40 before the
                            // sticker's own scale.
                            avgScale = Math.min(defaultSize / bitmap.getWidth(), defaultSize / bitmap.getHeight());
                            canvas.scale(avgScale, avgScale);
                            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);

                            KLog.printLog(2, TAG, "使用 Bitmap 绘制贴纸：" + placedSticker.getStickerId() + ", 尺寸：" + bitmap.getWidth() + "x" + bitmap.getHeight());
                        } else {
                            // 使用 Drawable 绘制贴纸
                            int defaultSize = Math.min(width, height) / 6; 
                            drawable.setBounds(-defaultSize / 2, -defaultSize / 2, defaultSize / 2, defaultSize / 2);
                            drawable.draw(canvas);
                            
                            KLog.printLog(2, TAG, "使用 Drawable 绘制贴纸：" + placedSticker.getStickerId());
                        }



                        canvas.restore();

                    }


                } catch (Exception e) {
                    Log.e(TAG, "绘制贴纸失败", e);
                }

            }
        }

        if (hasCoverData) {

                KLog.debug("当前覆膜大小，W：" + coverBitmap.getWidth() + " H：" + coverBitmap.getHeight());
                // **使用覆膜的实际 bitmap 数据，而不是从 drawable 转换**
                Bitmap scaledCover;
                int coverWidth = coverBitmap.getWidth();
                int coverHeight = coverBitmap.getHeight();
                
                // **如果覆膜尺寸与帧尺寸不同，进行缩放**
                if (coverWidth != width || coverHeight != height) {
                    scaledCover = Bitmap.createScaledBitmap(coverBitmap, width, height, true);
                    KLog.debug( "覆膜图片已缩放：" + coverWidth + "x" + coverHeight + " -> " + width + "x" + height);
                } else {
                    scaledCover = coverBitmap;
                }
                
                // **绘制覆膜到结果 bitmap 上（覆膜应该在所有内容之上）**
                canvas.drawBitmap(scaledCover, 0, 0, null);
                Log.d(TAG, "已在帧上绘制覆膜，尺寸：" + scaledCover.getWidth() + "x" + scaledCover.getHeight());
                
                // **如果创建了新的缩放 bitmap，回收它**
                if (scaledCover != coverBitmap && !scaledCover.isRecycled()) {
                    scaledCover.recycle();
                }

        } else {
            KLog.e( "覆膜 Bitmap 为空或已被回收");
        }
        
        return result;
    }

    /**
     * Compares the reply as hex text. Text containing 006A starts the WiFi upload, and an exact
     * 006B reports failure. For any other reply the last two bytes are dropped, the rest is read
     * as ASCII, and text containing "SD" gets DeviceCommands.replyCommand() sent back on the
     * socket.
     */
    public final void handleDeviceResponse(byte[] received) {

        String receivedStr = AppBaseUtils.bytesToHex(received);
        KLog.error("接受到的数据：" + receivedStr);

        if (receivedStr.contains("006A")) {
            transferStartConfirmed = true;
            KLog.error("接收到传图启动成功指令");
            // The last two received bytes are dropped before the rest is converted to ASCII.
            String value = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(received.length - 2, received));
            androidx.recyclerview.widget.AppHelpers.logText("设备剩余空间字符串: ", value);

            String spaceValue = value;
            if (value != null && !value.isEmpty()) {
                try {

                    // Several replies can be joined in one read, so only the first value from
                    // "SD:" up to its unit is kept. Example: "xSD:1234KBSD:9KB" yields
                    // "SD:1234KB". Text without "SD:" or without a unit is used unchanged.
                    int spaceIndex = value.indexOf("SD:");
                    if (spaceIndex == -1) {
                        KLog.e("未找到SD:标记，使用原始数据: " + value);
                     } else {
                         // 提取从SD:开始到KB结束的部分
                         int kbIndex = value.indexOf("KB", spaceIndex);
                         int kbLowerIndex = value.indexOf("kb", spaceIndex);
                         int endIndex = -1;

                         // 找到KB或kb的位置
                         if (kbIndex != -1 && kbLowerIndex != -1) {
                             // When both spellings occur, the earlier one ends the value.
                             endIndex = Math.min(kbIndex, kbLowerIndex); // 取较小的位置
                         } else if (kbIndex != -1) {
                             endIndex = kbIndex;
                         } else if (kbLowerIndex != -1) {
                             endIndex = kbLowerIndex;
                         }

                         if (endIndex != -1) {
                             // 提取从SD:开始到KB结束的部分，保持原始大小写和格式
                             spaceValue = value.substring(spaceIndex, endIndex + 2);
                             KLog.debug("从粘包数据中提取第一个SD值: '" + spaceValue + "' (原始: '" + value + "')");
                         } else {
                             KLog.e("未找到KB标记，使用原始数据: " + value);
                         }
                     }
                } catch (Exception e) {
                    KLog.printLog(5, "提取SD空间值失败，使用原始数据: " + value, e);
                    spaceValue = value;
                }
            }

            KLog.debug("设备剩余空间字符串22: " + spaceValue);
            // The unit is stripped, and AppBaseUtils.extractDigits and Long.parseLong then produce
            // the free-space figure handed to the upload task.
            String ad = spaceValue.replaceAll("kb|KB", "");
            KLog.debug("设备剩余空间字符串33: " + ad);
            String string = AppBaseUtils.extractDigits(ad);

            long deviceAvailableSpace = Long.parseLong(string);
            KLog.error("接收到传图启动成功指令,设备剩余空间str: " + value + ", 设备剩余空间long: " + deviceAvailableSpace);

            // 上传前保存当前显示图片的数据
            if (selectedImagePosition >= 0) {
                // The shown image's stickers are stored before the worker thread reads the
                // collected data.
                saveStickerState(selectedImagePosition);
                KLog.printLog(2, TAG, "✅ 上传前保存了当前图片 " + selectedImagePosition + " 的贴纸/覆膜数据");
            }
            int huansuTime = 0;
            String huansuTimeStr = null;

            huansuTimeStr = intervalEdit.getText().toString();
            if (huansuTimeStr.isEmpty()) {
                showToast(getString(R.string.toaster_tips_26));
                return;
            }
            try {
                float timeValue = Float.parseFloat(huansuTimeStr);
                // The WiFi path accepts intervals above 0 and up to 9 seconds and converts them to
                // milliseconds. Example: "2.5" becomes 2500.
                if (timeValue <= 0 || timeValue > 9) {
                    showToast(getString(R.string.toaster_tips_25));
                    return;
                }
                huansuTime = Math.round(timeValue * 1000);
            } catch (NumberFormatException e) {
                showToast(getString(R.string.toaster_tips_23));
                return;
            }

            ArrayList imageUris = new ArrayList<>();

            // Local images take priority. Network paths are used only when no local image exists,
            // and the two sources are never mixed here.
            if (!localImageUris.isEmpty()) {

                for (Object uriObj : localImageUris) {
                    Uri uri = (Uri) uriObj;
                    imageUris.add(uri.toString());
                }
            } else {
                // 处理网络图片
                if (networkImagePaths != null && !networkImagePaths.isEmpty()) {
                    imageUris.addAll(networkImagePaths);
                } else {
                    showToast(getString(R.string.toaster_tips_22));
                    return;
                }
            }
            KLog.printLog(2, TAG,
                    "wifi准备上传 " + imageUris.size() + " 张图片，来源类型: "
                            + (localImageUris.isEmpty() ? "网络图片" : "本地图片"));

            final int finalHuansuTime = huansuTime;
            final ArrayList finalImageUris = imageUris;
            final long finalDeviceAvailableSpace = deviceAvailableSpace;

            // The URIs, the interval in ms and the free space go to CarouselUploadTask on a new
            // thread, keeping the UI thread free.
            new Thread(new CarouselUploadTask(this, finalImageUris, finalHuansuTime, finalDeviceAvailableSpace)).start();
        } else if (receivedStr.equals("006B")) {
            transferStartConfirmed = false;
            Toaster.show(getString(R.string.common_startup_failed_tips));
            hideLoading();
        } else {
            // 其他回复，直接打印字符串
            String replyStr = AppBaseUtils.bytesToAscii(AppBaseUtils.copyOfLength(received.length - 2, received));
            KLog.debug("设备返回数据转为字符串: " + replyStr);
            if (replyStr.contains("SD")) {
                SocketConnectionManager.getInstance().sendBytes(DeviceCommands.replyCommand());
            }
        }
    }

    /**
     * 重置上传相关状态标志，确保下一轮可再次发起
     */
    public final void resetUploadState() {
        // The state is cleared so a later upload can start again. The button is re-enabled only
        // while local images remain.
        isUploading = false;
        currentUploadIndex = 0;
        pendingUploads.clear();

        if (!localImageUris.isEmpty()) {
            setUploadButtonEnabled(true);
        }
    }

    /**
     * 开始上传WiFi图片
     */
    public final void startWifiUpload() {

        // Without any image source, a toast is shown and no connection is attempted.
        if (!hasAnyImages()) {
            Toaster.show(getString(R.string.toaster_tips_12));
            return;
        }

        transferStartConfirmed = false;

        SocketConnectionManager.getInstance();
        KLog.error("当前连接对象：" + SocketConnectionManager.socket);
        KLog.error("当前连接状态：" + SocketConnectionManager.getInstance().connected);
        
        // With no socket, the static socket is read again when the manager reports connected. If
        // one is there, polling starts and the method returns. Otherwise the streams are closed
        // and an ActivityRunnable with code 6 runs on the shared executor.
        if (SocketConnectionManager.socket == null) {
            if (SocketConnectionManager.getInstance().connected) {
                SocketConnectionManager.getInstance();
                if (SocketConnectionManager.socket != null) {
                    startSocketPolling();
                    return;
                }
            }

            KLog.error("开始socket连接");
            SocketConnectionManager.getInstance().closeStreams();
            MessageCallback.getInstance().execute(new ActivityRunnable(this, 6));
        } else {
            transferStartConfirmed = false;
            // With a socket present, background task 16 is queued on the shared executor, and an
            // ActivityRunnable with code 2 runs on the main handler 5000 ms later.
            MessageCallback.getInstance().execute(new androidx.camera.core.processing.BackgroundTaskRunner(16));


            mainHandler.postDelayed(new ActivityRunnable(this, 2), 5000);
        }
    }


    /**
     * Checks run in order: a transfer already started or a busy BLE manager, no images, and a BLE
     * link not ready. Then the current stickers are saved and the interval is validated. Only
     * after that is transferStarted set, the listener installed and the worker thread started.
     */
    public final void startBluetoothUpload() {
        // 防止重复点击
        if (transferStarted || BleManager.getInstance().busy) {
            Toaster.show(getString(R.string.toaster_tips_43));
            return;
        }
        
        // 检查是否有图片
        if (!hasAnyImages()) {
            Toaster.show(getString(R.string.toaster_tips_12));
            return;
        }

        if (!BleManager.getInstance().isReady()) {
            Toaster.show(getString(R.string.toaster_tips_32));
            return;
        }

        if (selectedImagePosition >= 0) {
            saveStickerState(selectedImagePosition);
            Log.d(TAG, "✅ 蓝牙上传前保存了当前图片 " + selectedImagePosition + " 的贴纸/覆膜数据");
        }

        String huansuTimeStr = intervalEdit.getText().toString();
        if (huansuTimeStr.isEmpty()) {
            showToast(getString(R.string.toaster_tips_26));
            return;
        }

        try {
            float timeValue = Float.parseFloat(huansuTimeStr);
            // BLE accepts intervals above 0 and up to 99.9 seconds. Example: "12.3" becomes 12300
            // ms.
            if (timeValue <= 0 || timeValue > 99.9f) {
                showToast(getString(R.string.toaster_tips_25));
                return;
            }
            int huansuTime = Math.round(timeValue * 1000);
            // Set once the interval is valid: a refused interval leaves the next tap free to start.
            transferStarted = true;

            // The assignment expression stores the new listener in pendingCallback and passes the
            // same object to setCallback. onDestroy clears it through clearPendingCallback.
            BleManager.getInstance().setCallback(
                    BleManager.getInstance().pendingCallback = new MultiImageBleListener(this));

            ArrayList imageUris = new ArrayList<>();
            if (!localImageUris.isEmpty()) {
                for (Object uriObj : localImageUris) {
                    Uri uri = (Uri) uriObj;
                    imageUris.add(uri.toString());
                }
            } else {
                if (networkImagePaths != null && !networkImagePaths.isEmpty()) {
                    imageUris.addAll(networkImagePaths);
                } else {
                    // The flag is reset before returning, so a later tap can start a transfer.
                    transferStarted = false;
                    runOnUiThread(new ActivityRunnable(this, 3));
                    return;
                }
            }
            KLog.debug("蓝牙上传 " + imageUris.size() + " 张图片，来源类型: "
                            + (localImageUris.isEmpty() ? "网络图片" : "本地图片"));

            final int finalHuansuTime = huansuTime;
            final ArrayList finalImageUris = imageUris;

            // The URIs and interval are passed with code 8 to a task on a new thread.
            new Thread(new androidx.media3.common.util.c_2(this, finalImageUris,
                    finalHuansuTime, 8)).start();

        } catch (NumberFormatException e) {
            showToast(getString(R.string.toaster_tips_24));
        }
    }

    public static void deleteCachedFile(MultiImageCarouselActivity activity, File cachedFile, String path) {

        // The toast with the path is posted to the UI thread. The deletion itself runs on the
        // calling thread, and its result is only logged.
        activity.runOnUiThread(new CarouselToastTask(activity, path, 1));

        boolean deleted = cachedFile.delete();
        KLog.error("文件删除结果：" + deleted + "删除文件路径：" + cachedFile.getAbsolutePath());
    }

    /**
     * Resolves each local URI to a file path. Network paths are appended only when local images
     * exist, so with no local images the task gets an empty list. Both ids come from separate
     * getCurrentDateTime calls. Everything is passed with code 2 to a task on the shared executor.
     */
    public static void submitUploadTask(final MultiImageCarouselActivity activity) {
        final ArrayList imagePaths = new ArrayList<>();

        if (!activity.localImageUris.isEmpty()) {
            for (int i = DEFAULT_INDEX; i < activity.localImageUris.size(); i++) {
                Uri fileUri = activity.localImageUris.get(i);
                String imagePath = AppBaseUtils.getFilePathFromUri(activity, fileUri);
                imagePaths.add(imagePath);
            }

            if (!imagePaths.isEmpty() && activity.networkImagePaths != null) {
                for (int i = DEFAULT_INDEX; i < activity.networkImagePaths.size(); i++) {
                    imagePaths.add((String) activity.networkImagePaths.get(i));

                }
            }
        }
        KLog.debug("图片路径：" + activity.localImageUris + " ," + "图片具体路径: " + imagePaths);

        final String firstId = AppBaseUtils.getCurrentDateTime();
        final String secondId = AppBaseUtils.getCurrentDateTime();
        MessageCallback.getInstance().execute ( new androidx.media3.exoplayer.drm.j_2(activity, imagePaths,  firstId, secondId, 2));

    }

    /**
     * True when either source holds at least one entry. A null list counts as empty.
     */
    public final boolean hasAnyImages() {
        boolean hasLocal = localImageUris != null && !localImageUris.isEmpty();
        boolean hasNetwork = networkImagePaths != null && !networkImagePaths.isEmpty();
        KLog.debug("hasAnyImagesAvailable -> local:" + hasLocal + " net:" + hasNetwork);
        return hasLocal || hasNetwork;
    }

    public final void startCircleCrop(Uri imageUri) {
        KLog.debug("跳转裁剪页面 - 圆形裁剪模式");

        // The image is copied to a temp file first. If the copy fails, a toast is shown and the
        // upload state is reset when an upload was running.
        Uri circleUri = AppBaseUtils.copyUriToTempFile(this, imageUri);
        if (circleUri == null) {
            KLog.error("❌ URI转换失败");
            Toaster.show(getString(R.string.crop_string_3));

            if (isUploading) {
                resetUploadState();
            }
            return;
        }

        // The time in milliseconds makes the name of each crop output in the cache directory
        // distinct.
        String fileName = "crop_image_uri_" + System.currentTimeMillis() + ".png";
        UCrop uCrop = UCrop.of(circleUri,
                 Uri.fromFile(new File(getCacheDir(), fileName))).withAspectRatio(1, 1);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);// 输出 PNG
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(true); // 关键：圆形遮罩
        options.setFreeStyleCropEnabled(false); // 禁用自由裁剪
        options.setHideBottomControls(false); // 显示底部控件
        options.setToolbarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_5E59F7));
        options.setToolbarWidgetColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        // The root background colour has no typed setter, so it is written into the option bundle
        // under its key.
        options.getOptionBundle().putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", androidx.core.content.ContextCompat.getColor(this, R.color.color_222222));
        options.setActiveWidgetColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_5E59F7)); // 主色
        options.setDimmedLayerColor(Color.parseColor("#80000000")); // 半透明遮罩
        options.setCircleDimmedLayer(true);
        options.setCropFrameColor(androidx.core.content.ContextCompat.getColor(this, R.color.white)); // 圆形框白色
        options.setCropFrameStrokeWidth(AppBaseUtils.dpToPx(this, 2));     // 圆形框粗细
        options.setCropGridColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        options.setCropGridStrokeWidth(AppBaseUtils.dpToPx(this, 1));
        options.setShowCropGrid(true);
        options.setCropGridRowCount(3);
        options.setCropGridColumnCount(3);
        // Input larger than 4096 px is limited by UCrop before cropping.
        options.setMaxBitmapSize(4096);
        options.setLogoColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        options.setShowCropFrame(true);
        options.setAllowedGestures( 1,  1,  1);
        uCrop.withOptions(options);
        KLog.debug("启动 UCrop 圆形裁剪");
        Intent intent = uCrop.getIntent(this);

        // The crop result comes back through the callback registered with cropLauncher in
        // initViews.
        cropLauncher.launch(intent);
    }

    /**
     * 加载网络图片并转换为Bitmap
     */
    public final Bitmap loadNetworkBitmap(String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            KLog.printLog(5, TAG, "图片URL为空");
            return null;
        }
        // 使用Glide加载网络图片
        FutureTarget futureTarget = null;
        try {
            futureTarget = ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                 .asBitmap()
                 .load(imageUrl)
                 .timeout(30000)) // 设置30秒超时
                 .centerCrop())
                 .submit();

            Bitmap bitmap = (Bitmap) futureTarget.get(30, TimeUnit.SECONDS);


            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    // 创建Bitmap副本，确保在清理FutureTarget后仍然可用
                    Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
                    // 原始Bitmap由Glide缓存管理，不在此回收

                    return bitmapCopy;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "创建Bitmap副本时内存不足", e);
                    return bitmap;
                }
            } else {
                Log.w(TAG, "网络图片加载后Bitmap为空或已回收: " + imageUrl);

                return null;
            }


        } catch (Exception e) {
            KLog.printLog(5, TAG, "网络图片加载失败: " + imageUrl, e);

            return null;
        } finally {
            // 清理FutureTarget，释放Glide内部资源
            if (futureTarget != null) {
                // Clearing the target releases Glide's request on every path, and errors while
                // clearing are only logged.
                try {
                    Glide.with(this).clear(futureTarget);
                } catch (Exception e) {
                    Log.e(TAG, "清理FutureTarget时出错", e);
                }
            }
        }
    }
    
    /**
     * 上传文件到服务器
     * @param file 要上传的文件
     */

    public final void uploadFile(File file) {
        KLog.debug("开始上传，文件: " + file.getName());
        if (uploader == null) {
            uploader = new HttpUploader();
            uploader.init();
        }
        
        // 显示上传进度
        mainHandler.post(new ActivityRunnable(this, 10));
        
        uploader.upload(file, new MultiImageUploadListener(this, file));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STICKER_SELECT && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectedIds = data.getStringArrayListExtra("selected_sticker_ids");
            if (selectedIds != null) {
                selectedIds.isEmpty();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Teardown order: stop events, drop posted callbacks so no delayed task runs, disconnect
        // the saved WiFi network for device type 2, stop polling, release locks, dismiss popups,
        // then clear and null the shared lists and adapters.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        transferStartConfirmed = false;
        // 清理所有Handler回调
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        
        if (deviceType == 2) {
            String wifiName = MMKVUtils.getString("ConnectWifiName", "");
            KLog.debug("连接WiFi名称：" + wifiName);
            WifiConnectHelper.getInstance().disconnect(wifiName);
        }
        // stopSocketPolling can block here for up to one second while the polling thread ends.
        stopSocketPolling();
        hideLoading();
        transferStarted = false;

        BleManager.getInstance().clearPendingCallback();

        releaseWakeLocks();
        
        // 关闭弹窗
        if (secondaryPopupView != null) {
            secondaryPopupView.dismiss();
            secondaryPopupView = null;
        }
        if (popupView != null) {
            popupView.dismiss();
            popupView = null;
        }
        
        // 清理数据列表
        localImageUris.clear();
        pendingUploads.clear();
        
        cachedImageList.clear();
        cachedImageList = null;
        
        historyList.clear();
        historyList = null;

        transferStartConfirmed = false;

        // The adapters are released and nulled. Any later call that reads them after this point
        // would fail.
        imageAdapter.release();
        imageAdapter = null;

        stickerAdapter.release();
        stickerAdapter = null;

        coverAdapter.release();
        coverAdapter = null;

        imageStickerDataMap = null;

        if (networkImagePaths != null) {
            networkImagePaths.clear();
            networkImagePaths = null;
        }

        if (selectDataList != null) {
            selectDataList.clear();
            selectDataList = null;
        }
        
        // 清理选中状态
        if (!checkedStickerIds.isEmpty()) {
            checkedStickerIds.clear();
        }

        if (uploadDialog != null && uploadDialog.isShowing()) {
            try {
                uploadDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "onDestroy中关闭上传进度对话框失败: " + e.getMessage());
            }
            uploadDialog = null;
        }
    }

    /**
     * Each lock is released only while held. Both are created non-reference-counted, so one
     * release is enough.
     */
    public final void releaseWakeLocks() {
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
     * BLE mode asks for a dim-screen wake lock that also wakes the device. WiFi mode asks for a
     * partial CPU wake lock plus a high-performance WiFi lock. The wake lock is created only when
     * null, so its kind is fixed by the mode of the first call.
     */
    public final void acquireWakeLocks(boolean isBLE) {
        PowerManager powerManager;
        if (isBLE) {
            if (wakeLock == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                         PowerManager.SCREEN_DIM_WAKE_LOCK |
                                                  PowerManager.ACQUIRE_CAUSES_WAKEUP,
                         "NN20:UploadWakeLock");  // 蓝牙传图：保持屏幕昏暗常亮
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                // 600000 ms is a 10-minute timeout, after which the system drops the lock even if
                // releaseWakeLocks never runs.
                wakeLock.acquire(600000L);
                Log.d(TAG, "✅ 已获取WakeLock（蓝牙传输-屏幕保持昏暗）");
            }
        } else {
            if (wakeLock == null) {
                powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "NN20:UploadWakeLock"); // WiFi传输：CPU唤醒
                wakeLock.setReferenceCounted(false);
            }
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "NN20:UploadWifiLock"); // WiFi保持活动状态
                wifiLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(600000L);
                Log.d(TAG, "✅ 已获取WakeLock（WiFi传输-CPU保持运行）");
            }
            if (!wifiLock.isHeld()) {
                // The WiFi lock has no timeout and stays held until releaseWakeLocks is called.
                wifiLock.acquire();
                Log.d(TAG,"✅ 已获取WiFiLock（WiFi高性能模式）");
            }
        }
    }
}
