/*
 * Drives the home screen: it binds the cards, tab bar, history grid, collect list and Bluetooth
 * bar, and keeps them in step with stored settings and device state. loadInitialData and onResume
 * write to views that initViews looks up, so initViews has to run first. loadInitialData reads the
 * saved device choice, sets deviceMode and the keyDeviceType setting, and asks for the collect
 * list for signed-in users. onResume uses keyDeviceType to show or hide the Bluetooth bar and
 * reloads local history, deleting records whose files are gone. onDestroy ends the EventBus
 * registration and stops the thread pool.
 */
package app.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CollectAdapter;
import app.adapter.HistoryImageAdapter;
import base.BaseActivity;
import app.base.BasePostListFragment;
import app.callback2.AdapterItemClickListener;
import app.callback2.CheckedChangeListener;
import app.callback2.ErrorLogger;
import app.callback2.MultiCallback;

import com.example.nn20.eventbus.UpBluetoothStatusEvent;
import com.example.nn20.eventbus.UpHomeHistory;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.HistoryManager;
import com.example.wifitransfer.manager.ImageCacheManager;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.model.DeviceItem;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.example.nn20.xpopup.ImageTransferFunctionPopup;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Home页面 Fragment
 */
public final class HomeFragment extends BasePostListFragment<BaseActivity> implements WifiConnectHelper.WifiConnectionListener {

    public static final int DEFAULT_INDEX = 0;

    public GridView historyGridView;
    public TextView noDataText;
    public HistoryImageAdapter historyAdapter;
    public BleManager bluetoothManager;
    public ConstraintLayout singleCard, carouselCard, videoCard, picturesCard;
    public LinearLayout historyTab, collectTab;
    public RelativeLayout tabLayout;
    public ImageView historyIcon;
    public ImageView collectIcon;
    public ImageView picturesIcon;
    public ImageView picturesPlusIcon;
    public TextView historyTitle, collectTitle, picturesText;
    public RecyclerView collectRecyclerView;
    public CollectAdapter collectListAdapter;
    public RelativeLayout bleTab;
    public TextView bleStatusText, bleNameText, bleConnectButton;
    public ImageView bleStatusIcon;
    /**
     * Cached result of refreshBluetoothState: true only when bluetoothManager exists and reports
     * servicesReady.
     */
    public boolean bluetoothConnected = false;
    /**
     * Set from the saved device choice in loadInitialData; refreshBluetoothState changes the
     * status bar text and icons only while this is 0.
     */
    public int deviceMode = 0; // 0：蓝牙(BT)，1：WIFI
    /**
     * Created with three threads in initViews and shut down in onDestroy.
     */
    public ExecutorService executorService;

    /**
     * Delivered on the main thread because refreshBluetoothState changes views; events only arrive
     * between the register call in initViews and the unregister in onDestroy.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void UpBluetoothStatusEvent(UpBluetoothStatusEvent event) {
        refreshBluetoothState();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void UpHomeHistory(UpHomeHistory event) {
        // 暂不处理
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_homepage2;
    }

    @Override
    public final void initViews() {
        // 注册 EventBus
        EventBus.getDefault().register(this);

        // 初始化图片缓存管理器
        ImageCacheManager imageCacheManager;
        // Creates the shared ImageCacheManager at most once; holding the class lock keeps two
        // callers from both seeing null and each building an instance.
        synchronized (ImageCacheManager.class) {
            if (ImageCacheManager.instance == null) {
                ImageCacheManager manager = new ImageCacheManager();
                new Gson();
                ImageCacheManager.instance = manager;
            }
            imageCacheManager = ImageCacheManager.instance;
        }
        Context context = requireContext();
        // The preferences are filled in only when still null, so later fragments reuse the store
        // opened with the first context.
        if (imageCacheManager.preferences == null) {
            imageCacheManager.preferences = context.getSharedPreferences("ImageCacheManager", Context.MODE_PRIVATE);
        }

        // 初始化WIFI连接助手
        WifiConnectHelper.getInstance().setListener(this);
        // 初始化历史记录管理器
        Context historyContext = getContext();
        // Same one-time creation for HistoryManager; the context given here is used only if no
        // instance exists yet.
        synchronized (HistoryManager.class) {
            if (HistoryManager.instance == null) {
                HistoryManager.instance = new HistoryManager(historyContext);
            }
        }
        // 获取蓝牙管理器实例
        bluetoothManager = BleManager.getInstance();
        // 初始化 图片传输管理器
        WifiTransferManager.getInstance();

        // On API 30 and above the top bar is padded by an insets listener; on older versions the
        // padding is worked out by hand below.
        View topBar = rootView.findViewById(R.id.rl_top_bar);
        // 统一顶部 Padding & Margin 方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(topBar, new CheckedChangeListener(8));
        } else {
            int statusBarHeight = 0;
            // getIdentifier returns 0 when the dimen is not found, so statusBarHeight stays 0 and
            // the bar gets no top padding; if the dimen is 63 px, the top padding is 63 px.
            int resourceId = requireContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = requireContext().getResources().getDimensionPixelSize(resourceId);
            }
            KLog.a("状态栏高度：" + statusBarHeight);
            // The bottom padding is the navigation bar height that ImmersionBar reports.
            topBar.setPadding(0, statusBarHeight, 0, ImmersionBar.getNavigationBarHeight(this));
        }


        singleCard = rootView.findViewById(R.id.card_single);
        carouselCard = rootView.findViewById(R.id.card_carousel);
        videoCard = rootView.findViewById(R.id.card_video);
        picturesCard = rootView.findViewById(R.id.card_pictures);
        tabLayout = rootView.findViewById(R.id.ll_tab_layout);
        historyTab = rootView.findViewById(R.id.ll_history);
        collectTab = rootView.findViewById(R.id.ll_collect);
        historyIcon = rootView.findViewById(R.id.iv_history_icon);
        historyTitle = rootView.findViewById(R.id.tv_history_title);
        collectIcon = rootView.findViewById(R.id.iv_collect_icon);
        picturesIcon = rootView.findViewById(R.id.iv_pictures);
        picturesPlusIcon = rootView.findViewById(R.id.iv_pictures_plus);
        collectTitle = rootView.findViewById(R.id.tv_collect_title);
        picturesText = rootView.findViewById(R.id.tv_pictures);

        // 初始化我的收藏
        collectRecyclerView = rootView.findViewById(R.id.rcv_collect);
        // 初始化CollectListAdapter
        collectListAdapter = new CollectAdapter(getContext());
        collectListAdapter.setOnItemClickListener(new MultiCallback(this, 26));
        collectRecyclerView.setAdapter(collectListAdapter);

        // 返回按钮的处理
        ImageView back = rootView.findViewById(R.id.btnBack);
        // findViewById returns null when the layout has no btnBack, so the listener is attached
        // only when the view exists.
        if (back != null) back.setOnClickListener(new ToolbarClickListener(this, 8));

        // 点击事件
        singleCard.setOnClickListener(new ToolbarClickListener(this, 0));
        carouselCard.setOnClickListener(new ToolbarClickListener(this, 1));
        videoCard.setOnClickListener(new ToolbarClickListener(this, 2));
        picturesCard.setOnClickListener(new ToolbarClickListener(this, 3));

        historyGridView = rootView.findViewById(R.id.gv_history);
        noDataText = rootView.findViewById(R.id.tv_no_data);

        // 初始化HistoryImageAdapter
        HistoryImageAdapter adapter = new HistoryImageAdapter();
        // The adapter starts with an empty list before it is attached to the grid; onResume later
        // swaps in the loaded records.
        adapter.context = getContext();
        adapter.images = new ArrayList<>();
        historyAdapter = adapter;
        historyGridView.setAdapter(adapter);
        // 设置HistoryImageAdapter点击监听
        historyGridView.setOnItemClickListener(new AdapterItemClickListener(this, 2));

        // 初始化低功耗蓝牙
        bleTab = rootView.findViewById(R.id.rl_ble_tab);
        bleConnectButton = rootView.findViewById(R.id.tv_ble_connect);
        bleStatusText = rootView.findViewById(R.id.tv_ble_status);
        bleNameText = rootView.findViewById(R.id.tv_ble_name);
        bleStatusIcon = rootView.findViewById(R.id.iv_ble_status);

        bleConnectButton.setOnClickListener(new ToolbarClickListener(this, 6));
        bleTab.setOnClickListener(new ToolbarClickListener(this, 7));

        // 初始化主线程的Handler
        new Handler(Looper.getMainLooper());
        // 创建固定大小的线程池
        executorService = Executors.newFixedThreadPool(3);

        // 检查是否为游客
        boolean isGuest = ((SharedPreferences) SessionHelper.getInstance(requireContext()).target)
                .getBoolean("is_guest", false);
        // is_guest defaults to false, so a missing session value counts as a signed-in user.
        // Guests get no collect tab, a different tab background, and a hidden history grid with
        // the no-history text when the adapter has no items. Signed-in users start on the collect
        // tab through switchTab(false).
        if (isGuest) {
            collectTab.setVisibility(View.GONE);
            tabLayout.setBackgroundResource(R.mipmap.icon_home_tab3);
            // 更新 ListView 可见性
            if (historyAdapter != null && historyAdapter.getCount() == 0) {
                historyGridView.setVisibility(View.GONE);
                noDataText.setText(getString(R.string.common_no_history_record));
            }
        } else {
            switchTab(false);
        }

        historyTab.setOnClickListener(new ToolbarClickListener(this, 4));
        collectTab.setOnClickListener(new ToolbarClickListener(this, 5));

        // 判断是否显示操作说明弹窗
        boolean isOperating = MMKVUtils.getBoolean("keyIsOperating", false);
        androidx.recyclerview.widget.AppHelpers.logFlag("是否需要显示操作说明弹窗: ", isOperating);
        // The help popup is shown on every initViews while keyIsOperating is false, which is also
        // its default, and it cannot be dismissed by tapping outside it.
        if (!isOperating) {
            ImageTransferFunctionPopup imageTransferFunctionPopup = new ImageTransferFunctionPopup(requireContext());
            imageTransferFunctionPopup.setOnActionListener(new ImageTransferPopupListener());
            new XPopup.Builder(requireContext())
                    .dismissOnTouchOutside(false)
                    .asCustom(imageTransferFunctionPopup)
                    .show();
        }
    }

    @Override
    public final void loadInitialData() {
        // Any exception in this block, such as malformed JSON in deviceSelectData or a null device
        // type, goes to the catch below and also skips the collect list request.
        try {
            // 从MMKV获取设备选择数据
            String deviceSelectDataString = MMKVUtils.getString("deviceSelectData", "");

            // 检查数据是否存在
            if (!TextUtils.isEmpty(deviceSelectDataString)) {
                // 将字符串转换回 DeviceItem 对象
                Gson gson = new Gson();
                // Gson throws on malformed JSON and returns null for the JSON literal null, so the
                // null check below is still needed.
                DeviceItem deviceItem = gson.fromJson(deviceSelectDataString, DeviceItem.class);

                if (deviceItem != null) {
                    // 使用deviceItem的数据
                    KLog.a("读取到的设备数据，设备类型：" + deviceItem.getDeviceType());
                    // Only the exact string BT selects Bluetooth mode and stores keyDeviceType 1;
                    // any other type is treated as WiFi and stores 2.
                    if (deviceItem.getDeviceType().equals("BT")) {
                        KLog.a("设备类型为BT");
                        deviceMode = 0;
                        picturesText.setText(getString(R.string.home_string_27));
                        videoCard.setBackgroundResource(R.mipmap.icon_video_gif_bg);
                        picturesCard.setBackgroundResource(R.mipmap.icon_danmu_bg);
                        picturesCard.setBackgroundResource(R.mipmap.icon_danmu_bg);
                        picturesIcon.setImageResource(R.mipmap.icon_danmu);
                        picturesPlusIcon.setImageResource(R.drawable.frame2);
                        // 设置keyDeviceType为1,蓝牙连接
                        MMKVUtils.putInt(1, "keyDeviceType");
                    } else {
                        KLog.a("设备类型为WIFI");
                        deviceMode = 1;
                        // onResume hides the Bluetooth bar for any keyDeviceType other than 1, so
                        // this value hides it.
                        MMKVUtils.putInt(2, "keyDeviceType");
                        picturesIcon.setImageResource(R.mipmap.icon_pic);
                        picturesPlusIcon.setImageResource(R.mipmap.icon_btn_pic);
                        picturesCard.setBackgroundResource(R.mipmap.icon_pic_bg);
                        picturesCard.setVisibility(View.VISIBLE);
                        videoCard.setBackgroundResource(R.mipmap.icon_video_gif_bg);

                        picturesText.setText(getString(R.string.home_string_20));
                    }
                }
            }


            // 检查是否为游客
            boolean isGuest = ((SharedPreferences) SessionHelper.getInstance(requireContext()).target)
                    .getBoolean("is_guest", false);
            // Only signed-in users ask for the collect list; guests never reach the network call.
            if (!isGuest) {
                String accessToken = MMKVUtils.getString("httpToken", "");
                // The token itself is masked; the log only shows whether one exists.
                KLog.a("获取到的token：" + (TextUtils.isEmpty(accessToken) ? "" : "***"));

                // Asks for the first page of the collect list, 10 items per page. The result is
                // handled by CollectListCallback2.
                NetworkManager.getInstance()
                        .getCollectList(
                                accessToken,
                                1,
                                10
                        ).enqueue(new CollectListCallback2(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error goes to ErrorLogger with a prefix, and the fragment keeps whatever view
            // state was set before the failure.
            ErrorLogger.logError(e, new StringBuilder("初始化数据时发生异常: "));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 设备类型是BT 显示蓝牙连接
        if (MMKVUtils.getInt("keyDeviceType", 1) == 1) {
            bleTab.setVisibility(View.VISIBLE);
            String name = MMKVUtils.getString("keySelectDeviceName", "");
            bleNameText.setText(name);
            refreshBluetoothState();
            // The bar is refreshed now, and a follow-up action is scheduled for 2000 ms later.
            postDelayed(new DelayedActionRunnable(this, 0), 2000);
        } else {
            bleTab.setVisibility(View.GONE);
        }

        String userId = MMKVUtils.getString("keyUserId", "");
        KLog.a("当前登录用户 ID: " + userId);

        // With a user id, only that user's records are loaded; without one, every stored record is
        // loaded. Both lists are sorted newest updateTime first.
        List<HistoryImageLitepal> imagePaths;
        // 判断是否登录
        if (!userId.isEmpty()) {
            // 通过用户 ID 从数据库中获取历史记录
            imagePaths = LitePal.where("userId = ?", userId).order("updateTime desc").find(HistoryImageLitepal.class);
        } else {
            // 通过历史记录更新时间排序 倒序
            imagePaths = LitePal.order("updateTime desc").find(HistoryImageLitepal.class);
        }

        KLog.a("查询本地历史记录结果：" + imagePaths);
        KLog.a("查询本地历史记录结果是为空：" + imagePaths.isEmpty());

        // 重新加载历史记录数据
        if (!imagePaths.isEmpty()) {
            // 过滤无效的历史记录 删除
            List<HistoryImageLitepal> validImages = new ArrayList<>();
            // A record is kept if at least one of its paths exists. With paths [a, b] and only b
            // on disk, it is kept; a record whose path list is empty or whose files are all
            // missing is deleted.
            for (HistoryImageLitepal imageEntry : imagePaths) {
                // 获取 imagePaths 字段并转换为 List
                List<String> paths = GsonSingleton.fromJsonList(imageEntry.getImagePaths());

                boolean isValid = false;
                // 检查每个路径是否存在
                for (String path : paths) {
                    File file = new File(path);
                    if (file.exists()) {
                        isValid = true;
                    } else {
                        KLog.e("图片文件不存在，路径：" + path);
                    }
                }

                if (isValid) {
                    validImages.add(imageEntry);
                } else {
                    KLog.a("删除无效历史记录，ID：" + imageEntry.getUserId());
                    // delete() removes the row from the LitePal database, so a record found
                    // invalid does not come back on the next resume.
                    imageEntry.delete();
                }
            }

            if (!validImages.isEmpty()) {
                // 更新列表UI以显示有效的图片
                KLog.a("历史记录大小：" + validImages.size());
                HistoryImageAdapter adapter = historyAdapter;
                KLog.a("传入数据大小：" + validImages.size());
                // The adapter takes the filtered list itself in place of any list from an earlier
                // resume, and notifyDataSetChanged redraws the grid.
                adapter.images = validImages;
                KLog.a("最终数据大小：" + adapter.images.size());
                adapter.notifyDataSetChanged();

                // 检查是否为游客
                boolean isGuest = ((SharedPreferences) SessionHelper.getInstance(requireContext()).target)
                        .getBoolean("is_guest", false);
                // Visibility is forced only for guests; for signed-in users the grid keeps
                // whatever switchTab last set.
                if (isGuest) {
                    historyGridView.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                }
            } else {
                // 如果没有有效的图片记录，处理 UI 以显示相应的消息
                historyAdapter.images = new ArrayList<>();
                historyAdapter.notifyDataSetChanged();
                historyGridView.setVisibility(View.GONE);
            }
        } else {
            // 处理没有历史记录的情况
            historyAdapter.images = new ArrayList<>();
            historyAdapter.notifyDataSetChanged();
            historyGridView.setVisibility(View.GONE);
        }
    }

    // 根据蓝牙连接状态
    public final void refreshBluetoothState() {
        // 判断当前是否连接上蓝牙
        BleManager manager = bluetoothManager;
        // A missing manager counts as disconnected. Text and icons change only in Bluetooth mode
        // (deviceMode 0); in WiFi mode only the flag is updated.
        bluetoothConnected = (manager != null && manager.servicesReady);
        KLog.a("蓝牙连接状态：" + bluetoothConnected);
        if (bluetoothConnected) {
            if (deviceMode == 0) {
                bleStatusText.setText(getString(R.string.screen_string_2));
                bleStatusText.setTextColor(getResources().getColor(R.color.color_78EB7B));
                bleConnectButton.setText(getString(R.string.common_disconnect));
                bleConnectButton.setBackgroundResource(R.drawable.bg_black_10);
                bleStatusIcon.setImageResource(R.drawable.bg_ble_round2);
            }
        } else {
            if (deviceMode == 0) {
                bleConnectButton.setText(getString(R.string.common_connect));
                bleConnectButton.setBackgroundResource(R.drawable.bg_5e59f7_10);
                bleStatusText.setTextColor(getResources().getColor(R.color.color_939393));
                bleStatusText.setText(getString(R.string.screen_string_1));
                bleStatusIcon.setImageResource(R.drawable.bg_ble_round);
            }
        }
    }

    /**
     * Gives the chosen tab a 24 dp icon and a 14 sp black title, and the other tab a 13 dp icon
     * and a 12 sp grey title, then shows the matching list. Sizes are dp times screen density, so
     * at density 2.0 they are 48 px and 26 px. The history tab is shifted by -20 px when selected
     * and by a plain 5 px otherwise. An empty chosen list is hidden and noDataText is shown in its
     * place.
     */
    public final void switchTab(boolean isHistory) {
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        int smallIconSize = (int) (13 * getResources().getDisplayMetrics().density);
        int textColorSelected = getResources().getColor(R.color.black);
        int textColorUnselected = getResources().getColor(R.color.color_939393);
        int marginEnd = (int) (10 * getResources().getDisplayMetrics().density);

        if (isHistory) {
            tabLayout.setBackgroundResource(R.mipmap.icon_home_tab2);
            historyIcon.setImageResource(R.drawable.group1029);
            collectIcon.setImageResource(R.mipmap.icon_collect2);

            LinearLayout.LayoutParams iconParamsUnselected = new LinearLayout.LayoutParams(iconSize, iconSize);
            historyIcon.setLayoutParams(iconParamsUnselected);
            historyTitle.setTextSize(14);
            historyTitle.setTextColor(textColorSelected);
            historyTab.setTranslationX(-marginEnd);
            LinearLayout.LayoutParams iconParamsSelected = new LinearLayout.LayoutParams(smallIconSize, smallIconSize);
            collectIcon.setLayoutParams(iconParamsSelected);
            collectTitle.setTextSize(12);
            collectTitle.setTextColor(textColorUnselected);

            collectRecyclerView.setVisibility(View.GONE);
            historyGridView.setVisibility(View.VISIBLE);
            KLog.d(2, "historyAdapter列表对象：", historyAdapter);
            // noDataText is hidden first and shown again only if the adapter reports zero items,
            // so a filled history never shows the empty message.
            noDataText.setVisibility(View.GONE);
            if (historyAdapter != null) {
                KLog.a("历史记录大小：" + historyAdapter.getCount());
                if (historyAdapter.getCount() == 0) {
                    historyGridView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            // The history message is set after the visibility checks, so it is in place whether or
            // not the text ends up shown.
            noDataText.setText(getString(R.string.common_no_history_record));
        } else {
            // The collect empty message is set up front; the count check below decides whether it
            // is visible.
            noDataText.setText(getString(R.string.main_string_6));
            tabLayout.setBackgroundResource(R.mipmap.icon_home_tab);
            collectIcon.setImageResource(R.mipmap.icon_collect);
            historyIcon.setImageResource(R.mipmap.icon_history2);

            historyTab.setTranslationX(5);
            LinearLayout.LayoutParams iconParamsSelected = new LinearLayout.LayoutParams(smallIconSize, smallIconSize);
            historyIcon.setLayoutParams(iconParamsSelected);
            historyTitle.setTextSize(12);
            historyTitle.setTextColor(textColorUnselected);
            LinearLayout.LayoutParams iconParamsUnselected = new LinearLayout.LayoutParams(iconSize, iconSize);
            collectIcon.setLayoutParams(iconParamsUnselected);
            collectTitle.setTextSize(14);
            collectTitle.setTextColor(textColorSelected);

            collectRecyclerView.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.GONE);
            // As on the history side, an empty collect adapter swaps the list for noDataText.
            noDataText.setVisibility(View.GONE);
            KLog.d(2, "collectListAdapter列表对象：", collectListAdapter);
            if (collectListAdapter != null) {
                KLog.d(2, "collectListAdapter列表对象,收藏列表大小：", collectListAdapter.getDataCount());
                if (collectListAdapter.getDataCount() == 0) {
                    collectRecyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onConnected() {
        // A successful WiFi connection is only logged; no view changes here.
        KLog.a("吧唧WiFi连接成功");
    }

    @Override
    public final void onError(String errorMessage) {
        KLog.a("吧唧WiFi连接失败或者断开连接");
        // On a WiFi error or disconnect, a DelayedActionRunnable is handed to postDelayed with a
        // delay of 0.
        postDelayed(new DelayedActionRunnable(this, 1), 0);
    }

    @Override
    public final void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        // The checks skip a pool that was never created or is already shut down; shutdown lets
        // submitted tasks finish but accepts no new ones.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        super.onDestroy();
    }
}
