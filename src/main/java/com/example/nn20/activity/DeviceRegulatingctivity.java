/*
 * Device settings screen. Five buttons and the network row each get the same listener class with a
 * different mode number, 0 to 5. initData shows the saved Wi-Fi name and uses the "startType"
 * extra to pick which views are shown. Type 1 shows the network row and the close button. Type 2
 * hides both, shows the close tips and the reset-network button, and changes the button labels.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback2.DeviceRegulatingClickListener;

import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;

import base.BaseActivity;

public class DeviceRegulatingctivity extends BaseActivity {

    public RelativeLayout netLayout;
    public ShapeButton upStatusButton, switchDeviceButton, closeButton, closeChatButton, resetNetButton;
    public int startType;
    public TextView wifiNameView, closeTipsView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_device_regulatingctivity;
    }

    @Override
    public final void initView() {

        upStatusButton = (ShapeButton) findViewById(R.id.btn_up_status);
        switchDeviceButton = (ShapeButton) findViewById(R.id.btn_switch_device);
        closeButton = (ShapeButton) findViewById(R.id.btn_close);
        closeChatButton = (ShapeButton) findViewById(R.id.btn_close_chat);
        resetNetButton = (ShapeButton) findViewById(R.id.btn_reset_net);
        wifiNameView = (TextView) findViewById(R.id.tv_wifi_name);
        closeTipsView = (TextView) findViewById(R.id.tv_close_tips);
        netLayout = (RelativeLayout) findViewById(R.id.rl_net);
        // All six listeners are the same class and differ only in the second argument.
        switchDeviceButton.setOnClickListener(new DeviceRegulatingClickListener(this, 0));
        closeButton.setOnClickListener(new DeviceRegulatingClickListener(this, 1));
        closeChatButton.setOnClickListener(new DeviceRegulatingClickListener(this, 2));
        upStatusButton.setOnClickListener(new DeviceRegulatingClickListener(this, 3));
        // The network row is hidden for start type 2, so this listener can only be reached with
        // start type 1.
        netLayout.setOnClickListener(new DeviceRegulatingClickListener(this, 4));
        resetNetButton.setOnClickListener(new DeviceRegulatingClickListener(this, 5));
    }

    @Override
    public final void initData() {
        // When no Wi-Fi name was saved, this is an empty string and the label stays blank.
        String wifiName = MMKVUtils.getString("keySelectedDeviceWifiName", "");
        wifiNameView.setText(wifiName);
        // A missing extra defaults to 1. Any value other than 1 or 2 changes nothing, so the views
        // keep their layout defaults.
        startType = getIntent().getIntExtra("startType",1);
        if(startType == 1){
            netLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            closeTipsView.setVisibility(View.GONE);
            resetNetButton.setVisibility(View.GONE);
            closeButton.setText(getString(R.string.pets_string_39));
            switchDeviceButton.setText(getString(R.string.pets_string_38));
        }else if(startType == 2){
            netLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            closeTipsView.setVisibility(View.VISIBLE);
            resetNetButton.setVisibility(View.VISIBLE);
            closeButton.setText(getString(R.string.pets_string_73));
            switchDeviceButton.setText(getString(R.string.pets_string_71));
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }
}
