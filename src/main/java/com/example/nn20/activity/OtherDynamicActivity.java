/*
 * Shows another user's profile and posts in a three-column grid. initData reads the user id from
 * the "keUserId" extra and sends two asynchronous requests with the stored "httpToken": the
 * profile, answered through OtherDynamicInfoCallback, and the posts, answered through
 * OtherDynamicDataCallback. Pull-to-refresh and load-more each post a DynamicRefreshRunnable after
 * one second. notifyListChanged runs one on the UI thread. The views, lists and adapter are public
 * fields that these helper classes work on. onDestroy empties and drops both lists before the base
 * teardown.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.DynamicRefreshRunnable;
import app.callback2.DynamicSpanSizeLookup;
import app.callback2.MomentsAdapter;
import app.callback2.OtherDynamicDataCallback;
import app.callback2.OtherDynamicInfoCallback;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import base.BaseActivity;

public final class OtherDynamicActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public TextView editProfileButton;
    public CircleImageView avatarImage;
    public TextView nicknameText;
    public TextView introText;
    public TextView followCountText;
    public TextView fansCountText;
    public TextView likesCountText;
    public RecyclerView momentsList;
    /**
     * momentList and tempMomentList are raw ArrayLists; both are cleared and set to null in
     * onDestroy.
     */
    public ArrayList momentList = new ArrayList<>();
    public RelativeLayout noDataLayout;
    public MomentsAdapter momentsAdapter;
    public ArrayList tempMomentList = new ArrayList<>();
    public boolean isLoading = false;
    public SmartRefreshLayout refreshLayout;
    public String userId = "";
    public Integer page = 0;
    public static final int DEFAULT_START_TYPE = 0;
    /**
     * Used as the page size of every posts request.
     */
    public static final int defaultPageSize = 100;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_moments;
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final void initData() {
        userId = getIntent().getStringExtra("keUserId");
        // 获取用户资料
        String token = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getUserProfile(token, userId)
                .enqueue(new OtherDynamicInfoCallback(this));
        loadMoments();
    }

    @Override
    public final void initView() {
        editProfileButton = findViewById(R.id.btnEditProfile);
        avatarImage = findViewById(R.id.ivAvatar);
        nicknameText = findViewById(R.id.tv_nickname);
        introText = findViewById(R.id.tv_introduction);

        // 初始化统计数据控件
        followCountText = findViewById(R.id.tv_follow_count);
        fansCountText = findViewById(R.id.tv_fans_count);
        likesCountText = findViewById(R.id.tv_likes_count);
        momentsList = findViewById(R.id.rvMoments);
        noDataLayout = findViewById(R.id.rl_no_data);
        noDataLayout.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Three columns; DynamicSpanSizeLookup decides how many of them each item spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new DynamicSpanSizeLookup(this, 2));
        momentsList.setLayoutManager(gridLayoutManager);
        momentsAdapter = new MomentsAdapter(this);
        momentsList.setAdapter(momentsAdapter);
        editProfileButton.setOnClickListener(new c_2(this, 19));
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Static entry point that can be called from any thread, because the list refresh (runnable
     * mode 2) is moved onto the UI thread.
     */
    public static void notifyListChanged(OtherDynamicActivity activity) {
        activity.getActivity().runOnUiThread(new DynamicRefreshRunnable(activity, 2));
    }

    public final void loadMoments() {
        String token = MMKVUtils.getString("httpToken", "");
        // Always asks for page 1 with 100 posts; the page field is not passed.
        NetworkManager.getApiService().getUserPosts(token, userId, 1, defaultPageSize).enqueue(new OtherDynamicDataCallback(this));
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Refresh and load-more both wait 1000 ms, then run the runnable in mode 0 or mode 1.
        postDelayed(new DynamicRefreshRunnable(this, 0), 1000);
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        postDelayed(new DynamicRefreshRunnable(this, 1), 1000);
    }
    @Override
    public final void onDestroy() {
        // Both lists are emptied before being set to null, and userId is reset, all before
        // super.onDestroy.
        tempMomentList.clear();
        tempMomentList = null;
        momentList.clear();
        momentList = null;
        momentsAdapter = null;
        userId = "";
        super.onDestroy();
    }
}
