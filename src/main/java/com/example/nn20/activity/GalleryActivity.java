/*
 * Shows a gallery for the selected device: a four-column grid of stories plus stats, unlock and
 * badge views. initView binds the views and creates the grid adapter; initData, which uses
 * loadingBar and so needs initView first, reads the device id and token from MMKV, shows the
 * spinner and enqueues fetchGallery with a GalleryStoryCallback holding this activity. The three
 * lists are final and created empty in the constructor, so they are never null.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.GalleryStoryCallback;
import app.callback2.MultiCallback;

import app.adapter.ContentAdapter;

import base.BaseActivity;

public class GalleryActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    // 数据列表
    public final ArrayList storyList;
    public final ArrayList gameList;
    public final ArrayList bondList;
    // UI组件
    public ContentAdapter storyAdapter;
    public String deviceId;
    public String token;
    public String lastError;
    public String pendingToken;
    public TextView storyStatsView;
    public TextView gameStatsView;
    public TextView bondStatsView;
    public TextView gameUnlockView;
    public LinearLayout unlockLayout;
    public FrameLayout gameBadgeLayout;
    public ImageView gameBadgeView;
    public RecyclerView storiesRecycler;
    public ProgressBar loadingBar;
    public boolean loaded;

    public GalleryActivity() {
        storyList = new ArrayList<>();
        gameList = new ArrayList<>();
        bondList = new ArrayList<>();
        loaded = false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public final void initData() {
        // 获取设备id
        deviceId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        //显示加载中
        loadingBar.setVisibility(View.VISIBLE);
        // 读取token
        String httpToken = MMKVUtils.getString("httpToken", "");
        //请求数据
        NetworkManager.getApiService().fetchGallery(httpToken, deviceId).enqueue(new GalleryStoryCallback(this));
    }

    @Override
    public final void initView() {
        ImageView backButton = findViewById(R.id.iv_back);
        storyStatsView = findViewById(R.id.tv_story_stats);
        gameStatsView = findViewById(R.id.tv_game_stats);
        bondStatsView = findViewById(R.id.tv_bond_stats);

        gameUnlockView = findViewById(R.id.tv_game_unlock);
        unlockLayout = findViewById(R.id.ll_unlock);

        gameBadgeLayout = findViewById(R.id.layout_game_badge);
        gameBadgeView = findViewById(R.id.iv_game_badge);
        storiesRecycler = findViewById(R.id.recycler_stories);

        loadingBar = findViewById(R.id.progress_loading);
        storyAdapter = new ContentAdapter();
        // Unlike the game screens, which store the activity itself, this adapter's activity field
        // gets a MultiCallback built with code 6.
        storyAdapter.activity = new MultiCallback(this, 6);
        // Four columns per row.
        storiesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        storiesRecycler.setAdapter(storyAdapter);

        gameBadgeLayout.setOnClickListener(new c_2(this, 11));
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
}
