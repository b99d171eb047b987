/*
 * Shows a paged list of friend relations whose category comes from the "startType" argument, and
 * can narrow it locally by nickname. initView registers for events, finds the views and creates
 * the adapter; initData then attaches the adapter and requests the first page, so initView must
 * run first. loadData skips while a request is pending, advances pageNum and asks for 100 entries
 * per page, leaving the reply to FriendsRelationCallback. Refresh and load-more run a LoadTask
 * after a one-second delay.
 */
package app.collect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FollowListAdapter;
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

import base.BaseActivity;
import app.base.BaseListFragment;
import app.eventbus.EventBusHolder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

public final class FollowListFragment extends BaseListFragment<BaseActivity> implements OnRefreshLoadMoreListener {
    public static final int STATE_INIT = 0;
    /**
     * While true, loadData returns at once, so repeated triggers do not send a second request.
     */
    public boolean loading = false;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public TextView typeText;
    public String category = "follow";
    public String nickname = "";
    public FollowListAdapter adapter;
    public SmartRefreshLayout refreshLayout;//刷新加载布局
    /**
     * Starts at 0 and is incremented before each request, so the first call fetches page 1.
     */
    public int pageNum = 0;//当前页数

    /**
     * The search handler filters only these entries, so a search cannot find anything that is not
     * held here.
     */
    public List<MyFriendsRelationResponse.DataDTO.RecordsDTO> records = new ArrayList<>();
    public ArrayList<MyFriendsRelationResponse.DataDTO.RecordsDTO> searchResults = new ArrayList<>();


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_follow_list;
    }

    @Override
    public final void initData() {
        category = getString("startType");
        nickname = "";
        // The listener is attached here, after initView left it null.
        adapter.listener = new MultiCallback(this, 25);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    public final void initView() {
        // Paired with the unregister in onDestroyView; the two @Subscribe handlers receive events
        // only between these calls.
        EventBusHolder.getDefault().register(this);
        emptyView = rootView.findViewById(R.id.rl_no_data);
        emptyView.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv_follow_list);
        typeText = rootView.findViewById(R.id.tv_type);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(FollowListFragment.this);
        adapter = new FollowListAdapter(requireContext());
        adapter.listener = null;
    }


    @Override
    public final void onDestroyView() {
        // Unregistering first stops the event handlers from running against the lists that are
        // nulled below.
        EventBusHolder.getDefault().unregister(this);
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

    public final void loadData() {
        if (loading) {
            KLog.debug("正在加载中，跳过重复请求");
            return;
        }
        loading = true;
        showLoading();
        // Each call advances the page, so a reload after clearing the adapter must reset pageNum
        // to fetch page 1.
        pageNum++;
        // Used only for logging; the call below passes the same values separately, for example
        // pageNum=1&pageSize=100&category=follow&nickname= on the first load.
        String request = "pageNum=" + pageNum + "&pageSize=" + 100 + "&category=" + category + "&nickname=" + nickname;
        KLog.debug("获取数据请求: " + request);
        String token = MMKVUtils.getString("httpToken", "");

        Call<MyFriendsRelationResponse> call = NetworkManager.getApi().getMyFriendsRelationList(token, pageNum, 100, category,
                nickname);
        call.enqueue(new FriendsRelationCallback(this));
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Both paths wait 1000 ms before running a LoadTask; load-more passes 1 and refresh passes
        // 0.
        postDelayed(new LoadTask(this, 1), 1000);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        postDelayed(new LoadTask(this, 0), 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowUpEvent event) {
        KLog.debug("更新：" +event.getUpType());
        // Only upType 1 triggers a reload; any other type is just logged.
        if (event.getUpType() == 1) {
            if (adapter != null) {
                adapter.clearData();
            }
            // Resetting to 0 lets the increment in loadData request page 1 again.
            pageNum = 0;
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowSearchEvent event) {
        KLog.debug("要搜索的内容：" +event.getSearch());
        KLog.debug("要搜索的类型：" +event.getSearchType());
        // Objects.equals lets a null search type fall through without an exception.
        if (Objects.equals(event.getSearchType(), "1")) {
            KLog.debug("开始搜索，列表数据大小：" + records.size());
            searchResults.clear();
            for (MyFriendsRelationResponse.DataDTO.RecordsDTO user : records) {
                KLog.debug("循环到的用户名：" +user.getNickname()+"  要搜索的用户名："+event.getSearch());
                // The match is a case-insensitive substring test, so a search for "ann" matches
                // the nickname "Joanna".
                if (user.getNickname().toLowerCase().contains(event.getSearch().toLowerCase())) {
                    searchResults.add(user);
                }
            }
            KLog.debug("搜索结果：" +searchResults);
            // When nothing matches, the adapter keeps the list it already had.
            if (!searchResults.isEmpty()) {
                adapter.setData(searchResults);
            }
        }
    }

}
