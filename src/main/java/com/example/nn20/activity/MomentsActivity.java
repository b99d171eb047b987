/*
 * The profile request runs first, and both its success and its failure go on to request the posts,
 * so the posts load even without a header. Each page reaches MomentsInfoCallback2, the executor
 * groups it by day off the main thread, the grid shows cachedItems, and updateContentState toggles
 * the grid and the load-more footer. Refresh and load-more post MomentsLoadRunnable 0 or 1 after a
 * second, and an empty result goes through refreshOnUiThread to runnable 3. page, hasMore and
 * isLoading are the state these helpers share.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.DynamicSpanSizeLookup;
import app.callback2.MomentsAdapter2;
import app.callback2.MomentsClickListener;
import app.callback2.MomentsInfoCallback;
import app.callback2.MomentsInfoCallback2;
import app.callback2.MomentsLoadRunnable;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.network.model.OthersInfoResponse;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's own page: the profile header with the follow, fan and like counts, and the
 * user's posts in a three-column grid grouped under date headers, one page of 50 at a time
 * (pull-to-refresh goes back a page, load-more goes on to the next). The edit button opens the
 * profile editor and the counts open the follow and fan lists; a long press on a post offers to
 * delete it.
 */
public final class MomentsActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public static final int DEFAULT_INT = 0;
    /** Posts asked for per page; a shorter page is the last one. */
    public static final int PAGE_SIZE = 50;

    public CircleImageView avatarView;
    public TextView nicknameView;
    public TextView introductionView;
    public TextView editProfileButton;
    public TextView followCountView;
    public TextView fansCountView;
    public TextView likesCountView;
    public RecyclerView momentsList;
    public RelativeLayout emptyView;
    public SmartRefreshLayout refreshLayout;
    public MomentsAdapter2 momentsAdapter;
    /** What the grid shows: date headers (TextHolder) each followed by that day's posts. */
    public final ArrayList<Object> cachedItems = new ArrayList<>();
    public ArrayList<Object> tempMomentList = new ArrayList<>();
    /** The posts of the page last received. */
    public List<OthersInfoDetailResponse.DataDTO.RecordsDTO> momentItems = new ArrayList<>();
    /** True while a load-more request runs, false for a refresh or the first load. */
    public boolean isLoading = false;
    /**
     * Once hasMore is false, onLoadMore stops at once and updateContentState shows the
     * no-more-data footer.
     */
    public boolean hasMore = true;
    /**
     * Starts at 1 and is reset to 1 by initData; loadMoments sends it with every request.
     */
    public int page = 1;
    /**
     * Empty until initData reads the stored user id; both requests send it as it is.
     */
    public String userId = "";
    /** Groups a received page by day off the main thread (its idle worker ends by itself). */
    public final Executor executor = Executors.newCachedThreadPool();

    /** Ends a load that brought nothing to show: the grid is emptied and the empty view shown. */
    public static void refreshOnUiThread(MomentsActivity activity) {
        // runOnUiThread hands the empty-state update from the executor's thread to the main
        // thread, where views may be touched.
        activity.getActivity().runOnUiThread(new MomentsLoadRunnable(activity, 3));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moments;
    }

    @Override
    public void initView() {
        avatarView = findViewById(R.id.ivAvatar);
        nicknameView = findViewById(R.id.tv_nickname);
        introductionView = findViewById(R.id.tv_introduction);
        editProfileButton = findViewById(R.id.btnEditProfile);
        editProfileButton.setText(R.string.moments_edit_profile);
        followCountView = findViewById(R.id.tv_follow_count);
        fansCountView = findViewById(R.id.tv_fans_count);
        likesCountView = findViewById(R.id.tv_likes_count);
        momentsList = findViewById(R.id.rvMoments);
        emptyView = findViewById(R.id.rl_no_data);
        // The empty view starts hidden, so it appears only once a load has found nothing.
        emptyView.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Three columns per row, a post filling one cell: 7 posts under one date make rows of 3, 3
        // and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Date headers take the whole row, posts one cell.
        gridLayoutManager.setSpanSizeLookup(new DynamicSpanSizeLookup(this, 1));
        momentsList.setLayoutManager(gridLayoutManager);
        momentsAdapter = new MomentsAdapter2(this);
        momentsList.setAdapter(momentsAdapter);
        // Index 0 is the edit button and 1 and 2 the follow and fan counts; those two listeners go
        // on the counts' parents, so the surrounding layout takes the tap.
        editProfileButton.setOnClickListener(new MomentsClickListener(this, 0));
        ((View) followCountView.getParent()).setOnClickListener(new MomentsClickListener(this, 1));
        ((View) fansCountView.getParent()).setOnClickListener(new MomentsClickListener(this, 2));
    }

    @Override
    public void initData() {
        userId = MMKVUtils.getString("keyUserId", "");
        String token = MMKVUtils.getString("httpToken", "");
        page = 1;
        // A fresh load is not a load-more, so isLoading starts false.
        isLoading = false;
        // The profile's reply empties momentItems (MomentsInfoCallback), so the posts are asked for
        // once it has come, and their grouping never reads a list being emptied.
        MomentsInfoCallback profile = new MomentsInfoCallback(this);
        NetworkManager.getApiService().getUserProfile(token, userId).enqueue(new Callback<OthersInfoResponse>() {
            @Override
            public void onResponse(Call<OthersInfoResponse> call, Response<OthersInfoResponse> response) {
                profile.onResponse(call, response);
                loadMoments();
            }

            @Override
            public void onFailure(Call<OthersInfoResponse> call, Throwable t) {
                profile.onFailure(call, t);
                // A failed profile still goes on to the posts, so the grid loads even when the
                // header cannot.
                loadMoments();
            }
        });
    }

    /** Asks for the current page of the user's posts; MomentsInfoCallback2 shows it. */
    public void loadMoments() {
        // The token is read again on every call, so a token stored since initData is the one used.
        String token = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getUserPosts(token, userId, page, PAGE_SIZE).enqueue(new MomentsInfoCallback2(this));
    }

    /** The grid shows while it has items; load-more is offered while more pages may follow. */
    public void updateContentState() {
        // An empty list hides the grid completely; the empty view is left to the runnable that
        // refreshOnUiThread posts.
        momentsList.setVisibility(cachedItems.isEmpty() ? View.GONE : View.VISIBLE);
        // setNoMoreData(true) shows the footer that ends load-more once hasMore is false.
        refreshLayout.setNoMoreData(!hasMore);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // The refresh waits 1000 ms on the main thread before MomentsLoadRunnable 0 runs.
        postDelayed(new MomentsLoadRunnable(this, 0), 1000L);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // With no more pages the footer closes at once, and no request or delay starts.
        if (!hasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        postDelayed(new MomentsLoadRunnable(this, 1), 1000L);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // Both lists are cleared before super.onDestroy, so they hold no items once the screen is
        // gone.
        cachedItems.clear();
        tempMomentList.clear();
        super.onDestroy();
    }
}
