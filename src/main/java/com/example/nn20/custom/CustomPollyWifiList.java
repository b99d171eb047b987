/*
 * A bottom sheet that starts a Wi-Fi scan when it is created and releases the scanner whenever it
 * is dismissed. The caller must set activity and listener before showing it. A tap on a row of
 * type 1 reports its SSID through listener.onSuccess and closes the sheet; taps on other rows do
 * nothing.
 */
package com.example.nn20.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.model.PollyWifiBean;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.WifiScanner;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.BottomPopupView;

import app.adapter.MultiTypeAdapter;
import app.ui.WifiScanCallback;
import auth.ResultCallback;

/**
 * The pet device's Wi-Fi picker: scans the networks around the phone (WifiScanner, listed by
 * WifiScanCallback) and hands the SSID of the network the user taps to the listener. The device
 * joins 2.4 GHz networks only, so a 5 GHz row is not taken.
 */
public class CustomPollyWifiList extends BottomPopupView {
    /**
     * Must be set before the popup is created, since onCreate gives it to WifiScanner.
     */
    public PetsNetSetActivity activity;
    public ResultCallback listener;
    public MultiTypeAdapter wifiListAdapter;
    public WifiScanner scanner;

    public CustomPollyWifiList(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_polly_wifi_list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Type 2: one ItemViewHolder Wi-Fi row per network.
        wifiListAdapter = new MultiTypeAdapter(getContext(), 2);
        wifiListAdapter.setOnItemClickListener((list, position) -> {
            // The cast assumes every adapter item is a PollyWifiBean; a null item is skipped.
            PollyWifiBean wifi = (PollyWifiBean) wifiListAdapter.getItem(position);
            if (wifi == null) {
                return;
            }
            // The row of a network the device cannot join already says so ("不支持").
            if (wifi.getType() != 1) {
                return;
            }
            KLog.d("选择的WiFi：" + wifi.getSsid());
            if (listener != null) {
                listener.onSuccess(wifi.getSsid());
            }
            // Dismissed after the result is handed over, so onDismiss releases the scanner only
            // once the choice is made.
            dismiss();
        });
        recyclerView.setAdapter(wifiListAdapter);
        // A new scanner on every onCreate; onDismiss releases it, which pairs each creation with
        // one release.
        scanner = new WifiScanner(activity);
        scanner.setScanListenerEx(new WifiScanCallback(this));
        scanner.startScan();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Setting the field to null makes a second dismiss skip the release.
        if (scanner != null) {
            scanner.release();
            scanner = null;
        }
    }
}
