/*
 * Shows the loading state, asks for the user's feedback in a single request, and leaves the reply
 * to FeedbackListCallback, which is given the activity and through it the list, adapter and empty
 * view.
 */
package com.example.nn20.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FeedbackAdapter;
import app.callback2.FeedbackListCallback;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import base.BaseActivity;

/**
 * The user's earlier feedback (opened from the feedback screen's title bar and after sending
 * one): the list, or an empty view when there is none.
 */
public final class MyFeedbackActivity extends BaseActivity {
    public RecyclerView feedbackList;
    public FeedbackAdapter feedbackAdapter;
    public View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feedback;
    }

    @Override
    public void initView() {
        feedbackList = findViewById(R.id.rv_feedback);
        emptyView = findViewById(R.id.tv_empty);
        feedbackAdapter = new FeedbackAdapter(this);
        feedbackList.setAdapter(feedbackAdapter);
    }

    @Override
    public void initData() {
        // Loading is shown before the request, and ending it is left to the callback.
        showLoading();
        String token = MMKVUtils.getString("httpToken", "");
        // Page 1 with size 100 is the only request made, so entries past the first 100 are never
        // asked for.
        NetworkManager.getApiService().getFeedbackList(token, 1, 100).enqueue(new FeedbackListCallback(this));
    }

    @Override
    public void onClick(View view) {
    }
}
