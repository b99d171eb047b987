/*
 * Builds the discover screen: a tag strip above a paged list of posts, with a search box, a
 * hot/latest tab pair and an add button. loadTagList seeds a fixed local tag set through setTags,
 * then asks the server for tags through TagCallback. setTags filters the tags, rebuilds the strip
 * with refreshDisplayedTags and restarts paging with resetAndLoad, which calls loadPosts for page
 * 1. Pull-to-refresh and load-more post a FollowRefreshRunnable after one second, and
 * PostingsCallback receives each page. Listeners and callbacks share state through public fields
 * such as tabIndex, keyword, pageIndex and limitReached, and initViews creates the adapters and
 * launchers these paths use.
 */
package app.collect;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DiscoverAdapter;
import app.adapter.ItemConfig;
import app.adapter.TagAdapter;
import app.callback2.CheckedChangeListener;
import app.callback2.ErrorLogger;
import app.callback2.SearchEditorActionListener;
import auth.AccountManager;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.common.ApiCallback;
import base.BaseActivity;
import app.base.BaseListFragment;
import support.TagCallback;
import compat.DrawableUtils;
import app.model.TagData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 发现页
 */
public final class DiscoverFragment extends BaseListFragment<BaseActivity> implements
        OnRefreshLoadMoreListener {

    public EditText searchInput;
    public RelativeLayout dataLayout;
    // 标签
    public View latestTabLayout;
    public TextView latestTabText;

    public View hotIndicator;
    public View latestIndicator;
    public AccountManager presenter;
    public RecyclerView tagList;
    public RecyclerView postingsList;
    public DiscoverAdapter postingAdapter;
    public TagAdapter tagAdapter;
    public ArrayList<TagData> postings;
    /**
     * Tags currently shown in the tag strip, at most 30 of allTags. It is replaced with an empty
     * list in onDestroyView, so it is never null.
     */
    public ArrayList<TagData> displayedTags = new ArrayList<>();
    /**
     * Holds every tag passed to setTags whose id is non-blank; it is final, so it is cleared and
     * refilled in place rather than replaced.
     */
    public final ArrayList<TagData> allTags = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    /**
     * Overwritten with the tagName argument of each loadPosts call.
     */
    public String selectedTag = "全部";
    public String lastQuery = "";
    /**
     * When true and the adapter holds 2000 or more items, loadPosts empties the adapter before
     * requesting; resetAndLoad sets it back to false.
     */
    public boolean limitReached = false;
    /**
     * Search term that resetAndLoad sends with each post request; initViews and onDestroyView
     * reset it to empty.
     */
    public String keyword = "";
    /**
     * Both launchers are registered in initViews with CropResultCallback, told apart by mode 0 and
     * 1.
     */
    public ActivityResultLauncher firstResultLauncher;
    public ActivityResultLauncher secondResultLauncher;
    public View hotTabLayout;
    public TextView hotTabText;
    public static final int DEFAULT_TAB = 0; // 0 热门  1 最新
    /**
     * DEFAULT_TAB (0) is the hot tab, which shows shuffled tags plus a change-batch item; 1 is the
     * latest tab, which shows the first 30 tags in order.
     */
    public int tabIndex = DEFAULT_TAB;
    // 没有数据布局
    public RelativeLayout noDataLayout;
    // 标签选项
    public ArrayList<TagData> tagOptions = new ArrayList<>();
    /**
     * One Random instance reused by getHotTags for every shuffle.
     */
    public final Random random = new Random();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_discover_new;
    }

    @Override
    public final void onDestroyView() {
        // Each adapter is emptied and set to null; refreshDisplayedTags and loadPosts check for
        // null before using them, and initViews creates new ones.
        if (postingAdapter != null) {
            postingAdapter.clearData();
            postingAdapter = null;
        }
        if (tagAdapter != null) {
            tagAdapter.clearData();
            tagAdapter = null;
        }
        // lastQuery becomes null here, not empty, and displayedTags becomes a new empty list.
        // keyword goes back to "" so the next initViews begins with no search term.
        lastQuery = null;
        displayedTags.clear();
        allTags.clear();
        tagOptions.clear();
        displayedTags = new ArrayList<>();
        keyword = "";
        super.onDestroyView();
    }

    @Override
    public final void initViews() {
        // Cleared here so a recreated view starts with no search term.
        keyword = "";
        searchInput = rootView.findViewById(R.id.et_search);
        ImageView ai_create = rootView.findViewById(R.id.btn_ai_create);
        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        postingsList = rootView.findViewById(R.id.rv_postings);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // This fragment handles both refresh and load-more events.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        dataLayout = rootView.findViewById(R.id.rl_data);
        tagList = rootView.findViewById(R.id.rv_tag);
        hotTabLayout = rootView.findViewById(R.id.layout_hot_tab);
        latestTabLayout = rootView.findViewById(R.id.layout_latest_tab);
        hotTabText = rootView.findViewById(R.id.tv_hot_tab);
        latestTabText = rootView.findViewById(R.id.tv_latest_tab);
        hotIndicator = rootView.findViewById(R.id.view_hot_indicator);
        latestIndicator = rootView.findViewById(R.id.view_latest_indicator);

        // 初始化标签UI
        updateTabs();
        // Created after updateTabs, which only needs the tab views found above; updateTabs does
        // nothing if any text or indicator view is missing.
        tagAdapter = new TagAdapter(requireContext());
        // Position 0 starts selected, and refreshDisplayedTags selects 0 again after each rebuild.
        tagAdapter.selectedPosition = 0;
        // The adapter acts as its own click listener and reaches back to this fragment through its
        // fragment field.
        tagAdapter.setOnItemClickListener(tagAdapter);
        tagAdapter.fragment = this;
        tagList.setAdapter(tagAdapter);

        // On API 30 and later, an insets listener applies the bottom inset; earlier versions pad
        // the data layout once by the navigation bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(dataLayout, new CheckedChangeListener(7));
        } else {
            dataLayout.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
        }
        postings = new ArrayList<>();
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postings.add(null);
        postingAdapter = new DiscoverAdapter(getContext());
        postingAdapter.setOnItemClickListener(new ArtworkClickListener(this));
        postingsList.setAdapter(postingAdapter);
        presenter = AccountManager.getInstance(getContext());
        firstResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CropResultCallback(this, 0));
        secondResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CropResultCallback(this, 1));

        // 监听搜索框输入完成事件
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this, 2));

        // 监听加号按钮点击事件
        FloatingActionButton fab_add = rootView.findViewById(R.id.fab_add);
        // PickImageClickListener picks its action by mode: 0 for the add button, 1 for the hot tab
        // and 2 for the latest tab.
        fab_add.setOnClickListener(new PickImageClickListener(this, 0));

        hotTabLayout.setOnClickListener(new PickImageClickListener(this, 1));
        latestTabLayout.setOnClickListener(new PickImageClickListener(this, 2));
    }

    @Override
    public final void loadTagList() {
        // 构造标签数据
        ArrayList<TagData> tagData = new ArrayList<>();

        // The "all" entry has an empty id, so setTags drops it; the other ten carry ids 1 to 10,
        // with id 5 placed last.
        tagData.add(new TagData(getString(R.string.common_all), ""));
        tagData.add(new TagData(getString(R.string.find_string_tag_2), "1"));
        tagData.add(new TagData(getString(R.string.find_string_tag_3), "2"));
        tagData.add(new TagData(getString(R.string.find_string_tag_4), "3"));
        tagData.add(new TagData(getString(R.string.find_string_tag_5), "4"));
        tagData.add(new TagData(getString(R.string.find_string_tag_7), "6"));
        tagData.add(new TagData(getString(R.string.find_string_tag_8), "7"));
        tagData.add(new TagData(getString(R.string.find_string_tag_9), "8"));
        tagData.add(new TagData(getString(R.string.find_string_tag_10), "9"));
        tagData.add(new TagData(getString(R.string.find_string_tag_11), "10"));
        tagData.add(new TagData(getString(R.string.find_string_tag_6), "5"));
        tagOptions = tagData;
        // setTags already starts a full reload with these local tags before the server reply
        // arrives.
        setTags(tagOptions);

        // 从服务器获取标签数据
        String token = MMKVUtils.getString("httpToken", "");
        // TagCallback receives the server's tag list, wrapped in ApiCallback together with
        // presenter.
        NetworkManager.getInstance().getTagList(token)
                .enqueue(new ApiCallback(25, presenter, new TagCallback(this), false));
    }

    /**
     * 获取帖子列表
     */
    public void loadPosts(int pageNum, String keyword, String tagName) {
        selectedTag = tagName;
        int requestPage;
        // 列表数据已达到上限时，清空列表后从当前页继续加载
        if (limitReached && postingAdapter != null && postingAdapter.getDataSize() >= 2000) {
            ErrorLogger.appendAndLog(new StringBuilder("列表数据已达到上限(2000)，清空后继续从第 "), pageIndex, " 页加载");
            postingAdapter.clearData();
            requestPage = pageIndex;
        } else {
            requestPage = pageNum;
        }
        KLog.debug("发送标签: " + tagName);
        String token = MMKVUtils.getString("httpToken", "");
        // Only whether a token exists is logged, never its value.
        KLog.debug("获取到的token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        // Requests 100 posts per page sorted by time; PostingsCallback gets the caller's pageNum
        // even when requestPage differs.
        NetworkManager.getInstance().getPostList(token, keyword, tagName, "time", requestPage, 100)
                .enqueue(new ApiCallback(21, presenter, new PostingsCallback(this, pageNum), false));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Mode 0 refreshes and mode 1 loads more, each after a one-second delay.
        postDelayed(new FollowRefreshRunnable(this, 0), 1000L);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        postDelayed(new FollowRefreshRunnable(this, 1), 1000L);
    }

    /**
     * Current page: resetAndLoad sets it to 1, and loadPosts requests it in place of pageNum when
     * it clears a full list.
     */
    public int pageIndex = 1;

    public void resetAndLoad() {
        String currentTagName = "";
        // The first displayed tag's id is the filter, and it stays empty when no tags are shown;
        // in the hot tab the strip is shuffled, so this tag can change between calls.
        if (!displayedTags.isEmpty()) currentTagName = displayedTags.get(0).id;
        limitReached = false;
        pageIndex = 1;
        loadPosts(pageIndex, keyword, currentTagName);
    }

    public void refreshDisplayedTags() {
        // Cleared in place, then refilled from the source for the current tab.
        displayedTags.clear();
        if (tabIndex == 1) {
            displayedTags.addAll(getLatestTags());
        } else {
            KLog.debug("需要随机获取分类标签");
            // 热门：随机标签（每次随机排序前N个）
            displayedTags.addAll(getHotTags());
        }
        if (tagAdapter != null) {
            // Only the hot tab gets the trailing change-batch item, which is marked by the true
            // flag in ItemConfig and has an empty id.
            boolean isShowChangeButton = tabIndex == DEFAULT_TAB;
            ArrayList<ItemConfig> dataList = new ArrayList<>();
            for (TagData tagData : displayedTags) {
                dataList.add(new ItemConfig(tagData, false));
            }
            if (isShowChangeButton)
                dataList.add(new ItemConfig(new TagData("换一批", ""), true));
            tagAdapter.setData(dataList);
            // Selection goes back to the first item, which is the tag resetAndLoad sends.
            tagAdapter.selectPosition(0);
        }
    }

    public void updateTabs() {
        // Does nothing until initViews has found the text and indicator views.
        if (hotTabText != null && latestTabText != null && hotIndicator != null && latestIndicator != null) {
            boolean isSelectedDefaultTab = tabIndex == DEFAULT_TAB;
            // Each style is picked by isSelectedDefaultTab or its opposite, so exactly one tab
            // shows the selected background, text color and visible indicator.
            hotTabLayout.setBackground(DrawableUtils.getDrawable(requireContext(), isSelectedDefaultTab ? R.drawable.bg_discover_tab_selected : R.drawable.bg_discover_tab_unselected));
            latestTabLayout.setBackground(DrawableUtils.getDrawable(requireContext(), isSelectedDefaultTab ? R.drawable.bg_discover_tab_unselected : R.drawable.bg_discover_tab_selected));
            hotTabText.setTextColor(Color.parseColor(isSelectedDefaultTab ? "#4B35D8" : "#6E5BE8"));
            latestTabText.setTextColor(Color.parseColor(isSelectedDefaultTab ? "#6E5BE8" : "#4B35D8"));
            hotIndicator.setVisibility(isSelectedDefaultTab ? View.VISIBLE : View.INVISIBLE);
            latestIndicator.setVisibility(isSelectedDefaultTab ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setTags(ArrayList<TagData> tagData) {
        allTags.clear();
        ArrayList<TagData> validTags = new ArrayList<>();
        for (TagData tag : tagData) {
            // Null tags and tags whose trimmed id is empty are dropped; for example, of the eleven
            // local tags, only the "all" entry is removed, which leaves ten.
            if (tag != null && !tag.id.trim().isEmpty()) validTags.add(tag);
        }
        allTags.addAll(validTags);
        // The strip is rebuilt first so that resetAndLoad reads the new first tag.
        refreshDisplayedTags();
        resetAndLoad();
    }

    private ArrayList<TagData> getLatestTags() {
        // 最新：按原顺序取前30个
        ArrayList<TagData> result = new ArrayList<>();
        if (allTags != null) {
            // Example: with 45 tags, indices 0 to 29 are taken; with 12 tags, all 12 are taken.
            for (int i = 0; i < allTags.size() && i < 30; i++) result.add(allTags.get(i));
        }
        return result;
    }

    private ArrayList<TagData> getHotTags() {
        // 热门：随机（每次随机排序）
        ArrayList<TagData> result = new ArrayList<>();
        if (allTags != null && !allTags.isEmpty()) {
            // A copy is shuffled so that allTags keeps its original order for the latest tab.
            ArrayList<TagData> copy = new ArrayList<>();
            copy.addAll(allTags);
            Collections.shuffle(copy, random);
            for (int i = 0; i < copy.size() && i < 30; i++) result.add(copy.get(i));
        }
        return result;
    }
}
