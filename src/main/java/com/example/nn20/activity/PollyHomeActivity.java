/*
 * Home screen for the pet device. It shows four gradient progress bars with their labels, a status
 * panel that starts hidden, and five tappable areas. Each tap area hands clicks to a
 * PollyHomeClickListener built with its own index from 0 to 4. A single refresh task is posted to
 * the main-thread handler on every onResume and removed in onStop and onDestroy, so it is only
 * queued while the screen is in the foreground. initData reads the selected pet id from MMKV and
 * keeps it in selectedPetId, falling back to "1".
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.TaskRunnable;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.view.RoundRectProgressBar;
import com.guangshen.beambox.R;

import app.callback2.PollyHomeClickListener;

import base.BaseActivity;

public class PollyHomeActivity extends BaseActivity {
    public RoundRectProgressBar satietyProgress;
    public RoundRectProgressBar moodProgress;
    public RoundRectProgressBar sunlightProgress;
    public RoundRectProgressBar growthProgress;
    public TextView satietyText;
    public TextView moodText;
    public TextView sunlightText;
    public TextView growthText;
    public ConstraintLayout deviceLayout;
    public ConstraintLayout logLayout;
    public ConstraintLayout douLayout;
    public ConstraintLayout shopLayout;
    public ImageView petLevelImage;
    public ConstraintLayout statusLayout;
    public TextView latestLogText;

    /**
     * Main-looper handler; refreshRunnable is the only task it is given.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as "1", is replaced in initData by the stored pet id (also "1" by default), and is
     * emptied in onDestroy.
     */
    public String selectedPetId = "1";
    public static final int DEFAULT_VALUE = 0;
    /**
     * One shared instance, because removeCallbacks matches by identity; a new instance per post
     * could not be removed later.
     */
    public final TaskRunnable refreshRunnable = new TaskRunnable(this, 11);

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, as Android
     * requires for starts from other contexts.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PollyHomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void onDestroy() {
        // The refresh task is removed before super.onDestroy, so it cannot run against a screen
        // being torn down.
        handler.removeCallbacks(refreshRunnable);
        selectedPetId = "";
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        KLog.log("点击了返回区域");
        MMKVUtils.putInt(1, "keyDeviceType2");
        MMKVUtils.putBoolean("keBindPetDevice", false);
        if (getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE) != null) {
            getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE).edit().putBoolean("device_selected", false).apply();
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onResume() {
        // Removing before posting keeps at most one copy queued, even if onResume runs again
        // before the task has executed. post runs the task on a later loop turn, after
        // super.onResume has returned.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
        super.onResume();
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public final void onStop() {
        // Stops refreshing while the screen is not visible; onResume queues it again.
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_polly_home;
    }

    @Override
    public final void initData() {
        // Falls back to "1" when no pet id has been stored.
        String petId = MMKVUtils.getString("keySelectedDevicePetId", "1");
        selectedPetId = petId;
    }

    @Override
    public final void initView() {
        this.satietyProgress = findViewById(R.id.progress_bar);
        this.moodProgress = findViewById(R.id.progress_bar2);
        this.sunlightProgress = findViewById(R.id.progress_bar3);
        this.growthProgress = findViewById(R.id.progress_bar4);
        this.satietyText = findViewById(R.id.tv_baofu);
        this.moodText = findViewById(R.id.tv_xinqing);
        this.sunlightText = findViewById(R.id.tv_yangguang);
        this.growthText = findViewById(R.id.tv_chengzhang);
        this.deviceLayout = findViewById(R.id.ll_device);
        this.logLayout = findViewById(R.id.ll_log);
        this.douLayout = findViewById(R.id.ll_dou);
        this.shopLayout = findViewById(R.id.ll_shop);
        this.petLevelImage = findViewById(R.id.iv_polly);
        this.statusLayout = findViewById(R.id.cl_status);
        this.latestLogText = findViewById(R.id.tv_content);
        // The status panel starts hidden; its click listener is still attached below.
        this.statusLayout.setVisibility(View.GONE);
        // Each bar gets three gradient stops from light to strong and the same light gray track
        // color.
        this.satietyProgress.setGradientColors(new int[]{Color.parseColor("#C5DFFF"), Color.parseColor("#91C0FF"), Color.parseColor("#577AF0")});
        this.moodProgress.setGradientColors(new int[]{Color.parseColor("#FFB3B3"), Color.parseColor("#FF8484"), Color.parseColor("#FE0202")});
        this.satietyProgress.setBarBackgroundColor(Color.parseColor("#EBE8E8"));
        this.moodProgress.setBarBackgroundColor(Color.parseColor("#EBE8E8"));
        this.sunlightProgress.setGradientColors(new int[]{Color.parseColor("#FFD54F"), Color.parseColor("#FFE97B"), Color.parseColor("#FFE018")});
        this.sunlightProgress.setBarBackgroundColor(Color.parseColor("#EBE8E8"));
        this.growthProgress.setGradientColors(new int[]{Color.parseColor("#A5D6A7"), Color.parseColor("#BCF2B6"), Color.parseColor("#5FE14B")});
        this.growthProgress.setBarBackgroundColor(Color.parseColor("#EBE8E8"));
        // One listener class serves all five areas, told apart by the index from 0 to 4.
        this.deviceLayout.setOnClickListener(new PollyHomeClickListener(this, 0));
        this.logLayout.setOnClickListener(new PollyHomeClickListener(this, 1));
        this.statusLayout.setOnClickListener(new PollyHomeClickListener(this, 2));
        this.douLayout.setOnClickListener(new PollyHomeClickListener(this, 3));
        this.shopLayout.setOnClickListener(new PollyHomeClickListener(this, 4));
    }
}
