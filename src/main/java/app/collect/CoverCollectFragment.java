/*
 * Shows the user's collected covers in a grid and lets them pick up to 16, tracking each pick as a
 * cover id plus its image URL. initData first reloads earlier picks saved under coverSaveData,
 * builds the GridItemAdapter with the id list, then requests page 1; it uses recyclerView, so
 * initViews must have run. StickerSelectEvent toggles the check boxes and the bottom bar, and
 * StickerDataUpEvent clears the list and reloads page 1. The loading flag lets only one list
 * request run at a time; CoverCollectCallback handles the reply.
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
import com.example.nn20.network.model.CoverCollectListResponse;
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

import app.adapter.GridItemAdapter;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;
import app.base.BaseListFragment;

import app.click.ClickHandler;

import app.listener.OnChildClickListener;

public final class CoverCollectFragment extends BaseListFragment<BaseActivity> implements OnChildClickListener {
    public static final int INITIAL_VALUE = 0;
    public GridItemAdapter adapter;
    public LinearLayout addLayout;
    public LinearLayout bottomLayout;
    public boolean loading = false;
    public int page = 0;
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;
    /**
     * Picked cover ids and their image URLs, kept as parallel lists by onChildClick.
     */
    public final ArrayList selectedIds = new ArrayList();
    public final ArrayList selectedUrls = new ArrayList();
    /**
     * Earlier picks parsed from saved JSON; may be null, which initData allows for.
     */
    public List stickers = new ArrayList();

    @Override
    public final void onChildClick(int position, View view) {
        int id = view.getId();
        // Only the check box reacts; taps on other child views are ignored.
        if (id == R.id.fl_image_select_check) {
            String coverId = ((CoverCollectListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getCoverId();
            KLog.debug("点击了：" + coverId);
            // With 16 ids picked, tapping a 17th new cover shows the limit popup and changes
            // nothing; tapping one already picked still deselects it.
            if (selectedIds.size() >= 16 && !selectedIds.contains(coverId)) {
                AppBaseUtils.showCustomPopup2(requireContext(), getString(R.string.home_string_16), getString(R.string.common_confirm), R.mipmap.icon_set_network, new ActivityHelper(24, false));
            } else if (selectedIds.contains(coverId)) {
                // Removes the id and its matching url so both lists stay in step.
                selectedIds.remove(coverId);
                selectedUrls.remove(((CoverCollectListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl());
                KLog.debug("取消选择");
                adapter.notifyItemChanged(position);
            } else {
                String imageUrl = ((CoverCollectListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getImageUrl();
                KLog.debug("点击了：" + imageUrl);
                // A URL already listed is removed before being appended, so this tap does not add
                // a second copy; selectedUrls can then hold fewer entries than selectedIds.
                if (selectedUrls.contains(imageUrl)) {
                    selectedUrls.remove(imageUrl);
                    KLog.debug("删除重复地址：");
                }
                selectedIds.add(coverId);
                selectedUrls.add(imageUrl);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_film_coating_collect;
    }

    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (selectedIds != null) {
            selectedIds.clear();
        }
        if (selectedUrls != null) {
            selectedUrls.clear();
        }
        if (stickers != null) {
            stickers.clear();
        }
        // The adapter is cleared and dropped; the event handlers that use it no longer run because
        // the fragment unregistered above.
        if (adapter != null) {
            adapter.clearData();
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StickerSelectEvent event) {
        // Only type 1 events apply here.
        if (event.getType() == 1) {
            KLog.debug("点击了全部");
            GridItemAdapter adapter2 = adapter;
            adapter2.showCheck = event.isSelect();
            adapter2.notifyDataSetChanged();
            if (event.isSelect()) {
                // In check mode the bottom bar shows, with window insets applied again.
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
            this.page = 1;
            adapter.clearData();
            // If a request is still loading, requestData returns without sending, so the cleared
            // list waits for that earlier reply.
            requestData();
        }
    }

    @Override
    public final void initData() {
        // An empty string is read when nothing was saved; a null or empty parse leaves no preset
        // picks.
        List fromJsonList = GsonUtils.fromJsonList(Sticker.class, MMKVUtils.getString("coverSaveData", ""));
        stickers = fromJsonList;
        if (fromJsonList != null && !fromJsonList.isEmpty()) {
            // Seeding both lists makes earlier picks count toward the 16 limit and toggle off when
            // tapped.
            for (int i = 0; i < stickers.size(); i++) {
                selectedIds.add(((Sticker) stickers.get(i)).getStickerIdentifier());
                String previewUrl = ((Sticker) stickers.get(i)).getPreviewUrl();
                selectedUrls.add(previewUrl);
            }
        }
        // Built after seeding so the adapter starts with the saved ids.
        GridItemAdapter adapter2 = new GridItemAdapter(requireContext(), selectedIds);
        adapter = adapter2;
        adapter2.setOnChildClickListener(this);
        adapter.dataSource = new MultiCallback(this, 24);
        recyclerView.setAdapter(adapter);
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
        addLayout.setOnClickListener(new ClickHandler(this, 9));
    }

    public final void requestData() {
        // A call while one is pending is dropped; nothing in this class clears loading, so the
        // reply handler must reset it before later requests can go out.
        if (loading) {
            KLog.debug("正在加载中，跳过重复请求");
            return;
        }
        loading = true;
        showLoading();
        String string = MMKVUtils.getString("httpToken", "");
        // Asks for 100 covers of the current page with the stored token.
        NetworkManager.getApiService().getCoverCollectList(string, page, 100, null).enqueue(new CoverCollectCallback(this));
    }
}
