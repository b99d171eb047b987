/*
 * Hosts a two-page sticker library (all stickers and collected) that keeps a separate category
 * choice for each page and talks to the page fragments through EventBus. selectCategory stores the
 * chosen button and type id for the current page, can post StickerDataUpEvent so a fragment
 * reloads, and restyles the six category buttons. Switching pages posts StickerSelectEvent(false,
 * page) to leave select mode, restores that page's stored category, and shows the category bar
 * only on page 0. EventBus registration in initView is paired with unregistration in onDestroy,
 * and StickerAddEvent results arrive on the main thread.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.nn20.eventbus.StickerAddEvent;
import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.eventbus.StickerSelectEvent;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;


import app.callback2.CheckedChangeListener;
import app.callback2.StickerLibraryClickListener;

import app.adapter.OnTabSelectListener;
import app.adapter.StickerTabAdapter;
import app.adapter.TabPagerAdapter;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import base.BaseActivity;

import app.collect.StickerCollectFragment;
import app.collect.StickerListFragment;

public final class StickerLibraryActivity2 extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    public StickerTabAdapter tabAdapter;
    /**
     * Type id chosen on page 0. It stays empty until a category is picked, and onPageSelected
     * restores it.
     */
    public String firstCategoryName = "";
    public LinearLayout categoryLayout;
    public TextView selectButton;
    public static final int START_TAB = 0;
    public TextView firstCategoryView;
    public TextView secondCategoryView;
    public boolean selecting = false;
    /**
     * Index of the page shown. selectCategory uses it to decide which stored pair to update, so it
     * must be set before that call, as onPageSelected does.
     */
    public int currentTab = START_TAB;
    // UI组件
    public RecyclerView tabRecyclerView;
    public TabPagerAdapter pagerAdapter;
public String secondCategoryName="";
    public ViewPager viewPager;
    public TextView latestButton, lovelyButton, cartoonButton, techButton, textButton, emotionButton;
public ArrayList tabTitles = new ArrayList<>();
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker_library2;
    }

    /**
     * Example: on page 1, tapping the cartoon button with isUpdate true stores that button as the
     * second category, posts StickerDataUpEvent(typeId, 1), and highlights only that button. Calls
     * from onPageSelected pass false, so restoring a highlight does not trigger a reload.
     */
    public void selectCategory(TextView c, String typeId, boolean isUpdate) {
        // 1. 根据当前 currentTab 记录到对应的“匣子”里
        if (currentTab == 0) {
            this.firstCategoryName = typeId;
            this.firstCategoryView = c;
        } else {
            this.secondCategoryName = typeId;
            this.secondCategoryView = c;
        }

        if (isUpdate) {
            // 通知 Fragment 刷新
            EventBus.getDefault().post(new StickerDataUpEvent(typeId, currentTab));
        }

        TextView[] allButtons = {latestButton, lovelyButton, cartoonButton, techButton, textButton, emotionButton};
        for (TextView btn : allButtons) {
            btn.setBackground(getDrawable(R.drawable.category_btn_transparent_border));
            btn.setTextColor(0xFF5E59F7);
        }
        c.setBackground(getDrawable(R.drawable.category_btn_unselected_bg));
        c.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void initView() {
        //注册EventBus
        EventBus.getDefault().register(this);

        View rootView = findViewById(R.id.rl_top_bar);
        // From API 30 the top bar is adjusted through a window insets listener. On older versions
        // a bottom padding equal to the navigation bar height is applied once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new CheckedChangeListener(1));
        } else {
            rootView.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
        }
        tabRecyclerView = findViewById(R.id.rv_sticker_tab);
        viewPager = findViewById(R.id.vp_sticker_pager);
        // 初始化 Fragment
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new StickerListFragment(), getString(R.string.common_all));
        pagerAdapter.addFragment(new StickerCollectFragment(), getString(R.string.common_collect));
        KLog.debug("mViewPager对象： " + viewPager);
        KLog.debug("mPagerAdapter对象： " + pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabAdapter = new StickerTabAdapter(this);
        // Tab clicks come back through onTabSelected via this listener, and onDestroy clears it.
        tabAdapter.listener = this;
        tabRecyclerView.setAdapter(tabAdapter);
        categoryLayout = findViewById(R.id.ll_categories);
        backButton = findViewById(R.id.iv_back);


        latestButton = findViewById(R.id.btn_latest);
        lovelyButton = findViewById(R.id.btn_lovely);
        cartoonButton = findViewById(R.id.btn_cartoon);
        techButton = findViewById(R.id.btn_tech);
        textButton = findViewById(R.id.btn_text);
        emotionButton = findViewById(R.id.btn_emotion);
        // Both pages start with the latest button as their stored view, paired with empty type
        // ids, so the first onPageSelected has a view to restyle.
        this.firstCategoryView = latestButton;
        secondCategoryView = latestButton;

        // Indices here are 0 to 5 for the categories in layout order, 6 for back and 7 for select.
        // They must match StickerLibraryClickListener.
        backButton.setOnClickListener(new StickerLibraryClickListener(this, 6));

        selectButton = findViewById(R.id.tv_select);
        selectButton.setOnClickListener(new StickerLibraryClickListener(this, 7));
        latestButton.setOnClickListener(new StickerLibraryClickListener(this, 0));
        lovelyButton.setOnClickListener(new StickerLibraryClickListener(this, 1));
        cartoonButton.setOnClickListener(new StickerLibraryClickListener(this, 2));
        techButton.setOnClickListener(new StickerLibraryClickListener(this, 3));
        textButton.setOnClickListener(new StickerLibraryClickListener(this, 4));
        emotionButton.setOnClickListener(new StickerLibraryClickListener(this, 5));
    }

    @Override
    public void initData() {
        // Titles are added in the same order as the fragments, so tab position 0 and pager
        // position 0 refer to the same page. This relies on tabAdapter having been created in
        // initView.
        tabTitles.add(getString(R.string.common_all));
        tabTitles.add(getString(R.string.common_collect));

        // 把数据推给 Adapter
        tabAdapter.setData(tabTitles);
    }

    @Override
    public boolean onTabSelected(int position) {
        KLog.info("滑动切换：" + position);
        viewPager.setCurrentItem(position);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Ignores page events that arrive before the tab adapter exists.
        if (tabAdapter == null) return;
        KLog.info("点击切换：" + position);
        currentTab = position;
        // 通知 Fragment 状态复位 (退出选择模式)
        EventBus.getDefault().post(new StickerSelectEvent(false, currentTab));
        selectButton.setText(getString(R.string.common_select));
        selecting = false;
        // 根据切换到的页面，决定显示什么，并刷新选择状态
        if (position == 0) {
            // 如果点的是“全部”，刷回它的记忆并显示分类栏
            selectCategory(firstCategoryView, firstCategoryName, false);
            // The category bar is visible only on page 0. Page 1 hides it but still restores its
            // own stored highlight.
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            // 如果点的是“收藏”，隐藏分类栏并刷回它的记忆
            categoryLayout.setVisibility(View.GONE);
            selectCategory(secondCategoryView, secondCategoryName, false);
        }
        // 同步 Tab 选中状态
        tabAdapter.setSelectedPosition(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickerAddEvent event) {
        // Only a successful add ends select mode; a failed result leaves the flag and button text
        // as they were. ThreadMode.MAIN is what makes touching the button safe to do here.
        if (event.getResult()) {
            KLog.debug("贴纸添加成功");
            selecting = false;
            selectButton.setText(getString(R.string.common_select));
        }
    }

    // --- 生命周期管理 ---
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 检查请求码和返回码
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 1. 获取选中的贴纸ID列表
                ArrayList<String> resultIds = data.getStringArrayListExtra("selected_sticker_ids");

                // 2. 将结果返回给调用方
                Intent finalResult = new Intent();
                finalResult.putStringArrayListExtra("selected_sticker_ids", resultIds);
                setResult(Activity.RESULT_OK, finalResult);

                // 3. 关闭自己
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // This unregister matches the register in initView. If it were skipped, events would keep
        // reaching a destroyed activity.
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
        // 解除 ViewPager 的适配器和监听
        viewPager.setAdapter(null);
        // Detaching the adapter and listener stops page callbacks after teardown. The titles,
        // names and views are then set to null, so nothing may touch them once onDestroy has run.
        viewPager.removeOnPageChangeListener(this);

        // 给 Tab 适配器也解除引用
        tabAdapter.listener = null;

        // 清理数据和变量
        tabTitles.clear();
        tabTitles = null;
        firstCategoryName = null;
        secondCategoryName = null;
        firstCategoryView = null;
        secondCategoryView = null;

        releaseResources();
    }

}
