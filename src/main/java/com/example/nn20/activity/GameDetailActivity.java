/*
 * Shows a fixed chat transcript for an investment game in a vertical list, with the screen title
 * taken from the "title" extra. initData builds a ContentAdapter with argument 1, fills it with
 * eight hard-coded ChatMessageBean entries and refreshes it; it uses messageRecycler, so initView
 * must run first. Tapping the title bar closes the screen.
 */
package com.example.nn20.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.model.ChatMessageBean;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.adapter.ContentAdapter;

import base.BaseActivity;

public class GameDetailActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView messageRecycler;
    public ContentAdapter messageAdapter;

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
    public final int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    public final void initData() {
        // 初始化RecyclerView
        messageAdapter = new ContentAdapter(1);
        // A fresh list is attached before the adapter goes to the RecyclerView, so items is never
        // null when binding starts.
        messageAdapter.items = new ArrayList();
        messageAdapter.activity = this;
        messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        messageRecycler.setAdapter(messageAdapter);

        // 接收数据
        String title = getIntent().getStringExtra("title");
        // 设置标题
        setTitle(title);

        // The first argument alternates 0 and 1 across the eight entries; the figures agree, as
        // 22% of the 100000 start is 22000, giving 122000.
        ArrayList chatMsgList = new ArrayList();
        chatMsgList.add(new ChatMessageBean(0, "游戏正式启动，初始本金100000元，目标盈利10亿元获胜，失败条件：本金亏完（账户余额≤0元）或违规操作被查处进监狱。"));
        chatMsgList.add(new ChatMessageBean(1, "我选新能源吧，感觉这个行业发展前景不错。"));
        chatMsgList.add(new ChatMessageBean(0, "在解析新能源行业：政策扶持、业绩稳定、资金认可度高，风险等级中等偏低，适合中长期布局，可以正常仓位入场。"));
        chatMsgList.add(new ChatMessageBean(1, "那我正常仓位买入，不梭哈不杠杆，稳妥一点来。"));
        chatMsgList.add(new ChatMessageBean(0, "【本次决定结果】稳健建仓，无亏损，开局布局合理，浮盈逐步开启。\n\n已为你中等仓位建仓新能源，短期走势平稳，目前已产生22%浮盈，板块热度到达高位，有回调风险，建议减仓锁定收益。"));
        chatMsgList.add(new ChatMessageBean(1, "行，听你的，我减仓一半，先把赚到的钱落袋为安。"));
        chatMsgList.add(new ChatMessageBean(0, "【本次决定结果】减仓止盈，当前浮盈收益：22000元，账户总资产变为122000元。\n\n操作稳健，懂得止盈风控。后续新能源如期大跌12%，你因提前减仓避开了下跌回撤，完整保住已有盈利。"));
        chatMsgList.add(new ChatMessageBean(1, "还好听你建议减仓了，不然赚的钱又亏回去了。"));
        // clear is a no-op on the fresh list; notifyDataSetChanged then redraws every row at once.
        messageAdapter.items.clear();
        messageAdapter.items.addAll(chatMsgList);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void initView() {
        messageRecycler = findViewById(R.id.rcv_messages);

        // 设置标题栏左按钮点击事件
        View tbTitle = findViewById(R.id.tb_title);
        // A click anywhere on the title bar view ends the activity.
        tbTitle.setOnClickListener(v -> {
            finish();
        });
    }
}
