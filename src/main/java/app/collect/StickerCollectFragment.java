/*
 * Shows the user's collected stickers in a grid, filtered by the category in stickerName, and lets
 * them pick up to 16, each as a sticker id plus image URL. initData reloads picks saved under
 * stickerSaveData, builds the GridListAdapter with the id list and requests page 1. Each request
 * is kept in pendingCall so StickerListCallback2 can ignore replies to older ones. A category
 * change from StickerDataUpEvent clears loading, empties the list and sends a new request.
 * StickerSelectEvent toggles select mode and the bottom bar.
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
import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.sticker.ActivityHelper;
import app.callback2.MultiCallback;

import app.adapter.GridListAdapter;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;
import app.base.BaseListFragment;

import app.click.ClickHandler;

import app.listener.OnChildClickListener;

public final class StickerCollectFragment extends BaseListFragment<BaseActivity> implements OnChildClickListener {
    public static final int INITIAL_VALUE = 0;
    public GridListAdapter adapter;
    public LinearLayout addLayout;
    public LinearLayout bottomLayout;
    public boolean loading = false;
    /** The latest list request; StickerListCallback2 drops the reply to an older one. */
    public retrofit2.Call pendingCall;
    public int page = 0;
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;
    /**
     * Picked sticker ids and their image URLs, kept as parallel lists; set to null in
     * onDestroyView.
     */
    public ArrayList selectedIds = new ArrayList();
    public ArrayList selectedUrls = new ArrayList();
    public List stickers = new ArrayList();
    /**
     * Category sent with every list request; empty until a StickerDataUpEvent sets it.
     */
    public String stickerName = "";

    @Override
    public final void onChildClick(int position, View view) {
        int id = view.getId();
        if (id == R.id.fl_image_select_check) {
            String stikerId = ((CollectStikerListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getStikerId();
            androidx.recyclerview.widget.AppHelpers.logText("点击了：", stikerId);
            // With 16 ids picked, tapping a 17th new sticker shows the limit popup and changes
            // nothing; an already picked one can still be deselected.
            if (selectedIds.size() >= 16 && !selectedIds.contains(stikerId)) {
                AppBaseUtils.showCustomPopup2(requireContext(), getString(R.string.home_string_16), getString(R.string.common_confirm), R.mipmap.icon_set_network, new ActivityHelper(27, false));
            } else if (selectedIds.contains(stikerId)) {
                // Removes the id and its matching url so both lists stay in step.
                selectedIds.remove(stikerId);
                selectedUrls.remove(((CollectStikerListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl());
                KLog.debug("取消选择");
                adapter.notifyItemChanged(position);
            } else {
                String imageUrl = ((CollectStikerListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl();
                androidx.recyclerview.widget.AppHelpers.logText("点击了：", imageUrl);
                // Drops an existing copy of the URL before appending it, which can leave
                // selectedUrls shorter than selectedIds.
                if (selectedUrls.contains(imageUrl)) {
                    selectedUrls.remove(imageUrl);
                    KLog.debug("删除重复地址：");
                }
                selectedIds.add(stikerId);
                selectedUrls.add(imageUrl);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sticker_collect;
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The lists and the adapter are set to null once the view goes; the event handlers that
        // use them were unregistered above.
        if (selectedIds != null) {
            selectedIds.clear();
            selectedIds = null;
        }
        if (selectedUrls != null) {
            selectedUrls.clear();
            selectedUrls = null;
        }
        if (stickers != null) {
            stickers.clear();
            stickers = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickerSelectEvent event) {
        // Only type 1 events apply.
        if (event.getType() == 1) {
            KLog.debug("点击了选择与取消");
            GridListAdapter adapter2 = adapter;
            adapter2.isSelectMode = event.isSelect();
            adapter2.notifyDataSetChanged();
            // The bottom bar shows only in select mode, with window insets applied again.
            if (event.isSelect()) {
                bottomLayout.setVisibility(View.VISIBLE);
                AppBaseUtils.applyWindowInsets(bottomLayout, requireContext());
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerDataUpEvent(StickerDataUpEvent event) {
        if (event.getType() == 1) {
            KLog.debug("点击了全部");
            this.stickerName = event.getCategory();
            this.page = 1;
            // A request still loading for the old category gives way to this one.
            loading = false;
            // The new request replaces pendingCall, so a reply for the old category that arrives
            // later fails the call comparison in StickerListCallback2 and is dropped.
            adapter.clearData();
            requestData();
        }
    }

    @Override
    public final void initData() {
        // An empty string is read when nothing was saved; a null or empty parse leaves no preset
        // picks.
        List fromJsonList = GsonUtils.fromJsonList(Sticker.class, MMKVUtils.getString("stickerSaveData", ""));
        stickers = fromJsonList;
        if (fromJsonList != null && !fromJsonList.isEmpty()) {
            for (int i = 0; i < stickers.size(); i++) {
                // Seeding makes earlier picks count toward the 16 limit and toggle off when
                // tapped.
                selectedIds.add(((Sticker) stickers.get(i)).getStickerIdentifier());
                selectedUrls.add(((Sticker) stickers.get(i)).getPreviewUrl());
            }
        }
        // Built after seeding so the adapter starts with the saved ids.
        GridListAdapter adapter2 = new GridListAdapter(requireContext(), selectedIds);
        adapter = adapter2;
        adapter2.setOnChildClickListener(this);
        adapter.listener = new MultiCallback(this, 28);
        recyclerView.setAdapter(adapter);
        // First load always asks for page 1.
        page = 1;
        requestData();
    }

    @Override
    public final void initViews() {
        EventBus.getDefault().register(this);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_sticker);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        addLayout = (LinearLayout) rootView.findViewById(R.id.ll_add);
        bottomLayout.setVisibility(View.GONE);
        AppBaseUtils.applyWindowInsets(bottomLayout, requireContext());
        noDataLayout.setVisibility(View.GONE);
        addLayout.setOnClickListener(new ClickHandler(this, 11));
    }

    public final void requestData() {
        // A call while one is pending is dropped; StickerListCallback2 clears loading once the
        // current request replies.
        if (loading) {
            KLog.debug("正在加载中，跳过重复请求");
            return;
        }
        loading = true;
        showLoading();
        String string = MMKVUtils.getString("httpToken", "");
        // pendingCall is stored before enqueue, so the callback's comparison already sees this
        // call when the reply arrives.
        pendingCall = NetworkManager.getApiService().getStickerCollectList(string, page, 100, stickerName);
        pendingCall.enqueue(new StickerListCallback2(this));
    }
}
