/*
 * Shows a sticker library screen with two pages, an all-stickers list and a collected list, in a
 * ViewPager that a tab RecyclerView drives, plus a row of six category buttons and a sticker grid.
 * initView wires the views and gives each button a StickerClickListener with its own index, so
 * click handling lives outside this class and reaches back through the public fields. A tab tap
 * moves the pager through onTabSelected, and a page change moves the tab highlight back through
 * onPageSelected. When a screen started with request code 200 returns OK with data, its selected
 * sticker id list is passed straight back to this screen's caller and this screen closes.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.sticker.ActivityHelper;

import app.callback2.AdapterItemClickListener;
import app.callback2.StickerClickListener;
import app.callback2.StickerLibraryScrollListener;

import app.adapter.OnTabSelectListener;
import app.adapter.StickerTabAdapter;
import app.adapter.TabPagerAdapter;

import base.BaseActivity;

import app.collect.StickerCollectFragment;
import app.collect.StickerListFragment;

public final class StickerLibraryActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    public StickerTabAdapter tabAdapter;

    public TextView selectButton;
    public static final int INIT_TAB = 0;
    public boolean selecting = false;
    /**
     * Raw list of selected ids. It is created in initView and emptied each time a category is
     * highlighted, so changing category drops any selection.
     */
    public ArrayList selectedIds;
    // UI组件
    public RecyclerView tabRecyclerView;

    public TabPagerAdapter pagerAdapter;

    public ViewPager viewPager;
    public TextView latestButton, lovelyButton, cartoonButton, techButton, textButton, emotionButton;
    public final ArrayList items = new ArrayList<>();

    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker_library;
    }

    public GridView stickerGrid;


    @Override
    public void initView() {
        new ActivityHelper(this);
        selectedIds = new ArrayList<>();
        tabRecyclerView = findViewById(R.id.rv_sticker_tab);
        viewPager = findViewById(R.id.vp_sticker_pager);
        // 初始化 Fragment
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // The order of these calls fixes the page indices: position 0 is the all-stickers list and
        // position 1 is the collected list, which are the numbers onTabSelected and onPageSelected
        // pass around.
        pagerAdapter.addFragment(new StickerListFragment(), getString(R.string.common_all));
        pagerAdapter.addFragment(new StickerCollectFragment(), getString(R.string.common_collect));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabAdapter = new StickerTabAdapter(this);
        tabRecyclerView.setAdapter(tabAdapter);
        stickerGrid = findViewById(R.id.gv_stickers);
        TextView allTitle = findViewById(R.id.tv_all_stickers);
        TextView collectedTitle = findViewById(R.id.tv_collected);
        latestButton = findViewById(R.id.btn_latest);
        lovelyButton = findViewById(R.id.btn_lovely);
        cartoonButton = findViewById(R.id.btn_cartoon);
        techButton = findViewById(R.id.btn_tech);
        textButton = findViewById(R.id.btn_text);
        emotionButton = findViewById(R.id.btn_emotion);
        backButton = findViewById(R.id.iv_back);
        selectButton = findViewById(R.id.tv_select);
        // Each listener gets this activity and an index: 0 for select, 1 for back, and 2 to 7 for
        // the six categories in layout order. Adding or reordering buttons means keeping these
        // indices in step with StickerClickListener.
        selectButton.setOnClickListener(new StickerClickListener(this, 0));

        backButton.setOnClickListener(new StickerClickListener(this, 1));
        latestButton.setOnClickListener(new StickerClickListener(this, 2));
        lovelyButton.setOnClickListener(new StickerClickListener(this, 3));
        cartoonButton.setOnClickListener(new StickerClickListener(this, 4));
        techButton.setOnClickListener(new StickerClickListener(this, 5));
        textButton.setOnClickListener(new StickerClickListener(this, 6));
        emotionButton.setOnClickListener(new StickerClickListener(this, 7));
        // Grid item clicks go through AdapterItemClickListener with index 0, and scroll events go
        // to a separate listener.
        stickerGrid.setOnItemClickListener(new AdapterItemClickListener(this, 0));
        stickerGrid.setOnScrollListener(new StickerLibraryScrollListener());
    }

    /**
     * Resets all six category buttons to the transparent-border style with purple text, then gives
     * the passed button the filled style with white text, so only that button looks selected. It
     * also clears selectedIds. The passed view is expected to be one of the six buttons.
     */
    public void highlightCategory(TextView selectedBtn) {
        TextView[] allButtons = {latestButton, lovelyButton, cartoonButton, techButton, textButton, emotionButton};
        for (TextView btn : allButtons) {
            // 重置为初始状态
            btn.setBackground(getDrawable(R.drawable.category_btn_transparent_border));
            btn.setTextColor(0xFF5E59F7); // 还原文字颜色
        }
        // 设置当前选中状态
        selectedBtn.setBackground(getDrawable(R.drawable.category_btn_unselected_bg));
        selectedBtn.setTextColor(0xFFFFFFFF); // 选中文字变白
        selectedIds.clear();
    }

    @Override
    public boolean onTabSelected(int position) {
        // Moving the pager makes it call onPageSelected, which updates the tab highlight, so a tab
        // tap keeps both in step.
        viewPager.setCurrentItem(position);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageSelected(int i) {
        // Skips page callbacks that arrive before initView has created the tab adapter.
        if (tabAdapter == null) return;
        tabAdapter.setSelectedPosition(i);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void initData() {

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
                // Because the result is set before finish, the caller receives RESULT_OK with the
                // same ids under the same key.
                setResult(Activity.RESULT_OK, finalResult);

                // 3. 关闭自己
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown has finished.
        releaseResources();
    }

}
