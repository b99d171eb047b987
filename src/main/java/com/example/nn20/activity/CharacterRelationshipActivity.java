/*
 * Shows a person's relationships, passed in as a JSON list under the intent extra
 * "relationships_json", in a vertical RecyclerView. Each entry becomes a CharacterRelationshipBean
 * holding the related avatar and description, with the related person's name highlighted in a
 * fixed colour. initViews must run before initData, which installs the adapter on the list found
 * there.
 */
package com.example.nn20.activity;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.model.CharacterRelationshipBean;
import com.example.nn20.network.model.RoleCardDataResponse;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.ContentAdapter;

import base.BaseActivity;

/**
 * 人物关系详情页面
 * 显示真实人物关系（一个人物可能存在多个关系人物）
 */
public class CharacterRelationshipActivity extends BaseActivity {

    public RecyclerView relationshipList;
    public ContentAdapter relationshipAdapter;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_character_relationship;
    }

    @Override
    public final void initViews() {
        relationshipList = findViewById(R.id.rcv_relationship);
    }

    @Override
    public final void initData() {
        // 初始化RecyclerView
        relationshipAdapter = new ContentAdapter(0);
        // The adapter keeps this list instance; later loads change its contents in place.
        relationshipAdapter.items = new ArrayList<>();
        relationshipAdapter.activity = this;
        relationshipList.setLayoutManager(new LinearLayoutManager(this));
        relationshipList.setAdapter(relationshipAdapter);

        // 从JSON获取人物关系数据
        String relationshipsJson = getIntent().getStringExtra("relationships_json");
        // A missing or empty extra leaves the list empty.
        if (relationshipsJson != null && !relationshipsJson.isEmpty()) {
            parseAndLoadRelationshipData(relationshipsJson);
        }
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 解析JSON数据并加载到适配器中
     */
    private void parseAndLoadRelationshipData(String json) {
        try {
            List<RoleCardDataResponse.DataDTO.RelationshipsInfoDTO> relationshipsInfo =
                    GsonUtils.fromJsonList(
                            RoleCardDataResponse.DataDTO.RelationshipsInfoDTO.class, json);

            // A null or empty parse result leaves the current items as they were.
            if (relationshipsInfo != null && !relationshipsInfo.isEmpty()) {
                // 转换为CharacterRelationshipBean对象
                List<CharacterRelationshipBean> relationshipList = new ArrayList<>();
                for (RoleCardDataResponse.DataDTO.RelationshipsInfoDTO relationship : relationshipsInfo) {
                    CharacterRelationshipBean bean = new CharacterRelationshipBean();
                    bean.setAvatarUrl(relationship.getRelatedAvatarUrl());
                    bean.setDescription(relationship.getIllustrate());
                    // 设置关系人物名称作为高亮关键词
                    if (relationship.getRelatedName() != null && !relationship.getRelatedName().isEmpty()) {
                        bean.setHighlightKeywords(Collections.singletonList(relationship.getRelatedName()));
                        bean.setHighlightColor(Color.parseColor("#00FBFF"));
                    }
                    relationshipList.add(bean);
                }
                // 替换适配器数据并刷新
                relationshipAdapter.items.clear();
                relationshipAdapter.items.addAll(relationshipList);
                relationshipAdapter.notifyDataSetChanged();
                KLog.info("加载了 " + relationshipList.size() + " 条真实人物关系数据");
            }
        } catch (Exception e) {
            // Parse errors are only logged, and the list keeps whatever it showed before.
            KLog.debug("解析人物关系数据失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
