/*
 * Shop screen with two tabs, goods and backpack. Each tab has a two-column grid, a panel and an
 * empty-state view. initData stores the token and fires three requests, for goods, the backpack
 * and the golden bean count, each answered by a callback that holds this activity. selectTab swaps
 * the tab styling and the visible panel, then calls updateEmptyState, which shows either the
 * current tab's list or its empty view. The goodsItems and backpackItems lists are what the
 * emptiness checks read.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.BackpackCallback;
import app.callback2.GoldenBeanCallback;
import app.callback2.MultiCallback;
import app.callback2.PollyShopClickListener;
import app.callback2.ShopQueryCallback;

import app.adapter.PostAdapter;
import app.adapter.ProductAdapter;

import base.BaseActivity;

public class PollyShopActivity extends BaseActivity {

    public TextView goodsTab;
    public TextView backpackTab;
    public TextView jindouCount;
    public LinearLayout emptyGoodsView;
    public LinearLayout emptyBackpackView;
    public RecyclerView goodsList;
    public RecyclerView backpackList;
    public PostAdapter goodsAdapter;
    public ProductAdapter backpackAdapter;
    public RelativeLayout goodsPanel;
    public RelativeLayout backpackPanel;
    /**
     * Empty until initData reads it; loadBackpack reuses it, so a call before initData sends an
     * empty token.
     */
    public String token = "";
    public final ArrayList goodsItems = new ArrayList();
    public final ArrayList backpackItems = new ArrayList();
    /**
     * Starts on the goods tab, so a first selectTab(0) returns at once and the initial layout must
     * already show goods.
     */
    public int tabIndex = DEFAULT_TAB;

    /**
     * Requests the backpack for the stored pet id (default "1") with the saved token;
     * BackpackCallback receives the answer.
     */
    public final void loadBackpack() {
        String petId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        NetworkManager.getApiService().getBackpack(token,petId)
                .enqueue(new BackpackCallback(this));
    }

    /**
     * Returns at once when the tab is already selected. Index 0 selects goods, and every other
     * value selects the backpack; for example, selectTab(2) styles and shows the backpack.
     */
    public final void selectTab(int index) {
        if (tabIndex == index) {
            return;
        }
        tabIndex = index;
        if (index == 0) {
            goodsTab.setBackgroundResource(R.drawable.card_white_8);
            goodsTab.setTextColor(getResources().getColor(R.color.color_5E59F7));
            goodsTab.setTextSize(16.0f);
            // Style 1 is Typeface.BOLD for the active tab and 0 is NORMAL for the other. In the
            // setVisibility calls below, 0 is VISIBLE and 8 is GONE.
            goodsTab.setTypeface(null, 1);
            backpackTab.setBackground(null);
            backpackTab.setTextColor(getResources().getColor(R.color.color_7D7D7D));
            backpackTab.setTextSize(16.0f);
            backpackTab.setTypeface(null, 0);
            goodsList.setVisibility(0);
            goodsPanel.setVisibility(0);
            backpackList.setVisibility(8);
            backpackPanel.setVisibility(8);
            // After the panels are swapped, the empty state is applied again using the newly shown
            // tab's own list.
            updateEmptyState(goodsItems.isEmpty());
            return;
        } else {
            backpackTab.setBackgroundResource(R.drawable.card_white_8);
            backpackTab.setTextColor(getResources().getColor(R.color.color_5E59F7));
            backpackTab.setTextSize(16.0f);
            backpackTab.setTypeface(null, 1);
            goodsTab.setBackground(null);
            goodsTab.setTextColor(getResources().getColor(R.color.color_7D7D7D));
            goodsTab.setTextSize(16.0f);
            goodsTab.setTypeface(null, 0);
            goodsList.setVisibility(8);
            goodsPanel.setVisibility(8);
            backpackList.setVisibility(0);
            backpackPanel.setVisibility(0);
            updateEmptyState(backpackItems.isEmpty());
        }
    }

    /**
     * Touches only the views of the tab in tabIndex, so callers must pass the emptiness of that
     * tab's list. Example: on the backpack tab with true, emptyBackpackView is shown and
     * backpackList is hidden, while the goods views stay as they were.
     */
    public final void updateEmptyState(boolean isEmpty) {
        AppHelpers.logFlag("更新空状态显示：", isEmpty);
        if (isEmpty) {
            if (tabIndex == DEFAULT_TAB) {
                emptyGoodsView.setVisibility(View.VISIBLE);
                goodsList.setVisibility(View.GONE);
            } else {
                emptyBackpackView.setVisibility(View.VISIBLE);
                backpackList.setVisibility(View.GONE);
            }
        } else if (tabIndex == DEFAULT_TAB) {
            goodsList.setVisibility(View.VISIBLE);
            emptyGoodsView.setVisibility(View.GONE);
        } else {
            backpackList.setVisibility(View.VISIBLE);
            emptyBackpackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_polly_shop;
    }

    @Override
    public final void initData() {
        // The token must be read before the three requests below, which all send it.
        token = MMKVUtils.getString("httpToken","");
        NetworkManager.getApiService().getGoods(token)
                .enqueue(new ShopQueryCallback(this));
        loadBackpack();
        NetworkManager.getApiService().getGoldenBeans(token)
                .enqueue(new GoldenBeanCallback(this));
    }

    /**
     * Index of the goods tab; every other index means the backpack.
     */
    public static final int DEFAULT_TAB = 0;

    @Override
    public final void initView() {
       this.goodsTab = findViewById(R.id.tv_goods);
       this.backpackTab = findViewById(R.id.tv_backpack);
       this.jindouCount = findViewById(R.id.tv_jindou_count);
       this.emptyGoodsView = findViewById(R.id.ll_shop_no_data);
       this.emptyBackpackView = findViewById(R.id.ll_pack_no_data);
       this.goodsList = findViewById(R.id.rcv_goods);
       this.backpackList = findViewById(R.id.rcv_backpack);
       this.goodsPanel = findViewById(R.id.rl_goods);
       this.backpackPanel = findViewById(R.id.rl_backpack);
       this.goodsAdapter = new PostAdapter(this);
       // Both grids use two columns.
       this.goodsList.setLayoutManager(new GridLayoutManager(this,2));
       this.goodsList.setAdapter(this.goodsAdapter);
       this.backpackAdapter = new ProductAdapter(this);
       this.backpackList.setLayoutManager(new GridLayoutManager(this,2));
       this.backpackList.setAdapter(this.backpackAdapter);
       // Both adapters get their own MultiCallback built with the same arguments.
       this.goodsAdapter.listener = new MultiCallback(this,8);
       this.backpackAdapter.listener = new MultiCallback(this,8);
       // The back area and the two tabs share one listener class, told apart by index: 0 for back,
       // 1 for goods and 2 for backpack.
       findViewById(R.id.ll_back).setOnClickListener(new PollyShopClickListener(this,0));
       this.goodsTab.setOnClickListener(new PollyShopClickListener(this,1));
       this.backpackTab.setOnClickListener(new PollyShopClickListener(this,2));
    }
}
