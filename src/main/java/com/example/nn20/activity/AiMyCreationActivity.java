/*
 * Lists the user's AI creations and lets them be selected for deletion. initView applies bottom
 * insets and builds the MyCreationHolder adapter with selectedIds, setting its listeners before
 * attaching it to the list. It also wires the select, delete and back controls. initData requests
 * the list asynchronously with the stored HTTP token, and results go to MyCreationCallback.
 * Tapping an item's check area toggles that creation's id in selectedIds and redraws only that
 * row.
 */
package com.example.nn20.activity;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.impl.d_2;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MyCreationHolder;
import app.callback2.CreationActionClickListener;
import app.callback2.MyCreationCallback;

import auth.AccountManager;

import base.BaseActivity;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MyCreationListResponse;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import app.listener.OnChildClickListener;

import app.common.ApiCallback;

import androidx.core.view.ViewCompat;

public final class AiMyCreationActivity extends BaseActivity implements OnChildClickListener {
    public static final int v = 0;
    public static final int DEFAULT_FLAG = 0;
    public RecyclerView listView;
    public LinearLayout deleteLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout noDataLayout;
    public MyCreationHolder adapter;
    public TextView selectText;
    public ImageView backIcon;
    /**
     * Despite its name this holds the AccountManager, which loadCreations passes to ApiCallback.
     */
    public AccountManager token;
    public ArrayList<String> selectedIds = new ArrayList<>();
    public boolean isSelectMode = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_ai_my_creation;
    }

    @Override
    public final void initData() {
        loadCreations();
    }

    @Override
    public final void onDestroy() {
        // The selection list is cleared and the adapter released before super.onDestroy; after
        // this selectedIds is null.
        selectedIds.clear();
        adapter.release();
        selectedIds = null;
        super.onDestroy();
    }

    @Override
    public final void initView() {
        token = AccountManager.getInstance(this);
        View v = findViewById(R.id.main);
        // On API 30 and above bottom space comes from window insets; older versions pad the root
        // by the navigation bar height.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(v, new InsetListener(21)
            );
        } else {
            v.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
        }
        listView = findViewById(R.id.rv_creation);
        deleteLayout = findViewById(R.id.ll_delete);
        bottomLayout = findViewById(R.id.ll_bottom);
        noDataLayout = findViewById(R.id.rl_no_data);
        selectText = findViewById(R.id.tv_select);
        backIcon = findViewById(R.id.iv_back);
        // The bottom action bar starts hidden.
        bottomLayout.setVisibility(View.GONE);
        adapter = new MyCreationHolder(this, selectedIds);
        adapter.setOnChildClickListener(this);
        adapter.listener = new d_2(this, 27);
        if (adapter.recyclerView != null) {
            // The listeners are set before the adapter is attached to its list; otherwise this
            // throws.
            throw new IllegalStateException("are you ok?");
        }
        adapter.itemClickListener = new InsetListener(22);
        listView.setAdapter(adapter);
        selectText.setOnClickListener(new CreationActionClickListener(this, 0));
        deleteLayout.setOnClickListener(new CreationActionClickListener(this, 1));
        backIcon.setOnClickListener(new CreationActionClickListener(this, 2));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    public final void loadCreations() {
        // The field is read here, before the local String named token below hides it.
        AccountManager accountManager = token;
        MyCreationCallback callback = new MyCreationCallback(this);
        String token = MMKVUtils.getString("httpToken", "");
        KLog.d("获取到的token：" + token);
        // enqueue returns at once, and the list reaches MyCreationCallback through ApiCallback.
        NetworkManager.getApiService().getMyCreationList(token, 1, 100).enqueue(new ApiCallback(22, accountManager, callback, false));
    }

    @Override
    public final void onChildClick(int position, View view) {
        int viewId = view.getId();
        // Only taps on the check overlay are handled; clicks on other child views are ignored.
        if (viewId == R.id.fl_image_select_check) {
            String creationId = ((MyCreationListResponse.DataDTO.RecordsDTO) adapter.getItem(position)).getAiCreationId();
            // Toggles selection: a present id is removed and a missing one is added, so this path
            // keeps each id at most once. For example, tapping position 3 twice adds and then
            // removes its id, and each tap redraws only row 3.
            if (selectedIds.contains(creationId)) {
                selectedIds.remove(creationId);
                KLog.d("取消选择");
                adapter.notifyItemChanged(position);
            } else {
                selectedIds.add(creationId);
                adapter.notifyItemChanged(position);
            }
        }
    }

}
