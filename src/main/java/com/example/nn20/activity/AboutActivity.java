/*
 * Shows the about screen: the version text plus rows for terms, privacy, contact, feedback and
 * updates. Those five rows share AboutClickListener and are told apart by an index from 0 to 4. An
 * update check starts in initData. onDestroy cancels the stored Retrofit call if it is still
 * pending, clears both update flags and closes the loading popup. The update badge follows the
 * stored "keyIsLatestVersion" flag.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback2.AboutClickListener;
import app.callback2.ActionClickListener;

import base.BaseActivity;

import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.impl.LoadingPopupView;

import retrofit2.Call;

public final class AboutActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public LoadingPopupView loadingPopup;
    public View privacyLayout;
    public TextView versionText;
    public View termsLayout;
    public View contactLayout;
    public View feedbackLayout;
    public Call call;
    public boolean isCheckingUpdate = false;
    public boolean isUpdateAvailable = false;
    public View updatesLayout;
    public ImageView updatesIcon;
    public View otaLayout;

    /**
     * Only a popup that is showing is dismissed, and its reference is then dropped so a repeat
     * call does nothing; a popup that exists but is hidden is kept.
     */
    public final void dismissLoading() {
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancel the pending request
        if (call != null && !call.isCanceled()) {
            // A call already cancelled is skipped; cancelling an unfinished Retrofit call stops
            // its network work.
            call.cancel();
        }
        // Reset update state
        isCheckingUpdate = false;
        isUpdateAvailable = false;
        // Dismiss loading dialog if showing
        dismissLoading();
    }
    @Override
    public final int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public final void initData() {
        AppBaseUtils.checkAppUpdate(this);
    }

    @Override
    public final void initView() {
        termsLayout = findViewById(R.id.layout_terms);
        privacyLayout = findViewById(R.id.layout_privacy);
        contactLayout = findViewById(R.id.layout_contact);
        feedbackLayout = findViewById(R.id.layout_feedback);
        versionText = findViewById(R.id.tv_version);
        updatesLayout = findViewById(R.id.software_updates);
        otaLayout = findViewById(R.id.layout_ota);
        ImageView ivOta = findViewById(R.id.iv_ota);
        updatesIcon = findViewById(R.id.iv_updates);

        // Set app version
        String version = AppBaseUtils.getVersionName(this);
        // The version name fills the string resource's format argument.
        versionText.setText(getString(R.string.my_string_52, version));

        // OTA entry depends on the device type
        int deviceType = MMKVUtils.getInt("keyDeviceType", 1);
        if (deviceType == 2) {
            otaLayout.setVisibility(View.VISIBLE);
        } else {
            otaLayout.setVisibility(View.GONE);
        }
        // Disable OTA entry, hide it
        otaLayout.setVisibility(View.GONE);

        // Hide software updates
        updatesLayout.setVisibility(View.GONE);
        // The flag defaults to false, so the badge stays hidden until a true value has been
        // stored.
        boolean isLatest = MMKVUtils.getBoolean("keyIsLatestVersion", false);
        if (isLatest) {
            updatesIcon.setVisibility(View.VISIBLE);
        } else {
            updatesIcon.setVisibility(View.GONE);
        }

        // The integer passed to AboutClickListener tells it which row was tapped; the OTA row uses
        // a separate listener class.
        termsLayout.setOnClickListener(new AboutClickListener(this, 0));
        privacyLayout.setOnClickListener(new AboutClickListener(this, 1));
        contactLayout.setOnClickListener(new AboutClickListener(this, 2));
        feedbackLayout.setOnClickListener(new AboutClickListener(this, 3));
        updatesLayout.setOnClickListener(new AboutClickListener(this, 4));
        otaLayout.setOnClickListener(new ActionClickListener(0));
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
}
