/*
 * Shows the log for the selected pet. initView sets up four count labels and a list with a
 * ShopBackpackAdapter. initData reads the HTTP token and the pet id from MMKV and enqueues a
 * getPollyLogs request. The answer is handled by a PollyLogCallback that holds this activity.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import app.adapter.ShopBackpackAdapter;

import app.callback2.PollyLogCallback;

import base.BaseActivity;

public class PollyLogActivity extends BaseActivity {

    public TextView eatCount;
    public TextView medicineCount;
    public TextView sunlightCount;
    public TextView playCount;
    public RecyclerView logList;
    public ShopBackpackAdapter logAdapter;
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
        return R.layout.activity_polly_log;
    }

    @Override
    public final void initData() {
        // An empty token is still sent when none is stored.
        String token = MMKVUtils.getString("httpToken", "");
        // 只记录是否有 token，不输出其内容
        KLog.log("获取到的token：" + (token.isEmpty() ? "" : "***"));
        // Falls back to pet id "1", the same default the home and shop screens use.
        String petId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        NetworkManager.getApiService().getPollyLogs(token,petId).enqueue(new PollyLogCallback(this));
    }

    @Override
    public final void initView() {
        this.eatCount = findViewById(R.id.tv_chi_count);
        this.medicineCount = findViewById(R.id.tv_yao_count);
        this.sunlightCount = findViewById(R.id.tv_taiyang_count);
        this.playCount = findViewById(R.id.tv_chupeng_count);
        this.logList = findViewById(R.id.rcv_polly_log);
        ShopBackpackAdapter adapter = new ShopBackpackAdapter(this);
        this.logAdapter = adapter;
        this.logList.setAdapter(adapter);
    }
}
