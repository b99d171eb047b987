package com.example.nn20.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.List;

import app.callback2.ActionClickListener;
import app.callback2.RoleCardCallback;
import app.callback2.RoleCardClickListener;

import app.adapter.MultiTypeAdapter;

import base.BaseActivity;

/*
 * 角色卡片页面
 * 通过接口获取角色数据
 */
public class RoleCardActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    // 控件
    public ImageView ivRoleAvatar;
    public ImageView ivFunction;
    public TextView tvRoleName;
    public TextView tvFunctionalVoice;
    public TextView tvRoleTitle;
    public TextView tvAbilityTitle;
    public TextView tvAbilityDesc;
    public ImageView ivTies;
    public ImageView ivTies2;
    public TextView tvRelationship;
    public TextView tvRelationship2; // 第二个缘分描述
    public LinearLayout llTies;
    public LinearLayout llTies2; // 第二个缘分容器
    public TextView tvTiesTips; // 缘分提示文字
    public WebView webviewOrigin; // WebView用于显示富文本
    public TextView tvInteraction;
    public ImageView ivBg; // 背景图片

    // 底部按钮
    public Button btnReadAgreement;
    public RelativeLayout rlRelationship; // 角色缘分点击区域
    public RelativeLayout rlOrigin; // 角色起源点击区域
    public RecyclerView rcvTag; // 标签列表

    // 数据
    public String badgeId; // 保存传入的badgeId
    public String relationshipContent;
    public String originContent;
    /** The role's full interaction protocol (the card shows its brief). */
    public String protocolContent;
    public MultiTypeAdapter tagAdapter;
    public List tagList;

    // 还原转义后的HTML字符
    public static String unescapeHtml(String s) {
        return s.replace("\\u003c", "<").replace("\\u003e", ">").replace("\\u0027", "'").replace("\\u0026", "&")
                .replace("\\u0026ldquo;", "\u201c").replace("\\u0026rdquo;", "\u201d");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_role_card;
    }

    @Override
    public final boolean useImmersiveStatusBar() {
        return false;
    }

    @Override
    public final void readIntentParams() {
        // 获取传入的badgeId参数
        badgeId = getIntent().getStringExtra("badgeId");

        // 如果badgeId为null，使用默认值1进行网络请求
        if (badgeId == null) {
            badgeId = "1";
        }

        if (badgeId != null) {
            KLog.a("传入badgeId: " + badgeId + "，开始加载网络数据");
            String token = MMKVUtils.getString("httpToken", "");
            NetworkManager.getApiService()
                    .getBadgeDetail(token, badgeId)
                    .enqueue(new RoleCardCallback(this));
            MMKVUtils.getString("httpToken", "");
            MMKVUtils.getString("httpToken", "");
            MMKVUtils.getString("httpToken", "");
        } else {
            KLog.a("未传入badgeId，使用默认模拟数据");
        }
    }

    @Override
    public final void initViews() {
        // 初始化控件
        ivRoleAvatar = findViewById(R.id.iv_role_avatar);
        ImageView ivAbilityIcon = findViewById(R.id.iv_ability_icon);
        ivFunction = findViewById(R.id.iv_function);
        tvRoleName = findViewById(R.id.tv_role_name);
        tvFunctionalVoice = findViewById(R.id.tv_functional_voice);
        tvRoleTitle = findViewById(R.id.tv_role_title);
        tvAbilityTitle = findViewById(R.id.tv_ability_title);
        tvAbilityDesc = findViewById(R.id.tv_ability_desc);
        ivTies = findViewById(R.id.iv_ties);
        ivTies2 = findViewById(R.id.iv_ties2);
        tvRelationship = findViewById(R.id.tv_relationship);
        tvRelationship2 = findViewById(R.id.tv_relationship2);
        llTies = findViewById(R.id.ll_ties);
        llTies2 = findViewById(R.id.ll_ties2);
        tvTiesTips = findViewById(R.id.tv_ties_tips);
        webviewOrigin = findViewById(R.id.webview_origin);
        tvInteraction = findViewById(R.id.tv_interaction);
        ivBg = findViewById(R.id.iv_bg);

        // 配置WebView
        webviewOrigin.getSettings().setJavaScriptEnabled(false); // 禁用JavaScript
        webviewOrigin.setBackgroundColor(0); // 设置背景透明
        // 使用软件渲染层
        webviewOrigin.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        btnReadAgreement = findViewById(R.id.btn_read_agreement);
        rlRelationship = findViewById(R.id.rl_relationship);
        rlOrigin = findViewById(R.id.rl_origin);
        rcvTag = findViewById(R.id.rcv_tag);

        // 初始隐藏
        llTies.setVisibility(View.GONE);
        llTies2.setVisibility(View.GONE);

        // 初始化RecyclerView
        tagAdapter = new MultiTypeAdapter(this, 1);
        rcvTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvTag.setAdapter(tagAdapter);

        // 设置点击监听器
        btnReadAgreement.setOnClickListener(new ActionClickListener(3));
        ivRoleAvatar.setOnClickListener(new ActionClickListener(4));
        rlRelationship.setOnClickListener(new RoleCardClickListener(this, 0));
        rlOrigin.setOnClickListener(new RoleCardClickListener(this, 1));
        btnReadAgreement.setOnClickListener(new RoleCardClickListener(this, 2));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

}
