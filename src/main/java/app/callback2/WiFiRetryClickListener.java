/*
 * Click listener for WiFiDeviceActivity: actions 0 and 1 restart the Wi-Fi scan behind a
 * one-second debounce, and any other action finishes the activity. Both scan actions read and
 * write the same activity field, scanStartTime, so a click on one blocks the other for a second.
 */
package app.callback2;

import android.util.Log;
import android.view.View;

import com.example.nn20.activity.WiFiDeviceActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class WiFiRetryClickListener implements View.OnClickListener {
    public final int action;
    public final WiFiDeviceActivity activity;

    public WiFiRetryClickListener(WiFiDeviceActivity wiFiDeviceActivity, int i) {
        this.action = i;
        this.activity = wiFiDeviceActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        WiFiDeviceActivity wiFiDeviceActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                // For example, with the last accepted click at 5000 ms, a click at 5600 is
                // rejected with a toast, while one at 6100 starts a scan.
                if (currentTimeMillis - wiFiDeviceActivity.scanStartTime < 1000) {
                    Log.w("WiFiDeviceActivity", "点击间隔太短，忽略此次点击");
                    Toaster.show(wiFiDeviceActivity.getString(R.string.common_search_fail_tips2));
                    break;
                } else {
                    // The timestamp is stored only on accepted clicks, so rejected taps do not
                    // extend the window.
                    wiFiDeviceActivity.scanStartTime = currentTimeMillis;
                    Log.i("WiFiDeviceActivity", "★★★ 用户点击了 '立即重试' 按钮 ★★★");
                    wiFiDeviceActivity.startWifiScan();
                    break;
                }
            case 1:
                int i3 = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.getClass();
                long currentTimeMillis2 = System.currentTimeMillis();
                // Same check as action 0, without the retry log line.
                if (currentTimeMillis2 - wiFiDeviceActivity.scanStartTime < 1000) {
                    Log.w("WiFiDeviceActivity", "点击间隔太短，忽略此次点击");
                    Toaster.show(wiFiDeviceActivity.getString(R.string.common_search_fail_tips2));
                    break;
                } else {
                    wiFiDeviceActivity.scanStartTime = currentTimeMillis2;
                    wiFiDeviceActivity.startWifiScan();
                    break;
                }
            default:
                int i4 = WiFiDeviceActivity.STATE_IDLE;
                // There is no debounce here, so a close action always finishes at once.
                wiFiDeviceActivity.finish();
                break;
        }
    }
}
