/*
 * Shows the current user's posts one page at a time, up to 100 per page, using the token and user
 * id stored in MMKV. PostListTask does the deferred work by mode: 0 loads the next page, 1 is
 * pull-to-refresh, 2 is batch delete, and 3 (the default branch) clears the list and shows the
 * empty view. PostListCallback applies each reply. pageNum, refreshing and deleteMode are shared
 * state that the task, the callback and onLoadFailed all read and change. EventBus events switch
 * selection mode, start a delete on the resumed page, and reset paging.
 */
package app.collect;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PublishAdapter;
import base.BaseActivity;
import app.base.BasePostListFragment;

import com.example.nn20.eventbus.MainBottomDeleteEvent;
import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.eventbus.WallSelectEvent;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PostListFragment extends BasePostListFragment<BaseActivity> implements OnRefreshLoadMoreListener {
    /**
     * Static so that PostListCallback can call it.
     */
    public static void onLoadFailed(PostListFragment fragment) { // 恢复页码
        if (fragment.refreshing) {
            fragment.pageNum--;
        }
        // getActivity returns null once the fragment is detached, so a late callback is dropped
        // here.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Mode 3 reaches PostListTask's default branch, which clears the adapter and shows
        // emptyLayout. runOnUiThread runs the task at once when already on the UI thread and posts
        // it otherwise.
        activity.runOnUiThread(new PostListTask(fragment, 3));
    }

    public PublishAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * It is also reset to 0 in onDestroyView and onStickerDataUpEvent.
     */
    public int pageNum = 1; // 当前页，从 1 开始
    /**
     * Set true by load-more (mode 0) and false by refresh (mode 1). It tells the failure and
     * empty-page paths whether to undo the page increment.
     */
    public boolean refreshing = false;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    /**
     * Set when a delete starts. Cleared by initData and by the load-more and refresh tasks, and
     * read by PostListCallback to end selection mode.
     */
    public boolean deleteMode = false;
    public static final int defaultType = 0;
    /**
     * Only its size is logged before a delete. The ids to delete come from the adapter.
     */
    public ArrayList selectedItems = new ArrayList();

    @Override
    public final int getLayoutId() {
        return R.layout.publish_fragment;
    }

    @Override
    public final void initData() { // 初始化加载数据
        pageNum = 1;
        deleteMode = false; // 关闭删除模式
        loadPosts();
    }

    @Override
    public final void initView() {
        EventBus.getDefault().register(this);
        recyclerView = rootView.findViewById(R.id.rv_postings);
        emptyLayout = rootView.findViewById(R.id.emptyLayout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        KLog.info("mRefreshLayout对象：" + refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new PublishAdapter(getContext());
        adapter.selectionMode = false;
        // The adapter's picks start empty and are cleared on deselect and at each delete.
        adapter.selectedPositions = new ArrayList();
        // Two separate listener instances are given to the adapter: one through
        // setOnItemClickListener and one on the clickListener field.
        adapter.setOnItemClickListener(new PostItemClickListener(this));
        adapter.clickListener = new PostItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public final void loadPosts() {
        String httpToken = MMKVUtils.getString("httpToken", "");
        String userId = MMKVUtils.getString("keyUserId", "");
        // The page size of 100 matches the last-page check (fewer than 100 items) in PostListTask
        // mode 0.
        NetworkManager.getApiService().getUserPosts(httpToken, userId, pageNum, 100)
                .enqueue(new PostListCallback(this));
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // initData sets pageNum back to 1 before it loads again.
        pageNum = 0;
        selectedItems.clear();
        adapter.clearData();
        selectedItems = new ArrayList();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeleteStatus(MainBottomDeleteEvent event) {
        KLog.info("收到删除通知：" + event.isDelete());
        // Only the page on show (the pager resumes the current one alone) deletes its picks.
        if (event.isDelete() && isResumed()) {
            KLog.info("需要删除的列表：" + adapter.getSelectedPostIds());
            // At least one selected post id is needed. deleteMode is set before the task runs, so
            // the reply that follows ends selection mode.
            if (adapter.getSelectedPostIds().size() > 0) {
                KLog.info("可以删除数据：" + selectedItems.size());
                deleteMode = true;
                MessageCallback.getInstance().execute(new PostListTask(this, 2));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WallSelectEvent event) {
        KLog.info("收到选择通知：" + event.isSelect() + "，类型：" + event.getType());
        // Only type 0 changes this list's selection mode. Other types are only logged.
        if (event.getType() == 0) { // 说明点击了“发布”
            KLog.info("点击了发布");
            adapter.selectionMode = event.isSelect(); // 更新选择状态
            adapter.notifyDataSetChanged(); // 通知适配器数据发生变化
            // On deselect the picks are cleared and the list redrawn again, so no item stays
            // marked.
            if (!event.isSelect()) {
                adapter.selectedPositions.clear(); // 取消选择
                adapter.notifyDataSetChanged(); // 通知适配器数据发生变化
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDataUpEvent(StickerDataUpEvent event) {
        if (event.getType() == 0) { // 发布
            KLog.info("点击了发布");
            // With pageNum at 0, the next load-more brings it to 1.
            pageNum = 0; // 切换tab时重置分页号
            adapter.clearData();
        }
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more is deferred by 1000 ms. Refresh below uses mode 1 with the same delay.
        PostListTask task = new PostListTask(this, 0);
        this.postDelayed((task), 1000L);
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        PostListTask task = new PostListTask(this, 1);
        this.postDelayed((task), 1000L);
    }
}
