/*
 * Shows a device screen built around a swipeable pager of roles, the current role's stats, a
 * horizontal tag list and a set of action entries. initView binds the views, sets up the role
 * pager and tag adapters, titles the screen with the stored device name, and gives every clickable
 * view a TablePartnerClickListener with its own index. initData reads the stored pet id and token
 * from MMKV and requests the device list, with DeviceListCallback handling the reply. showRole
 * fills every role field from one entry of roleList, and a RolePageChangeCallback built with this
 * activity is registered on the pager.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.example.nn20.model.RoleDataBean;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.view.RoundRectProgressBar;
import com.guangshen.beambox.R;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;

import m6.RolePageChangeCallback;

import app.callback2.DeviceListCallback;
import app.callback2.TablePartnerClickListener;

import app.adapter.ContentAdapter;
import app.adapter.MultiTypeAdapter;

import base.BaseActivity;

public class TablePartnerActivity extends BaseActivity {
    public ImageView leftArrow;
    public static final int DEFAULT_TAB = 0;
    public View netView;
    public View firstView;
    public View secondView;
    public LinearLayout voiceLayout;
    public LinearLayout gameLayout;
    public ConstraintLayout nemoLayout;
    public RelativeLayout recordLayout;
    public RoundRectProgressBar progressBar;
    public RelativeLayout settingsLayout;
    public RelativeLayout roleActionLayout;
    public TextView roleNameText;
    public RelativeLayout chapterLayout;
    public RelativeLayout abilityLayout;
    public TextView deviceNumberText;
    public TextView chapterText;
public RecyclerView tagRecycler;
    public ImageView mainBackgroundImage;
    public TextView abilityText;

    public TextView statusText; // 状态文本 (已饱和)
    public TextView roleTitleText; // 角色标题
    public TextView roleText; // 角色描述
    public ImageView growImage; // 角色形象
    public TextView levelValueText; // 等级数值 (LV50)
    public TextView saturatedText; // 饱和数值 (500)
    public TextView titleText; // 标题文本
    public ImageView addDeviceButton;
    /**
     * Pet id of the selected device, defaulting to "1". initData overwrites it from MMKV.
     */
    public String selectedPetId = "1";

    // 角色相关数据
    public String selectedRoleId = null;
    /**
     * Holds RoleDataBean entries for showRole. Each item is cast when it is read, so any other
     * type added here fails there with a ClassCastException.
     */
    public final ArrayList roleList = new ArrayList<>();
    public ContentAdapter roleAdapter;

    public ViewPager2 rolePager;


    @Override
    public int getLayoutId() {
        return R.layout.activity_table_partner;
    }
    public ImageView rightArrow;
    public MultiTypeAdapter multiTypeAdapter;

    /**
     * 显示指定索引的角色信息
     */
    public static void showRole(TablePartnerActivity activity, int position) {
        // Out-of-range positions are ignored. With three roles, positions 0 to 2 are shown, while
        // -1 or 3 return and leave the screen unchanged; an empty list never shows anything.
        if (position < 0 || position >= activity.roleList.size()) {
            return;
        }

        // Every text, image and progress field below comes from this one entry, and the role's id
        // becomes selectedRoleId.
        RoleDataBean role = (RoleDataBean) activity.roleList.get(position);
        // 1. 更新角色ID
        activity.selectedRoleId = role.getId();
        KLog.info("更新角色ID,设备ID: " + activity.selectedRoleId);

        // 2. 更新状态文本
        activity.statusText.setText(role.getStatus());

        // 3. 更新角色标题
        activity.roleTitleText.setText(role.getRoleName());

        // 4. 更新角色描述
        activity.roleText.setText(role.getRoleTitle());

        // 5. 更新角色图片
        activity.growImage.setImageResource(role.getImageRes());

        // 6. 更新等级数据
        activity.levelValueText.setText(role.getLevelValue());

        // 7. 更新饱食度
        activity.saturatedText.setText(String.valueOf(role.getSaturated()));

        // 8. 更新进度条
        KLog.debug("更新饱和度: " + role.getProgress());
        // This replaces the fixed 60 that initView set with the role's own progress.
        activity.progressBar.setProgress(role.getProgress());

        // 9. 章节进度
        activity.chapterText.setText(role.getChapter());

        // 10. 能力值
        activity.abilityText.setText(role.getAbility());

        // 11. 底部名称
        activity.roleNameText.setText(role.getRoleName());

        // 加载网络背景图
        String backgroundImageUrl = role.getImageUrl();
        // A null or empty URL skips loading, so the view keeps whatever image it held from the
        // previous role.
        if (backgroundImageUrl != null && !backgroundImageUrl.isEmpty()) {
            // 使用 Glide 加载网络图片
            activity.mainBackgroundImage.setBackgroundResource(0);
            // Clearing the background resource first leaves only the Glide image visible. The
            // placeholder shows while the image loads, and the error drawable shows if the load
            // fails.
            Glide.with((Context) activity)
                    .load(backgroundImageUrl)
                    .placeholder(R.drawable.image_loading_ic) // 添加加载占位图
                    .error(R.drawable.image_error_ic) // 添加错误占位图
                    .into(activity.mainBackgroundImage);
        }
        KLog.debug("切换角色: " + role.getRoleName());
    }

    /**
     * 页面跳转
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TablePartnerActivity.class);
        // A context that is not an activity, such as the application context, has no task, so
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        netView = findViewById(R.id.rl_net);
        firstView = findViewById(R.id.view);
        secondView = findViewById(R.id.view2);
        voiceLayout = findViewById(R.id.ll_voice);
        gameLayout = findViewById(R.id.ll_game);
        nemoLayout = findViewById(R.id.cl_nemo);
        TitleBar titleBar = findViewById(R.id.tb_title);
        // The nemo entry starts hidden, even though it is given a click listener below.
        nemoLayout.setVisibility(View.GONE);
        roleActionLayout = findViewById(R.id.rl_action_role);
        roleNameText = findViewById(R.id.tv_role_name);//角色名字
        recordLayout = findViewById(R.id.rl_action_record);
        settingsLayout = findViewById(R.id.rl_set);
        tagRecycler = findViewById(R.id.rcv_tag);
        chapterLayout = findViewById(R.id.rl_chapter);
        abilityLayout = findViewById(R.id.rl_ability);
        deviceNumberText = findViewById(R.id.tv_device_nubmer);
        mainBackgroundImage = findViewById(R.id.view1);
        addDeviceButton = findViewById(R.id.iv_add_device);

        progressBar = findViewById(R.id.rr_progress_bar);
        // This fixed starting value stays until showRole sets the role's own progress.
        progressBar.setProgress(60);
        rolePager = findViewById(R.id.vp_role);
        // The adapter starts with an empty list and holds a reference back to this activity.
        roleAdapter = new ContentAdapter(3);
        roleAdapter.items = new ArrayList<>();
        roleAdapter.activity = this;
        rolePager.setAdapter(roleAdapter);
        // Keeps one page built on each side of the current role.
        rolePager.setOffscreenPageLimit(1);

        statusText = findViewById(R.id.tv_status); // 已饱和文本
        roleTitleText = findViewById(R.id.tv_role_title); // 角色标题
        roleText = findViewById(R.id.tv_role); // 角色描述
        growImage = findViewById(R.id.iv_grow); // 角色形象
        rightArrow = findViewById(R.id.iv_right);
        leftArrow = findViewById(R.id.iv_left);
        TextView levelTitleText = findViewById(R.id.tv_level_title); // 等级标题
        levelValueText = findViewById(R.id.tv_level_value); // 等级数值 (LV50)
        saturatedText = findViewById(R.id.tv_saturated); // 饱和数值 (500)
        chapterText = findViewById(R.id.tv_chapter);
        abilityText = findViewById(R.id.tv_ability);

        titleText = findViewById(R.id.tv_title);
         multiTypeAdapter = new MultiTypeAdapter(this ,1);
        // Tags scroll horizontally in a single row.
        tagRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagRecycler.setAdapter(multiTypeAdapter);
        // 注册角色页面切换回调
        rolePager.registerOnPageChangeCallback(new RolePageChangeCallback(this));

        // 读取设备名称并格式化标题
        String deviceName = MMKVUtils.getString("keySelectDeviceName", "");
        // The title is the prefix string followed by the stored device name. With no stored name,
        // the title is just the prefix.
        String titlePrefix = getString(R.string.pets_string_74);
        String formattedTitle = titlePrefix + deviceName;
        titleText.setText(formattedTitle);


        // 绑定事件（仅一次）
        firstView.setOnClickListener(new TablePartnerClickListener(this, 0));
        secondView.setOnClickListener(new TablePartnerClickListener(this, 9));
        voiceLayout.setOnClickListener(new TablePartnerClickListener(this, 10));
        gameLayout.setOnClickListener(new TablePartnerClickListener(this, 11));
        addDeviceButton.setOnClickListener(new TablePartnerClickListener(this, 12));
        netView.setOnClickListener(new TablePartnerClickListener(this, 13));
        nemoLayout.setOnClickListener(new TablePartnerClickListener(this, 1));
        recordLayout.setOnClickListener(new TablePartnerClickListener(this, 2));
        roleActionLayout.setOnClickListener(new TablePartnerClickListener(this, 3));
        settingsLayout.setOnClickListener(new TablePartnerClickListener(this, 4));

        leftArrow.setOnClickListener(new TablePartnerClickListener(this, 5));
        rightArrow.setOnClickListener(new TablePartnerClickListener(this, 6));
        chapterLayout.setOnClickListener(new TablePartnerClickListener(this, 7));
        abilityLayout.setOnClickListener(new TablePartnerClickListener(this, 8));
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        // 从MMKV中读取设备ID
        selectedPetId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        // Missing values fall back to pet id "1" and an empty token. The request is sent either
        // way and runs asynchronously, and DeviceListCallback handles the result.
        String token = MMKVUtils.getString("httpToken", "");
        // 请求设备列表
        NetworkManager.getApiService().getDeviceList(token).enqueue(new DeviceListCallback(this));
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns false, overriding the base class's status bar setting.
        return false;
    }

}
