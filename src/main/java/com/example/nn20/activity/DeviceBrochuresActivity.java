/*
 * Shows the device brochure list. initView attaches an adapter with an item-click listener to the
 * RecyclerView. initData requests the list from the API with the stored HTTP token and passes the
 * response to a shared callback. onDestroy releases the adapter.
 */
package com.example.nn20.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceBrochuresAdapter;

import app.callback2.MultiCallback;

import app.callback3.SharedCallback;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import base.BaseActivity;

public class DeviceBrochuresActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public DeviceBrochuresAdapter adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_device_brochures;
    }

    @Override
    public final void initView() {
        recyclerView = findViewById(R.id.rcv_list);
        adapter = new DeviceBrochuresAdapter(this);
        adapter.setOnItemClickListener(new MultiCallback(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void initData() {
        // When no token is stored, an empty string is sent and the request is still made.
        String token = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getDeviceBrochures(token).enqueue(new SharedCallback(this, 17));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 释放适配器
        if (adapter != null) {
            // adapter is null if initView never ran; it is also nulled after release, so release
            // runs at most once.
            adapter.release();
            adapter = null;
        }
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
}
