/*
 * Library screen with two pages, "all" and "collected", held in a ViewPager and mirrored by a tab
 * RecyclerView. Picking a tab moves the pager, and a page change updates the tab selection, so the
 * two stay in step. Category buttons are shown only on the first page. Each page keeps its own
 * highlighted button and type string, restored in onPageSelected. Changes go out over EventBus, a
 * successful StickerAddEvent resets the select button, and a result from request 200 is passed
 * straight back to the caller.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.OnTabSelectListener;
import app.adapter.StickerTabAdapter;
import app.adapter.TabPagerAdapter;

import app.callback2.FilmCoatingClickListener;

import app.collect.CoverCollectFragment;
import app.collect.CoverListFragment;

import com.example.nn20.eventbus.StickerAddEvent;
import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.eventbus.StickerSelectEvent;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.InsetListener;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.eventbus.EventBusHolder;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;

/**
 * 动画库
 */
public final class FilmCoatingLibraryActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    public static final int E = 0;
    public ViewPager stickerPager;
    public RecyclerView tabRecycler;
    public StickerTabAdapter tabAdapter;
    public TabPagerAdapter pagerAdapter;

    public LinearLayout categoriesLayout;

    public TextView specialShapeTab, otherTab, roundTab, polygonTab, latestTab;

    public TextView firstPageSelectedTab, secondPageSelectedTab;

    // 记录tab页面
    public int currentPage = 0;

    // 首页的选中分类
    public String firstPageSelection = "";
    // 非首页的选中分类
    public String secondPageSelection = "";

    /**
     * Filled in initData in the same order as the pager fragments, so tab index 0 is "all" and
     * index 1 is "collected".
     */
    public final ArrayList tabTitles = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_film_coating_library;
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void initView() {
        // Paired with unregister in onDestroy; without it, onEvent receives nothing.
        EventBusHolder.getDefault().register(this);

        tabRecycler = findViewById(R.id.rv_sticker_tab);
        stickerPager = findViewById(R.id.vp_sticker_pager);
        
        // 顶部栏的系统栏适配
        View topBar = findViewById(R.id.rl_top_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            
            ViewCompat.setOnApplyWindowInsetsListener(topBar, new InsetListener(26));
        } else {
            // For Android below 11, manually add bottom padding to avoid overlap with system navigation bar
            int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
            topBar.setPadding(0, 0, 0, navigationBarHeight);
        }
        
        // 创建Fragment数据和标题
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order matters: page 0 is the full list and page 1 is the collection, and every
        // currentPage == 0 check below depends on it.
        pagerAdapter.addFragment(new CoverListFragment(), getString(R.string.common_all));
        pagerAdapter.addFragment(new CoverCollectFragment(), getString(R.string.common_collect));
        
        KLog.d("mViewPager对象： " + stickerPager);
        KLog.d("mPagerAdapter对象： " + pagerAdapter);
        stickerPager.setAdapter(pagerAdapter);
        // The activity is its own page listener, so onPageSelected runs on swipes and on
        // setCurrentItem calls from onTabSelected.
        stickerPager.addOnPageChangeListener(this);
        
        tabAdapter = new StickerTabAdapter(this);
        // The tab adapter calls back onTabSelected through this field, which onDestroy clears.
        tabAdapter.listener = this;
        tabRecycler.setAdapter(tabAdapter);
        categoriesLayout = findViewById(R.id.ll_categories);
        

        specialShapeTab = findViewById(R.id.btn_special_shape);
        roundTab = findViewById(R.id.btn_round);
        polygonTab = findViewById(R.id.btn_polygon);
        latestTab = findViewById(R.id.btn_latest);
        otherTab = findViewById(R.id.btn_other);
        backButton = (ImageView) findViewById(R.id.iv_back);

        // Both pages start with the "latest" button highlighted, while their type strings start
        // empty.
        firstPageSelectedTab = latestTab;
        secondPageSelectedTab = latestTab;

        backButton.setOnClickListener(new FilmCoatingClickListener(this, 6));
        backButton.setOnClickListener(new FilmCoatingClickListener(this, 0));
        latestTab.setOnClickListener(new FilmCoatingClickListener(this, 1));
        roundTab.setOnClickListener(new FilmCoatingClickListener(this, 2));
        polygonTab.setOnClickListener(new FilmCoatingClickListener(this, 3));
        specialShapeTab.setOnClickListener(new FilmCoatingClickListener(this, 4));
        otherTab.setOnClickListener(new FilmCoatingClickListener(this, 5));

        selectButton = (TextView) findViewById(R.id.tv_select);
        selectButton.setOnClickListener(new FilmCoatingClickListener(this, 7));
    }

    @Override
    public final void initData() {
        tabTitles.add(getString(R.string.common_all));
        tabTitles.add(getString(R.string.common_collect));
        tabAdapter.setData(tabTitles);
    }

    @Override
    public final boolean onTabSelected(int position) {
        KLog.e("滑动切换：" + position);
        // This moves the pager, which calls onPageSelected when the page changes; that call then
        // updates the tab adapter's selection.
        stickerPager.setCurrentItem(position);
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public final void onPageSelected(int position) {
        // Returns early while tabAdapter does not exist yet.
        if (tabAdapter == null) return;
        KLog.e("点击切换：" + position);
        currentPage = position;
        EventBusHolder.getDefault().post(new StickerSelectEvent(false, currentPage));

        selectButton.setText(getString(R.string.common_select));
        
        // Every page switch clears the pending-add flag and resets the select label, so a
        // half-finished add on one page does not carry over.
        stickerAddPending = false;
        if (currentPage == 0) {
            // false restores the page's saved highlight and type without posting
            // StickerDataUpEvent again.
            selectTab(firstPageSelectedTab, firstPageSelection, false);
            categoriesLayout.setVisibility(View.VISIBLE);
        } else {
            categoriesLayout.setVisibility(View.GONE);
            selectTab(secondPageSelectedTab, secondPageSelection, false);
        }
        tabAdapter.setSelectedPosition(position);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with RESULT_OK and data is forwarded, closing this screen; any other
        // result leaves it open.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectedIds = data.getStringArrayListExtra("selected_film_coating_ids");

            // 将选中的ID列表作为结果返回
            Intent resultIntent = new Intent();
            resultIntent.putStringArrayListExtra("selected_film_coating_ids", selectedIds);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 选中指定的Tab
     *
     * @param target 目标Tab
     * @param type   标签类型
     */
    public final void selectTab(TextView target, String type, boolean isShouldSelect) {
        // The selection is stored under currentPage, so that field must already point at the
        // intended page; onPageSelected sets it before calling here.
        if (currentPage == 0) {
            firstPageSelection = type;
            firstPageSelectedTab = target;
        } else {
            secondPageSelection = type;
            secondPageSelectedTab = target;
        }

        // StickerDataUpEvent is posted, with the type and page, only when isShouldSelect is true.
        if (isShouldSelect)
            EventBusHolder.getDefault().post(new StickerDataUpEvent(type, currentPage));


        // All five buttons are reset to the unselected look before target is highlighted, so
        // exactly one stands out when target is one of them.
        TextView[] tabs = {latestTab, roundTab, polygonTab, specialShapeTab, otherTab};
        for (TextView tab : tabs) {
            tab.setBackground(getDrawable(R.drawable.category_btn_transparent_border));
            tab.setTextColor(-10593801);
        }

        target.setBackground(getDrawable(R.drawable.category_btn_unselected_bg));
        target.setTextColor(-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickerAddEvent event){
        // Only a successful add resets the pending flag and the label; a failed result leaves both
        // as they are.
        if (event.getResult()) {
            KLog.d("贴纸添加成功");
            stickerAddPending = false;
            selectButton.setText(getString(R.string.common_select));
        }
    }

    public ImageView backButton;

    public TextView selectButton;
    // 添加按钮是否按下
    public boolean stickerAddPending = false;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBusHolder.getDefault().unregister(this);
        // The adapter, page listener and tab callback are detached so the pager and tab adapter
        // keep no path back to this activity.
        stickerPager.setAdapter(null);  // 清除ViewPager适配器引用
        stickerPager.removeOnPageChangeListener(this);
        tabAdapter.listener = null;  // 清除TabAdapter的监听引用
        releaseResources();
    }

}
