/*
 * initView wires five navigation views to MainClickDispatcher by index and registers the activity
 * with EventBus. initData and onNewIntent then choose the start page, and initData also runs the
 * update check through MainActionRunnable 3. switchFragment replaces the single container and
 * always closes the delete sheet first, and onBottomEvent reopens the sheet on request. The update
 * state (pendingRefresh, isActive, request, loadingPopup) is shared with those helpers; onDestroy
 * resets it and unregisters from EventBus.
 */
package com.example.nn20.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.callback2.DeleteBottomPopup;
import app.callback2.MainActionRunnable;
import app.callback2.MainClickDispatcher;
import app.collect.BadgeDeviceFragment;
import app.collect.HomeFragment;

import base.BaseActivity;

import com.example.nn20.eventbus.MainBottomDeleteEvent;
import com.example.nn20.eventbus.MainBottomEvent;
import com.example.nn20.network.model.AppUpdateResponse;
import com.example.nn20.utils.InsetListener;
import com.guangshen.beambox.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The main screen: hosts the device, discover, works and mine pages above a bottom navigation bar
 * whose centre button opens the AI creation screen. On start it checks for an app update.
 */
public final class MainActivity extends BaseActivity {
    public static final int E = 0;

    /** An update check is running (MainActionRunnable 3 skips a second one). */
    public boolean pendingRefresh = false;
    /** An update download is running (UpdateCheckCallback skips a second one). */
    public boolean isActive = false;
    /** The running update check. */
    public Call<AppUpdateResponse> request;
    public LoadingPopupView loadingPopup;
    public Fragment currentFragment;
    public View deviceTab;
    public View discoverTab;
    public View aiButton;
    public View worksTab;
    public View mineTab;
    /** The delete sheet shown at the bottom while the works page is in select mode. */
    public BasePopupView deletePopup;

    /** The press feedback of the navigation buttons: a short shrink and back. */
    public static void animatePress(View view) {
        // Each half of the press takes 50 ms: the view scales to 90%, and only in the end action
        // does the second animation start and bring it back to full size.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(50)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(50).start())
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // The inset listener is attached only from API 30 up; older versions keep the default
        // inset handling.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new InsetListener(28));
        }
        deviceTab = findViewById(R.id.ll_tab_device);
        discoverTab = findViewById(R.id.ll_tab_discover);
        aiButton = findViewById(R.id.tv_tab_ai);
        worksTab = findViewById(R.id.ll_tab_works);
        mineTab = findViewById(R.id.ll_tab_mine);
        // Each view gets its own dispatcher index, 0 to 4, in the order device, discover, AI
        // button, works, mine.
        deviceTab.setOnClickListener(new MainClickDispatcher(this, 0));
        discoverTab.setOnClickListener(new MainClickDispatcher(this, 1));
        aiButton.setOnClickListener(new MainClickDispatcher(this, 2));
        worksTab.setOnClickListener(new MainClickDispatcher(this, 3));
        mineTab.setOnClickListener(new MainClickDispatcher(this, 4));
        // This registration pairs with the unregister in onDestroy; without it onBottomEvent is
        // never called.
        EventBus.getDefault().register(this);
    }

    /**
     * The works page's select mode (MainBottomEvent) shows the delete sheet at the bottom, the screen
     * behind it still usable to pick items; its confirmation tells the pages to delete their picks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomEvent(MainBottomEvent event) {
        // Any sheet already shown is closed first, so a repeated show event never stacks two
        // sheets and a hide event only closes.
        if (deletePopup != null) {
            deletePopup.dismiss();
            deletePopup = null;
        }
        if (event.isShow()) {
            DeleteBottomPopup popup = new DeleteBottomPopup(this);
            // The listener ignores the code it receives and only posts MainBottomDeleteEvent for
            // the pages.
            popup.listener = code -> EventBus.getDefault().post(new MainBottomDeleteEvent());
            // dismissOnTouchOutside(false) keeps a tap on the list behind from closing the sheet
            // while items are being picked.
            deletePopup = new XPopup.Builder(this).hasShadowBg(false).isTouchThrough(true)
                    .dismissOnTouchOutside(false).asCustom(popup).show();
        }
    }

    @Override
    public void initData() {
        openStartPage(getIntent());
        // run() is called directly, so the update check starts right away on this thread instead
        // of being posted.
        new MainActionRunnable(this, 3).run();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras rather than the ones the
        // activity was started with.
        setIntent(intent);
        openStartPage(intent);
    }

    /** ACTION_SELECT_DEVICE opens the device list; otherwise the device page as selected. */
    private void openStartPage(Intent intent) {
        // A null intent or a missing extra falls back to the device page; either way the device
        // tab is marked afterwards.
        if (intent != null && intent.getBooleanExtra("ACTION_SELECT_DEVICE", false)) {
            switchFragment(new BadgeDeviceFragment());
        } else {
            showDeviceScreen();
        }
        updateNavSelection(0);
    }

    /** The device page: the chosen device's home, or the device list while none is chosen. */
    public void showDeviceScreen() {
        // The flag is read on every call, so a device chosen since the last visit is picked up; a
        // missing flag counts as false.
        boolean selected = getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE)
                .getBoolean("device_selected", false);
        switchFragment(selected ? new HomeFragment() : new BadgeDeviceFragment());
    }

    public void switchFragment(Fragment fragment) {
        // A transaction on a finishing or destroyed activity is dropped here, and currentFragment
        // keeps its old value.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        currentFragment = fragment;
        // Leaving the works page ends its select mode, and with it the delete sheet.
        onBottomEvent(new MainBottomEvent(false));
        // commitAllowingStateLoss lets the switch go through even after the state is saved, at the
        // cost that it may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, fragment)
                .commitAllowingStateLoss();
    }

    /** Marks the tab of the page shown: 0 device, 1 discover, 2 works, 4 mine. */
    public void updateNavSelection(int index) {
        // These indexes differ from the click dispatchers': works is 2 and 3 marks nothing, as the
        // AI button has no selected state.
        deviceTab.setSelected(index == 0);
        discoverTab.setSelected(index == 1);
        worksTab.setSelected(index == 2);
        mineTab.setSelected(index == 4);
    }

    public void showUpdateProgress() {
        // Any loading popup still shown is closed before the new one replaces loadingPopup, so
        // only one is ever tracked.
        dismissLoading();
        // Back does not dismiss this popup; it stays until dismissLoading is called.
        loadingPopup = (LoadingPopupView) new XPopup.Builder(this).dismissOnBackPressed(Boolean.FALSE)
                .isLightNavigationBar(true)
                .asLoading(getString(R.string.my_string_79), LoadingPopupView.Style.ProgressBar).show();
    }

    public void dismissLoading() {
        // A popup that is no longer showing is left in the field; the next call checks isShow
        // again.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // An update check still in flight is cancelled, and pendingRefresh is then cleared, so no
        // check counts as running.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        pendingRefresh = false;
        dismissLoading();
    }
}
