/*
 * Runs a two-page friends screen: a ViewPager holds a FollowListFragment (arguments startType
 * "follow") and a FollowListFragment2 (startType "fan"), and a RecyclerView tab strip stays in
 * step with it. initView finds the views and builds both adapters. initData then fills the tab
 * titles and picks the first page from the "startType" extra, so it relies on mAdapter and
 * mViewPager and must run after initView. While the user swipes, onPageSelected copies the pager
 * position into the tab strip and changes the search hint.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StickerTabAdapter;
import app.adapter.TabPagerAdapter;
import app.callback2.SearchEditorActionListener;
import app.collect.FollowListFragment;
import app.collect.FollowListFragment2;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.Objects;

import base.BaseActivity;

public final class MyFriendsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab strip titles, in the same order as the fragments added to the pager in initView, so
     * index 0 and 1 mean the same page in both adapters.
     */
    public final ArrayList<String> tabTitles = new ArrayList<>();
    public EditText mEtSearch;
    public TabPagerAdapter mPagerAdapter;
    /**
     * Last position reported by onPageSelected; stays 0 until the user changes page.
     */
    public int currentPage = 0;
    public ViewPager mViewPager;

    public RecyclerView mRecyclerView;

    public StickerTabAdapter mAdapter;

    /**
     * Only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK, because Android requires a new task
     * to start an activity from outside one.
     */
    public static void start(Context context, String str) {
        Intent intent = new Intent(context, MyFriendsActivity.class);
        intent.putExtra("startType", str);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_friends;
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final void initData() {
        String searchHot = getString(R.string.find_string_14);
        String mowDraft = getString(R.string.my_string_3);
        tabTitles.add(searchHot);
        tabTitles.add(mowDraft);
        mAdapter.setData(tabTitles);
        String startType = getIntent().getStringExtra("startType");
        // If the "startType" extra is missing, requireNonNull throws a NullPointerException. Any
        // value other than "follow", such as "fan", opens page 1.
        if (Objects.requireNonNull(startType).equals("follow")) {
            mViewPager.setCurrentItem(0);
            mAdapter.setSelectedPosition(0);
        } else {
            mViewPager.setCurrentItem(1);
            mAdapter.setSelectedPosition(1);
        }
    }

    @Override
    public final void initView() {
        mRecyclerView = findViewById(R.id.rv_friend_tab);
        mViewPager = findViewById(R.id.vp_friend_pager);
        mEtSearch = findViewById(R.id.et_search);

        mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        FollowListFragment searchHotContentFragment = new FollowListFragment();
        Bundle searchHotBundle = new Bundle();
        searchHotBundle.putString("startType", "follow");
        searchHotContentFragment.setArguments(searchHotBundle);
        mPagerAdapter.addFragment(searchHotContentFragment, getString(R.string.find_string_14));

        FollowListFragment2 followingRecommendFragment = new FollowListFragment2();
        Bundle followingRecommendBundle = new Bundle();
        followingRecommendBundle.putString("startType", "fan");
        followingRecommendFragment.setArguments(followingRecommendBundle);
        mPagerAdapter.addFragment(followingRecommendFragment, getString(R.string.my_string_3));

        KLog.debug("mViewPager对象： " + mViewPager);
        KLog.debug("mPagerAdapter对象： " + mPagerAdapter);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);


        // The tab adapter is created after the page listener is registered, which is why
        // onPageSelected checks mAdapter for null.
        mAdapter = new StickerTabAdapter(this);
        mAdapter.listener = this;
        mRecyclerView.setAdapter(mAdapter);
        mEtSearch.setOnEditorActionListener(new SearchEditorActionListener(this, 1));

    }

    @Override
    public final void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        KLog.info("点击切换：" + position);
        currentPage = position;
        mAdapter.setSelectedPosition(position);

        // Page 0 gets the my_string_25 hint and every other page gets my_string_26.
        if (position == 0) {
            mEtSearch.setHint(getString(R.string.my_string_25));
        } else {
            mEtSearch.setHint(getString(R.string.my_string_26));
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }
}
