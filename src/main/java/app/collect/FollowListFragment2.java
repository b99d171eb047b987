/*
 * Shows a paged list of follow relations for one category, filtered by nickname, and keeps it
 * current through EventBus events. initView looks up the views, creates the adapter and registers
 * for events. initData then reads the category argument, attaches the adapter and loads page 1, so
 * initView must run first. loadFollows sends one request at a time, guarded by the loading flag,
 * and hands the reply to FriendsRelationCallback2. Pull-to-refresh and load-more are each deferred
 * by 1000 ms to a ListStateRunnable. onDestroyView unregisters from EventBus and drops the adapter
 * and both lists.
 */
package app.collect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FollowAdapter;
import base.BaseActivity;
import app.base.BaseListFragment;
import app.callback2.MultiCallback;

import com.example.nn20.eventbus.FollowSearchEvent;
import com.example.nn20.eventbus.FollowUpEvent;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FollowListFragment2
        extends BaseListFragment<BaseActivity> implements OnRefreshLoadMoreListener {
    /**
     * Created in initView and set to null in onDestroyView.
     */
    public FollowAdapter adapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public TextView typeView;
    public RelativeLayout noDataLayout;
    public static final int defaultType = 0;
    public boolean loading = false;
    /**
     * Starts at 0. initData sets it to 1 before the first request.
     */
    public int pageNum = 0;
    /**
     * The "follow" default is replaced in initData by the "startType" argument, and it is sent as
     * the category.
     */
    public String startType = "follow";
    public String nickname = "";
    /**
     * The search filters this list. It is cleared and set to null in onDestroyView.
     */
    public List<MyFriendsRelationResponse.DataDTO.RecordsDTO> records = new ArrayList<>();
    /**
     * A reused buffer that is emptied at the start of each search.
     */
    public ArrayList<MyFriendsRelationResponse.DataDTO.RecordsDTO> searchResults = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_follow_list;
    }

    @Override
    public final void initData() {
        startType = getString("startType");
        nickname = "";
        // The listener is attached here, because initView leaves it null.
        adapter.listener = new MultiCallback(this, 22);
        recyclerView.setAdapter(adapter);
        // Each init starts again from the first page.
        pageNum = 1;
        loadFollows();
    }

    @Override
    public final void initView() {
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this);
        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        noDataLayout.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv_follow_list);
        typeView = rootView.findViewById(R.id.tv_type);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The adapter is created here, which is why initData, which attaches it, depends on
        // initView having run.
        adapter = new FollowAdapter(requireContext());
        adapter.listener = null;
    }

    public final void loadFollows() {
        // The flag blocks overlapping requests. It must be reset by FriendsRelationCallback2 or no later
        // load will run.
        if (loading) {
            KLog.info("正在加载中，跳过重复请求");
            return;
        }
        loading = true;
        showLoading();
        // The page size is fixed at 100, the same value passed in the request below.
        KLog.info("获取数据请求: pageNum=" + pageNum + "&pageSize=100&category=" + startType + "&nickname=" + nickname);
        // The token is read from MMKV on every call and is "" when nothing is stored.
        String httpToken = MMKVUtils.getString("httpToken", ""); // 调用接口
        NetworkManager.getApiService().getMyFriendsRelationList(httpToken, pageNum, 100, startType, nickname).enqueue(new FriendsRelationCallback2(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowUpEvent event) {
        KLog.info("更新：" + event.getUpType());
        // Only upType 2 reloads, and it reuses the current pageNum. Other types are only logged.
        if (event.getUpType() == 2) {
            if (adapter != null) {
                adapter.clearData();
            }
            // The adapter is cleared even if loadFollows then skips because a load is already in
            // flight.
            loadFollows();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowSearchEvent event) {
        KLog.info("要搜索的内容：" + event.getSearch());
        // Only searchType "2" filters. Objects.equals also accepts a null type, which simply does
        // not match.
        if (Objects.equals(event.getSearchType(), "2")) {
            KLog.info("开始搜索");
            searchResults.clear();
            for (MyFriendsRelationResponse.DataDTO.RecordsDTO record : records) {
                // The match is a case-insensitive substring test, so the search "an" matches
                // "Dan".
                if (record.getNickname().toLowerCase().contains(event.getSearch().toLowerCase())) {
                    searchResults.add(record);
                }
            }
            KLog.info("搜索结果：" + searchResults);
            // With no match the adapter is left as it was, so the previous list stays on screen.
            if (!searchResults.isEmpty()) {
                adapter.setData(searchResults);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregistering comes first, so no event handler runs after the fields below are cleared.
        EventBus.getDefault().unregister(this);
        hideLoading();
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
        records.clear();
        records = null;
        searchResults.clear();
        searchResults = null;
        super.onDestroyView();
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Defers load-more by 1000 ms through ListStateRunnable mode 0. Refresh uses mode 1.
        ListStateRunnable task = new ListStateRunnable(this, 0);
        this.postDelayed((task), 1000L);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        ListStateRunnable task = new ListStateRunnable(this, 1);
        this.postDelayed((task), 1000L);
    }
}
