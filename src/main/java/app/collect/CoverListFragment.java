/*
 * Shows a paged list of covers from which the user picks up to 16. initViews finds the views and
 * registers for EventBus. loadData then restores saved picks, builds CoverAdapter with selectedIds
 * and asks loadNextPage for the first page. StickerDataUpEvent resets paging for a new category,
 * StickerSelectEvent toggles selection mode and the bottom bar, and onChildClick keeps selectedIds
 * and selectedUrls together. onDestroyView unregisters and clears the loaded and picked state.
 */
package app.collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.eventbus.StickerSelectEvent;
import com.example.nn20.model.Sticker;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CoverAdapter;
import app.sticker.ActivityHelper;
import app.callback2.MultiCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CoverListFragment extends app.base.BaseListFragment<base.BaseActivity> implements app.listener.OnChildClickListener {
    public RecyclerView recyclerView;
    public CoverAdapter adapter;
    /**
     * loadNextPage sets this to block a second request, and onStickerDataUpEvent clears it by hand
     * to force a new one.
     */
    public boolean loading = false; // 表示正在加载中
    /** The latest page request; CoverListCallback drops the reply to an older one. */
    public retrofit2.Call pendingCall;
    public String category = "";
    public LinearLayout bottomLayout;
    public LinearLayout addLayout;
    public RelativeLayout noDataLayout;
    public List records = new ArrayList<>();
    /**
     * Cover ids of the current picks, kept alongside selectedUrls; onChildClick caps the list at
     * 16 entries.
     */
    public final ArrayList selectedIds = new ArrayList<>();
    public final ArrayList selectedUrls = new ArrayList<>();
    /**
     * Holds the last page requested; 0 means none yet, so the first loadNextPage asks for page 1.
     */
    public int pageNum = CoverListFragment.initialValue;
    public static final int initialValue = 0;

    @Override
    public final void onChildClick(int position, View view) {
        // Only taps on the select check mark change the picks; taps on other child views are
        // ignored here.
        if (view.getId() == R.id.fl_image_select_check) {
            String canUse = ((CoverListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getCoverId();
            KLog.debug("点击了：" + canUse);
            // Example: with 16 picks, tapping a 17th cover shows the limit popup and adds nothing.
            // Tapping one of the 16 falls through and deselects it.
            if (selectedIds.size() >= 16 && !selectedIds.contains(canUse)) {
                AppBaseUtils.showCustomPopup2(requireContext(), getString(R.string.home_string_16), getString(R.string.common_confirm), R.mipmap.icon_set_network, new ActivityHelper(23, false));
                return;
            }
            if (selectedIds.contains(canUse)) {
                selectedIds.remove(canUse);
                selectedUrls.remove(((CoverListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl());
                KLog.debug("取消选择");
                adapter.notifyItemChanged(position);
            } else {
                String addCanUsePath = ((CoverListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl();
                KLog.debug("点击了：" + addCanUsePath);
                // Removing an equal URL first keeps a single copy even when a different cover id
                // has the same image.
                if (selectedUrls.contains(addCanUsePath)) {
                    selectedUrls.remove(addCanUsePath);
                    KLog.debug("删除重复地址：");
                }
                // Ids and URLs are added in step and both are removed on deselect.
                selectedIds.add(canUse);
                selectedUrls.add(addCanUsePath);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sticker_all;
    }

    @Override
    public final void onDestroyView() {
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        // 清空已选择的数据
        if (selectedIds != null) {
            selectedIds.clear();
        }
        if (selectedUrls != null) {
            selectedUrls.clear();
        }
        // 清空加载的数据
        if (records != null) {
            records.clear();
        }
        // 清空适配器
        if (adapter != null) {
            // The adapter is emptied and dropped; loadData builds a fresh one when the view is
            // created again.
            adapter.clearData();
            adapter = null;
        }
        // Page resets here, so a recreated view loads from the first page again.
        this.pageNum = CoverListFragment.initialValue;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickerSelectEvent event) {
        if (event.getType() == 0) {
            KLog.debug("点击了选择与取消");
            // notifyDataSetChanged rebinds every row so the check marks follow the new mode.
            // Turning selection off only hides the bar, and the picked ids and URLs are kept.
            adapter.selectionMode = event.isSelect();
            adapter.notifyDataSetChanged();
            // 显示底部区域
            if (event.isSelect()) {
                bottomLayout.setVisibility(View.VISIBLE);
                AppBaseUtils.applyWindowInsets(bottomLayout, requireContext());
            } else {
                // 隐藏底部区域
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDataUpEvent(StickerDataUpEvent event) {
        if (event.getType() == 0) {
            KLog.debug("点击了全部");
            this.category = event.getCategory();
            // Example: switching category with pageNum at 3 sets it to 0, drops the old rows and
            // requests page 1 of the new category; loadNextPage stores that request in
            // pendingCall.
            pageNum = CoverListFragment.initialValue;
            // A request still loading for the old category gives way to this one.
            loading = false;
            // 清空数据
            adapter.clearData();
            // 加载下一页
            loadNextPage();
        }
    }

    @Override
    public final void loadData() {
        // 读取已保存的选择
        records =  GsonUtils.fromJsonList(Sticker.class, MMKVUtils.getString("coverSaveData", ""));
        // Each saved Sticker adds its identifier and preview URL, so earlier picks appear selected
        // in the adapter built below.
        if (records != null && !records.isEmpty()) {
            for (int i = 0; i < records.size(); i++) {
                selectedIds.add(((Sticker) records.get(i)).getStickerIdentifier());
                String addPath = ((Sticker) records.get(i)).getPreviewUrl();
                selectedUrls.add(addPath);
            }
        }
        // 初始化适配器
        adapter = new CoverAdapter(requireContext(), selectedIds);
        adapter.setChildClickListener(this);
        adapter.listener = new MultiCallback(this, 23);
        recyclerView.setAdapter(adapter);
        // 加载第一页数据
        loadNextPage();
    }

    @Override
    public final void initViews() {
        // 注册EventBus
        EventBus.getDefault().register(this);

        noDataLayout = rootView.findViewById(R.id.rl_no_data);
        recyclerView = rootView.findViewById(R.id.rcv_sticker);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        addLayout = rootView.findViewById(R.id.ll_add);
        // The bottom bar starts hidden until a StickerSelectEvent turns selection on.
        bottomLayout.setVisibility(View.GONE);
        AppBaseUtils.applyWindowInsets(bottomLayout, requireContext());
        noDataLayout.setVisibility(View.GONE);

        // 添加按钮点击事件
        addLayout.setOnClickListener(new app.click.ClickHandler(this, 8));

    }

    /**
     * Requests the next 100 covers of the current category. While loading is set, a call does
     * nothing. showLoading starts the indicator before the request goes out.
     */
    public final void loadNextPage() {
        // 防止重复加载
        if (loading) {
            KLog.debug("正在加载中，跳过重复请求");
            return;
        }

        loading = true;
        showLoading();

        // 日志输出加载信息
        KLog.debug("开始加载贴纸 - 分类: " + this.category + ", 页码: " + this.pageNum + ", 每页: 100");

        // 页码加一
        this.pageNum++;

        // 使用Retrofit
        String token = MMKVUtils.getString("httpToken", "");
        // pageNum is raised first; CoverListCallback steps it back when the request fails.
        pendingCall = NetworkManager.getApiService().getCoverList(token, this.pageNum, 100, this.category);
        // Retrofit runs the request asynchronously and delivers the reply to CoverListCallback,
        // which is given this fragment.
        pendingCall.enqueue(new CoverListCallback(this));
    }
}
