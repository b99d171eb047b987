/*
 * Provides the lifecycle frame of a list page. It records the host activity on attach, inflates
 * the layout and runs the setup hooks, then cleans up when its view is destroyed. Loading spinners
 * go to the host BaseActivity when there is one; a LoadingDialog owned by the page is the
 * fallback. Delayed tasks share one static main-thread Handler and carry the fragment as their
 * token, so onDestroyView cancels exactly this page's pending tasks.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import base.BaseActivity;

/**
 * The base of the app's list pages (tabs of a pager or parts of a screen).
 *
 * onCreateView inflates getLayoutId() (or getLayoutResId()) into rootView, then calls, in order,
 * initView(), initViews() and initData(). A page that leaves initData() alone gets
 * loadInitialData(), loadData() and loadTagList() instead.
 *
 * The loading spinner is the host screen's (BaseActivity.showLoading); postDelayed runs a task on
 * the main thread unless the page's view is gone by then.
 *
 * @param <A> the kind of screen that holds the page
 */
public abstract class BaseListFragment<A extends BaseActivity> extends Fragment {

    /** Default values that pages and their helpers read (all 0: "first state"). */
    public static final int STATE_INIT = 0;
    public static final int ZERO_INDEX = 0;
    public static final int defaultType = 0;

    /**
     * One Handler serves every page. Tasks are told apart by the fragment token given to
     * postAtTime.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The inflated layout of the page; null before onCreateView and after onDestroyView. */
    public View rootView;
    /**
     * Stays null when the host is not a BaseActivity, and is cleared in onDetach.
     */
    private A attachActivity;
    private BaseActivity.LoadingDialog loadingDialog;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // The cast to A is not checked at run time; only the BaseActivity test guards it.
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            attachActivity = (A) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 means no layout. Fragment's own onCreateView is used, no setup hook
        // runs, and rootView stays null.
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layoutId, container, false);
        // The hooks run after rootView is set, so findViewById works inside them. They also run
        // before the view is returned, which is before onViewCreated.
        initView();
        initViews();
        initData();
        return rootView;
    }

    /** The layout of the page; by default the one getLayoutResId() names. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public void initView() {
    }

    public void initViews() {
    }

    /** Fills the page; by default runs loadInitialData(), loadData() and loadTagList(). */
    public void initData() {
        loadInitialData();
        loadData();
        loadTagList();
    }

    public void loadInitialData() {
    }

    public void loadData() {
    }

    public void loadTagList() {
    }

    /** The screen that holds this page, when it is a BaseActivity. */
    public A getAttachActivity() {
        return attachActivity;
    }

    /** The page's arguments (never null). */
    public Bundle getPageArguments() {
        Bundle arguments = getArguments();
        // Without arguments this returns a new empty Bundle each time, so anything written into it
        // is not kept.
        return arguments == null ? new Bundle() : arguments;
    }

    /** The string argument stored under key, or null. */
    public String getString(String key) {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(key);
    }

    public int getInt(String key) {
        Bundle arguments = getArguments();
        // Missing arguments, or a missing key, read as 0.
        return arguments == null ? 0 : arguments.getInt(key);
    }

    public <V extends View> V findViewById(int id) {
        // Gives null before onCreateView, after onDestroyView, and for a page without a layout.
        return rootView == null ? null : rootView.findViewById(id);
    }

    // ---- loading ----

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the host screen's loading spinner (or the page's own when the host is not a BaseActivity). */
    public void showLoading(String message) {
        Activity activity = getActivity();
        // Nothing is shown for a page that is not attached, or whose activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
            return;
        }
        // The fallback dialog is made once and reused. It is shown only when it is not already
        // showing.
        if (loadingDialog == null) {
            loadingDialog = new BaseActivity.LoadingDialog(activity);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        Activity activity = getActivity();
        // The host's spinner and the fallback dialog are both checked and hidden, since either may
        // be showing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A load has ended: hides the spinner and ends the pull-to-refresh / load-more animation. */
    public void finishLoading() {
        hideLoading();
        // A load may have come from either gesture, so both the refresh and the load-more
        // animations are ended.
        RefreshLayout refreshLayout = findRefreshLayout(rootView);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /** A refresh has ended: same as finishLoading(). */
    public void finishRefresh() {
        finishLoading();
    }

    private static RefreshLayout findRefreshLayout(View view) {
        // Depth first: the view itself, then each child subtree in order. The first match wins;
        // the result is null when rootView is null or holds no RefreshLayout.
        if (view instanceof RefreshLayout) {
            return (RefreshLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RefreshLayout found = findRefreshLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- tasks ----

    /** Runs the task on the main thread after the delay, unless the page's view is gone by then. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // A negative delay is treated as 0, so the task runs as soon as the main thread is free.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // Posting with this fragment as the token is what lets onDestroyView and removeCallbacks
        // find the page's tasks. For example, a delay of 300 posts at the current uptime plus 300
        // ms.
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only the posts of this runnable that carry this page's token; other pages' tasks
        // stay queued.
        HANDLER.removeCallbacks(runnable, this);
    }

    @Override
    public void onDestroyView() {
        // Pending tasks are dropped before the view goes, so none of them runs after rootView is
        // cleared.
        HANDLER.removeCallbacksAndMessages(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroyView();
        // rootView is cleared after super, so the page stops referring to the destroyed view.
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachActivity = null;
    }
}
