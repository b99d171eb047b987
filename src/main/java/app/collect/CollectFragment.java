/*
 * Shows the user's collected posts in a refreshable list and lets them uncollect a selection in
 * one request. initViews sets up the views, the ItemSelectionState adapter and EventBus
 * registration; initData then asks the server for page pageNum with 100 items, and
 * CollectListCallback takes the reply. EventBus events switch select mode, empty the list, or
 * trigger the batch delete. That delete gathers the post ids of the picked positions and sends
 * them in one DELETE request whose reply reaches BatchDeleteCallback. onDestroyView unregisters
 * and clears the selection and data.
 */
package app.collect;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FragmentUtils;

import com.example.nn20.eventbus.MainBottomDeleteEvent;
import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.eventbus.WallSelectEvent;
import com.example.nn20.network.ApiConfig;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.callbacks.CallbackDispatcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.adapter.ItemSelectionState;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;
import app.base.BasePostListFragment;

import auth.AccountManager;

public final class CollectFragment extends BasePostListFragment<BaseActivity> implements OnRefreshLoadMoreListener {
    public static final int INITIAL_VALUE = 0;
    public ItemSelectionState adapter;
    public LinearLayout emptyLayout;
    /**
     * Page sent with the next list request: 1 on first load and after a successful batch delete, 0
     * after a type 1 StickerDataUpEvent or once the view is destroyed.
     */
    public int pageNum = 1;
    public boolean loading = false;
    /** Set while a load-more request runs, so its callback can undo the page step on failure. */
    public boolean selectMode = false;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public ArrayList<Integer> selectedItems = new ArrayList<>();

    /**
     * Swaps between the empty layout and the list by item count, e.g. 0 items shows emptyLayout
     * and hides recyclerView; it reads the fields of the fragment passed in, so its views and
     * adapter must already exist.
     */
    public static void updateEmptyState(CollectFragment fragment) {
        if (fragment.adapter.getDataCount() == 0) {
            fragment.emptyLayout.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
        } else {
            fragment.emptyLayout.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.collect_fragment;
    }

    @Override
    public final void onDestroyView() {
        // Unregistering first stops event handlers from running against the adapter and lists
        // cleared below.
        EventBus.getDefault().unregister(this);
        // pageNum is reset and selectedItems replaced with an empty list, so anything using them
        // after this point sees 0 and no picks.
        pageNum = 0;
        this.selectedItems.clear();
        adapter.clearData();
        this.selectedItems = new ArrayList<>();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WallSelectEvent event) {
        KLog.debug("收到选择通知：" + event.isSelect() + "，类型：" + event.getType());
        // Only type 1 events concern this list; others are ignored.
        if (event.getType() == 1) {
            KLog.debug("点击了收藏");
            ItemSelectionState adapter2 = this.adapter;
            adapter2.selectMode = event.isSelect();
            adapter2.notifyDataSetChanged();
            // Leaving select mode also drops every pick, so the next select mode starts with none.
            if (!event.isSelect()) {
                adapter2.selectedPositions.clear();
                adapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Refresh and load-more both defer their work by 1000 ms through PageLoadTask, mode 0 for
        // load-more and 1 for refresh.
        postDelayed(new PageLoadTask(this, 0), 1000L);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        postDelayed(new PageLoadTask(this, 1), 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDataUpEvent(StickerDataUpEvent event) {
        if (event.getType() == 1) {
            KLog.debug("点击了收藏");
            // Empties the list without sending a request; pageNum stays 0 until something sets it
            // again.
            this.pageNum = 0;
            this.adapter.clearData();
        }
    }

    @Override
    public final void initData() {
        // First load always asks for page 1.
        this.pageNum = 1;
        loadCollectList();
    }

    @Override
    public final void initViews() {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rvArtworks);
        this.emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
        this.refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
        ItemSelectionState adapter2 = new ItemSelectionState(getContext());
        adapter2.selectMode = false;
        adapter2.selectedPositions = new ArrayList<>();
        this.adapter = adapter2;
        // Two separate ArtworkItemClickListener instances are attached, one through
        // setOnItemClickListener and one in the clickListener field, both bound to this fragment.
        adapter2.setOnItemClickListener(new ArtworkItemClickListener(this));
        ItemSelectionState adapter3 = this.adapter;
        adapter3.clickListener = new ArtworkItemClickListener(this);
        this.recyclerView.setAdapter(adapter3);
    }

    public final void loadCollectList() {
        // Uses the stored token, or an empty string if none is saved, and always requests 100
        // items for the current pageNum.
        String string = MMKVUtils.getString("httpToken", "");
        NetworkManager.getApiService().getCollectList(string, this.pageNum, 100).enqueue(new CollectListCallback(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeleteStatus(MainBottomDeleteEvent event) {
        KLog.debug("收到删除通知：" + event.isDelete());
        // Only the page on show (the pager resumes the current one alone) uncollects its picks.
        if (event.isDelete() && isResumed()) {
            ItemSelectionState adapter2 = this.adapter;
            adapter2.getClass();
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = adapter2.selectedPositions;
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                Integer num = (Integer) arrayList2.get(i);
                // Stale positions are skipped, e.g. a pick at position 5 when the list now holds 3
                // items adds nothing instead of throwing.
                if (num.intValue() >= 0 && num.intValue() < adapter2.dataList.size()) {
                    arrayList.add(((CollectListResponse.DataDTO.RecordsDTO) adapter2.getItem(num.intValue())).getPostId());
                }
            }
            // The delete takes the picks, so they do not carry into the next one.
            arrayList2.clear();
            // No request goes out when no valid position was picked.
            if (arrayList.size() > 0) {
                KLog.debug("可以删除数据：" + arrayList.size());
                AccountManager accountManager = AccountManager.getInstance(getContext());
                BatchDeleteCallback batchDeleteCallback = new BatchDeleteCallback(this);
                accountManager.getClass();
                String string = MMKVUtils.getString("httpToken", "");
                KLog.debug("要取消关注的收藏ID：" + arrayList);
                // The body is a JSON array of the post ids, one element per valid pick.
                String json = new Gson().toJson(arrayList);
                KLog.debug("要删除的IDJSON：" + json);
                OkHttpClient build = new OkHttpClient().newBuilder().build();
                RequestBody create = RequestBody.create(MediaType.parse("application/json"), json);
                StringBuilder sb = new StringBuilder();
                KLog.debug("应用类型是否为debug应用：false");
                String url = FragmentUtils.appendTwoStrings(sb, ApiConfig.BASE_URL, "app/api/post/collect/batch");
                // The DELETE carries the JSON body plus the token header; the reply goes through
                // CallbackDispatcher mode 29 to batchDeleteCallback, which reloads from page 1 on
                // code 200.
                build.newCall(new Request.Builder().url(url).method("DELETE", create).addHeader("token", string).addHeader("Content-Type", "application/json").build()).enqueue(new CallbackDispatcher(batchDeleteCallback, 29));
            }
        }
    }
}
