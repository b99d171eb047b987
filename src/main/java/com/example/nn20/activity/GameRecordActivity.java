/*
 * Lists game records on a vertical list using a ContentAdapter built with argument 2 and filled
 * with four hard-coded GameRecordBean entries (title, summary, time text). initData needs
 * recordRecycler from initView. The status-bar hook returns false and tapping the title bar closes
 * the screen.
 */
package com.example.nn20.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.model.GameRecordBean;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.adapter.ContentAdapter;

import base.BaseActivity;

public class GameRecordActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recordRecycler;
    public ContentAdapter recordAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_game_record;
    }

    @Override
    public final void initData() {
        // 初始化RecyclerView
        recordAdapter = new ContentAdapter(2);
        recordAdapter.items = new ArrayList();
        recordAdapter.activity = this;
        recordRecycler.setLayoutManager(new LinearLayoutManager(this));
        recordRecycler.setAdapter(recordAdapter);
        // 模拟数据
        ArrayList gameRecordList = new ArrayList();
        gameRecordList.add(new GameRecordBean("新能源试盘", "三轮调仓后实现稳定收益。", "2025/4/1 1:01"));
        gameRecordList.add(new GameRecordBean("高危行业误判", "用户强行重仓高危行业触发监狱剧情。", "2025/12/12 12:11"));
        gameRecordList.add(new GameRecordBean("新能源试盘", "三轮调仓后实现稳定收益。", "2025/4/1 1:01"));
        gameRecordList.add(new GameRecordBean("高危行业误判", "用户强行重仓高危行业触发监狱剧情。", "2025/4/1 1:01"));
        recordAdapter.items.clear();
        recordAdapter.items.addAll(gameRecordList);
        // Redraws every row, since the list was replaced wholesale.
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean isStatusBarEnabled() {
        // Overrides the base hook to return false; the other screens here keep the base behaviour.
        return false;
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

    @Override
    public final void initView() {
        recordRecycler = findViewById(R.id.rcv_game_records);

        // 设置标题栏左按钮点击事件
        View tbTitle = findViewById(R.id.tb_title);
        // A click anywhere on the title bar view ends the activity.
        tbTitle.setOnClickListener(v -> {
            finish();
        });
    }
}
