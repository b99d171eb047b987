/*
 * Shows two pages, posts and collections, in a ViewPager kept in step with a tab RecyclerView.
 * initView builds the pager, its two child fragments and the tab adapter, and registers for
 * EventBus. initData then fills the tab titles and posts a switch to the page given by startType.
 * Tab clicks and page swipes both end in selectPage, which leaves select mode and announces the
 * new page on EventBus. onDestroyView unregisters and drops selectedItems.
 */
package app.collect;

import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.OnTabSelectListener;
import app.adapter.StickerTabAdapter;
import app.adapter.TabPagerAdapter;
import app.click.ClickHandler;
import app.dispatch.ScanErrorRunnable;
import com.example.nn20.eventbus.MainBottomDeleteEvent;
import com.example.nn20.eventbus.MainBottomEvent;
import com.example.nn20.eventbus.WallSelectEvent;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import base.BaseActivity;
import app.base.BasePostListFragment;

public final class WallSelectFragment extends BasePostListFragment<BaseActivity> implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    //标题数据

    public final ArrayList titles = new ArrayList<>();
    //起始页
    public static final int START_INDEX = 0;
    //当前页码
    public int currentIndex = START_INDEX;

    public boolean selectMode = false;

    public ArrayList selectedItems = new ArrayList<>();


    public TextView selectText;

    public RecyclerView tabRecycler;

    public ViewPager pager;

    //tab标题适配器
    public StickerTabAdapter tabAdapter;
    //标签适配器
    public TabPagerAdapter pagerAdapter;

    /**
     * Runs on the main thread. A delete notice with isDelete true leaves select mode and resets
     * the label; selectedItems is only counted in the log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeleteStatus(MainBottomDeleteEvent event) {
        //更新删除状态
        KLog.info("收到删除通知：" + event.isDelete());
        if (event.isDelete()) {

            selectMode = false;

            selectText.setText(getString(R.string.common_select));

            if (selectedItems.size() > 0) {

                KLog.info("可以删除数据：" + selectedItems.size());

            }
        }

    }


    


    @Override
    public boolean onTabSelected(int position) {
        KLog.debug("滑动切换：" + position);
        // Moves the pager with animation; when the page actually changes, the pager calls
        // onPageSelected, which runs selectPage.
        pager.setCurrentItem(position);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wall_fragment;
    }

    @Override
    public void onDestroyView() {
        /*
            取消注册事件订阅
         */
        EventBus.getDefault().unregister(this);

        selectedItems.clear();

        // After this, selectedItems stays null until initView runs again; code running after
        // onDestroyView must not touch it.
        selectedItems = null;
        super.onDestroyView();
    }

    @Override
    public void initData() {

        //初始化数据

        String string = getString(R.string.artwork_string_8);


        // Title order must match the order in which initView adds the fragments, so tab i and page
        // i are the same page. tabAdapter comes from initView, which must run before this.
        titles.clear();
        titles.add(string);

        titles.add(getString(R.string.common_collect));

        tabAdapter.setData(titles);

        int i = 0;
        //获取要跳转的页面
        final BaseBundle bundle2 = getPageArguments();

        if (bundle2 != null) {

            // A missing bundle or key gives page 0.
            i = bundle2.getInt("startType", 0);

        }

        androidx.recyclerview.widget.AppHelpers.logNumber("要切换的页面：", i);
        //延迟加载

        int finalI = i;

        // Posted to the pager so the switch runs after the current main-thread work rather than at
        // once.
        pager.post(new ScanErrorRunnable(this, finalI,13));



    }

    @Override
    public void initView() {


        //注册事件
        if (selectedItems == null) {
            // onDestroyView sets selectedItems to null, so a rebuilt view needs a fresh list.
            selectedItems = new ArrayList<>();
        }
        // This registration pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        tabRecycler = (RecyclerView) rootView.findViewById(R.id.rv_wall_tab);
        pager = (ViewPager) rootView.findViewById(R.id.vp_wall_pager);

        selectText = (TextView) rootView.findViewById(R.id.tv_select);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // 创建 PostListFragment

        PostListFragment postFragment = new PostListFragment();

        //设置参数
        Bundle bundle1 = new Bundle();
        postFragment.setArguments(bundle1);

        pagerAdapter.addFragment(postFragment, getString(R.string.artwork_string_8));

        // 创建 CollectFragment
        CollectFragment collectFragment = new CollectFragment();

        //设置参数
        Bundle bundle2 = new Bundle();
        collectFragment.setArguments(bundle2);

        pagerAdapter.addFragment(collectFragment, getString(R.string.common_collect));

        KLog.info("mViewPager对象： " + pager);


        KLog.info("mPagerAdapter对象： " + pagerAdapter);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        // Until this line tabAdapter is null, a case that onPageSelected guards against.
        tabAdapter = new StickerTabAdapter(requireContext());
        tabAdapter.listener = this;
        tabRecycler.setAdapter(tabAdapter);


        selectText.setOnClickListener(new ClickHandler(this,12));
    }

    /**
     * Resets select mode and its label, and posts MainBottomEvent(false) and
     * WallSelectEvent(false, index), even when the page does not change.
     */
    public void selectPage(int position) {
        this.currentIndex = position;
        EventBus.getDefault().post(new MainBottomEvent(false));
        selectMode = false;
        selectText.setText(getString(R.string.common_select));
        EventBus.getDefault().post(new WallSelectEvent(false, currentIndex));
        tabAdapter.setSelectedPosition(position);
        if (pager == null) {
            return;
        }
        // When called from onPageSelected the pager is already on this position, so this returns
        // and no second page change fires; otherwise the pager jumps there without animation.
        if (pager.getCurrentItem() == position) {
            return;
        }
        pager.setCurrentItem(position, false);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (tabAdapter == null) {
            return;
        }
        KLog.debug("点击切换：" + position);
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
