/*
 * Shows the current user's saved history items as a date-grouped grid with tabs that filter by
 * media type. initView wires the views and listeners, then initData calls loadHistory, which reads
 * records from LitePal newest first, deletes any record none of whose stored files still exist,
 * and fills allRecords. rebuildDisplayList then filters allRecords by filterType and flattens them
 * into displayItems, with a StringHolder date header before each day's records. Tab clicks go
 * through selectFilter, which sets filterType before reloading. That order matters, because
 * rebuildDisplayList reads filterType.
 */
package com.example.nn20.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import app.tasks.ConfigCheckTask;

import app.callback2.DynamicSpanSizeLookup;
import app.callback2.HistoryAdapter;
import app.callback2.HistoryClickListener;
import app.callback2.StringHolder;

/**
 * 历史记录界面
 * 显示历史图像记录，支持按类型筛选和批量删除
 */
public class HistoryActivity extends BaseActivity {
    public static final int B = 0;
    // 当前筛选类型
    public static final int FILTER_TYPE_ALL = 0;

    // 顶部导航
    public ImageView backButton;
    public TextView manageButton;

    // Tab分类
    public TextView tabAll;
    public TextView tabImage;
    public TextView tabGif;
    public TextView tabVideo;

    // 列表
    public RecyclerView historyList;
    public CardView contentCard;
    public View emptyLayout;

    // 底部操作栏
    public View bottomLayout;
    public LinearLayout deleteLayout;

    public HistoryAdapter adapter;
    /**
     * Records whose files survived the existence check in loadHistory; rebuildDisplayList reads
     * only this list, never the database.
     */
    public ArrayList<HistoryImageLitepal> allRecords = new ArrayList<>();  // 所有记录

    // 显示列表（日期标题 + 记录）
    public ArrayList<Object> displayItems = new ArrayList<>();

    // 管理模式标志
    public boolean manageMode = false;

    /**
     * Empty means the All tab; "jpg" selects types 1 and 2, "gif" selects type 4 and "mp4" selects
     * type 3. Any other string matches no record.
     */
    public String filterType = "";

    /**
     * 检查文件是否仍被历史记录引用
     * 查询出错时按已引用处理
     */
    public static boolean isFileReferenced(String path) {
        try {
            // imagePaths holds a JSON list, so LIKE with % on both sides is a substring match: a
            // stored path that merely contains the given path also counts, and % or _ inside the
            // path act as SQL wildcards.
            List<HistoryImageLitepal> records = LitePal.where("imagePaths LIKE ?", "%" + path + "%").find(HistoryImageLitepal.class);
            if (records != null && !records.isEmpty()) {
                KLog.info("文件被 " + records.size() + " 条记录引用");
                return true;
            }
            return false;
        } catch (Exception e) {
            KLog.log(5, "检查文件引用关系异常：" + e.getMessage(), e);
            return true;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public final void initView() {
        // 处理状态栏适配和安全区域
        View rlTopBar = findViewById(R.id.rl_top_bar);
        // 适配 Android 11 及以上的安全区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+ the top bar's spacing comes from window insets through InsetListener;
            // older versions get a fixed bottom padding equal to the navigation bar height.
            ViewCompat.setOnApplyWindowInsetsListener(rlTopBar, new InsetListener(27));
        } else {
            // 以前的版本使用原来的方法
            int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
            rlTopBar.setPadding(0, 0, 0, navigationBarHeight);
        }

        // 初始化顶部导航
        backButton = (ImageView) findViewById(R.id.btnBack);
        manageButton = (TextView) findViewById(R.id.btnManage);

        // 初始化Tab
        tabAll = (TextView) findViewById(R.id.tabAll);
        tabImage = (TextView) findViewById(R.id.tabImage);
        tabGif = (TextView) findViewById(R.id.tabGif);
        tabVideo = (TextView) findViewById(R.id.tabVideo);

        // 初始化列表
        historyList = (RecyclerView) findViewById(R.id.rvHistory);
        emptyLayout = findViewById(R.id.layout_empty);

        // 初始化底部操作栏
        bottomLayout = findViewById(R.id.ll_bottom);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);

        // 初始化主内容卡片
        contentCard = (CardView) findViewById(R.id.contentCard);

        // 默认非管理模式
        updateContentMargin(false);

        // 配置列表
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // 设置跨度查找器
        layoutManager.setSpanSizeLookup(new DynamicSpanSizeLookup(this, 0));
        // A three-column grid; DynamicSpanSizeLookup decides how many of those columns each item
        // occupies.
        historyList.setLayoutManager(layoutManager);

        adapter = new HistoryAdapter(this);
        historyList.setAdapter(adapter);

        // 注册监听器
        backButton.setOnClickListener(new HistoryClickListener(this, 0));
        // Indices 0 to 6 tell the shared HistoryClickListener class which control was clicked:
        // back, manage, the four tabs, then delete.
        manageButton.setOnClickListener(new HistoryClickListener(this, 1));

        tabAll.setOnClickListener(new HistoryClickListener(this, 2));
        tabImage.setOnClickListener(new HistoryClickListener(this, 3));
        tabGif.setOnClickListener(new HistoryClickListener(this, 4));
        tabVideo.setOnClickListener(new HistoryClickListener(this, 5));

        deleteLayout.setOnClickListener(new HistoryClickListener(this, 6));
        // 初始化显示
        rebuildDisplayList();
    }

    @Override
    public final void initData() {
        // filterType is still "" at this point, so the first display matches the All tab.
        loadHistory(FILTER_TYPE_ALL);  // 全部类型
    }

    /**
     * 加载历史记录
     * <p>
     * 1. 查询数据库获取当前用户的历史记录
     * 2. 验证图片文件是否存在，删除无效记录
     * 3. 按日期分组并显示在列表中
     * 4. 处理空记录情况
     * <p>
     * 注意：图片路径以JSON形式存储在数据库中，读取时用Gson解析
     * 按更新时间降序排列，最近的记录在前面
     *
     * @param loadType 加载类型
     */
    public final void loadHistory(int loadType) {
        // With no stored user id, the else branch loads records of every user.
        String userId = MMKVUtils.getString("keyUserId", "");
        List<HistoryImageLitepal> allRecordsTemp;
        if (!userId.isEmpty()) {
            allRecordsTemp = LitePal.where("userId = ?", userId).order("updateTime desc").find(HistoryImageLitepal.class);
        } else {
            allRecordsTemp = LitePal.order("updateTime desc").find(HistoryImageLitepal.class);
        }
        KLog.info("查询本地历史记录结果：" + allRecordsTemp);
        KLog.info("查询本地历史记录结果是为空：" + allRecordsTemp.isEmpty());
        // Returns before allRecords is cleared or the list is rebuilt, so only visibility changes.
        if (allRecordsTemp.isEmpty()) {
            // 无记录时显示空布局
            historyList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        allRecords.clear();

        ArrayList<HistoryImageLitepal> allHistoryList = new ArrayList<>();
        // 遍历所有记录
        for (HistoryImageLitepal historyImageLitepal : allRecordsTemp) {
            // 检查本地图片文件是否存在
            boolean localFileExists = false;
            // A record is kept if at least one of its paths exists. For example, paths [a, b] with
            // only b on disk keeps the record and logs a as missing.
            List<String> imagePaths = GsonSingleton.fromJsonList(historyImageLitepal.getImagePaths());
            // 遍历加载本地图片验证是否存在
            for (String path : imagePaths) {
                File file = new File(path);
                if (file.exists()) {
                    localFileExists = true;
                } else {
                    KLog.e("图片文件不存在，路径：" + path);
                }
            }
            if (!localFileExists) {
                // 本地文件不存在，删除数据库记录
                KLog.info("删除无效历史记录，ID：" + historyImageLitepal.getUserId());
                // Removes the row from the database for good, so the record is also gone from
                // later queries and from isFileReferenced.
                historyImageLitepal.delete();
                continue;
            }

            // Records that fall through to the final else are added as well, so allRecords ends up
            // holding every record with a surviving file; the per-tab narrowing happens in
            // rebuildDisplayList through filterType.
            if (loadType == 1 && (historyImageLitepal.getType() == 1 || historyImageLitepal.getType() == 2)) {
                // 查询图片
                allHistoryList.add(historyImageLitepal);
            } else if (loadType == 3 && historyImageLitepal.getType() == 3) {
                // 查询视频
                allHistoryList.add(historyImageLitepal);
            } else if (loadType == 4 && historyImageLitepal.getType() == 4) {
                // 查询gif
                allHistoryList.add(historyImageLitepal);
            } else {
                allHistoryList.add(historyImageLitepal);
            }
        }
        // Only this branch calls rebuildDisplayList; the empty branch leaves displayItems as it
        // was and just hides the list.
        if (!allHistoryList.isEmpty()) {
            KLog.info("历史记录大小：" + allHistoryList.size());
            allRecords.addAll(allHistoryList);  // 保存所有记录
            emptyLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            // 构建显示列表（section + images）
            rebuildDisplayList();
        } else {
            // 无有效记录时显示空布局
            historyList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换筛选类型
     * 更新Tab颜色并重新加载数据
     */
    public final void selectFilter(int loadType, String type) {
        // Set before loadHistory runs, because loadHistory ends in rebuildDisplayList, which
        // filters by this value.
        filterType = type;

        // Tab highlight depends only on the type string, so an unrecognised string leaves all four
        // tabs grey.
        tabAll.setTextColor(getResources().getColor(type.equals("") ? R.color.color_5E59F7 : R.color.color_7D7D7D));
        tabImage.setTextColor(getResources().getColor(type.equals("jpg") ? R.color.color_5E59F7 : R.color.color_7D7D7D));
        tabGif.setTextColor(getResources().getColor(type.equals("gif") ? R.color.color_5E59F7 : R.color.color_7D7D7D));
        tabVideo.setTextColor(getResources().getColor(type.equals("mp4") ? R.color.color_5E59F7 : R.color.color_7D7D7D));
        // 重新加载数据
        loadHistory(loadType);
    }

    /**
     * 动态调整ContentCard的底部margin
     */
    public final void updateContentMargin(boolean isManageMode) {
        // The cast requires the card's parent to supply MarginLayoutParams; otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) contentCard.getLayoutParams();

        // 管理模式下底部留出空间给bottomLayout
        int bottomMargin = isManageMode ?
                AppBaseUtils.dpToPx(this, 58) : AppBaseUtils.dpToPx(this, 10);

        params.setMargins(params.leftMargin, params.topMargin,
                params.rightMargin, bottomMargin);
        // Reassigning the params is what triggers a new layout pass with the new margin.
        contentCard.setLayoutParams(params);
    }

    /**
     * 构建显示列表（section + images）
     * 按当前Tab筛选后按日期分组，日期按降序排列
     */
    public final void rebuildDisplayList() {
        // Cleared first so repeated calls never duplicate headers or records.
        displayItems.clear();

        // 按当前Tab筛选记录
        ArrayList<HistoryImageLitepal> sortedRecords = new ArrayList<>();
        for (HistoryImageLitepal item : allRecords) {
            boolean isAllTab = filterType.isEmpty(); // 判断当前选中Tab是否为"全部"
            if (isAllTab) {
                sortedRecords.add(item);
            } else {
                if (filterType.equals("jpg")) {
                    if (item.getType() == 1 || item.getType() == 2) {
                        sortedRecords.add(item);
                    }
                } else if (filterType.equals("gif")) {
                    if (item.getType() == 4) {
                        sortedRecords.add(item);
                    }
                } else if (filterType.equals("mp4")) {
                    if (item.getType() == 3) {
                        sortedRecords.add(item);
                    }
                }
            }
        }
        KLog.info("最后数据大小：" + sortedRecords.size());

        // 已经是降序排列，直接按日期分组
        Map<String, List<HistoryImageLitepal>> sectionMap = new HashMap<>();

        for (HistoryImageLitepal item : sortedRecords) {
            // 提取日期（精确到天）
            String date = item.getUpdateTime().substring(0, 10);

            if (!sectionMap.containsKey(date)) {
                sectionMap.put(date, new ArrayList<>());
            }
            sectionMap.get(date).add(item);
        }

        // 获取所有日期并按时间降序排列
        ArrayList<String> dates = new ArrayList<>(sectionMap.keySet());
        // Reverse string order equals newest-day-first only while the key is year-first and
        // zero-padded.
        dates.sort(Comparator.reverseOrder());  // 降序排列

        // 按日期添加到显示列表
        for (String date : dates) {
            // 添加section标题
            StringHolder sectionTitle = new StringHolder();
            sectionTitle.value = date;
            // displayItems mixes StringHolder headers and HistoryImageLitepal records, so
            // consumers must check each element's type.
            displayItems.add(sectionTitle);

            // 添加该日期的图片
            List<HistoryImageLitepal> imagesForDate = sectionMap.get(date);
            displayItems.addAll(imagesForDate);
        }
        // run on ui
        runOnUiThread(new ConfigCheckTask(this, 20));
    }

    @Override
    public final void onDestroy() {
        // After this, allRecords and displayItems are null, so any later call to loadHistory or
        // rebuildDisplayList would throw NullPointerException.
        adapter = null;
        allRecords.clear();
        allRecords = null;
        displayItems.clear();
        displayItems = null;
        super.onDestroy();
    }

    /**
     * Clicks in this screen are handled by the HistoryClickListener instances set in initView, so
     * this and the two overrides below do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }
}
