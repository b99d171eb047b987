/*
 * Ends a device scan and shows its outcome. Index 0 stops scanning and posts a copy of itself with
 * index 1 to the UI thread, where the result is rendered. No devices found gives the unavailable
 * state. Otherwise the list, status text and refresh button are shown, and the adapter is created
 * on first use.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import app.adapter.MultiTypeAdapter2;

/**
 * 搜索设备的回调 Runnable（停止搜索 + 刷新结果列表）。
 */
public final class DeviceScanRunnable implements Runnable {

    public final int index;
    public final PollyConectDeviceActivity activity;

    public DeviceScanRunnable(PollyConectDeviceActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0 -> {
                activity.stopScanning();
                // The view changes in the second step must run on the main thread, so that step is
                // posted rather than called directly.
                activity.runOnUiThread(new DeviceScanRunnable(activity, 1));
            }
            default -> {
                if (activity.devices.isEmpty()) {
                    activity.getString(R.string.ble_string_11);
                    activity.showUnavailable();
                } else {
                    // 显示结果列表
                    activity.retryLayout.setVisibility(View.GONE);
                    activity.statusText.setVisibility(View.VISIBLE);
                    activity.deviceList.setVisibility(View.VISIBLE);
                    activity.updateDeviceListState();
                    // The adapter is created once and reused on later scans, which only refresh
                    // it.
                    if (activity.deviceAdapter == null) {
                        activity.deviceAdapter = new MultiTypeAdapter2(activity, 0);
                        activity.deviceList.setAdapter(activity.deviceAdapter);
                    }
                    KLog.debug("扫描结束");
                    // The status text is formatted with the adapter's device count, not with the
                    // size of the activity's devices list.
                    String scanFinish = String.format(activity.getString(R.string.pets_string_5), activity.deviceAdapter.getDeviceCount());
                    activity.refreshButton.setVisibility(View.VISIBLE);
                    activity.statusText.setText(scanFinish);
                    // notifyDataSetChanged redraws every row, since the scan may have changed any
                    // entry.
                    activity.deviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
