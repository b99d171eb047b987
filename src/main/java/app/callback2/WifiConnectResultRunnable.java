/*
 * Reports the result of a Wi-Fi connect attempt on the WifiScanActivity held by a
 * WifiConnectListener. Mode 0 shows a short success toast, returns RESULT_OK with the ssid and
 * connected=true, and finishes the screen. Any other mode shows a long failure toast naming the
 * ssid and leaves the screen open.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.example.nn20.activity.WifiScanActivity;

// ==================== WifiConnectResultRunnable ====================
public final class WifiConnectResultRunnable implements Runnable {
    public final int mode;
    public final String ssid;
    public final WifiConnectListener owner;

    public WifiConnectResultRunnable(WifiConnectListener listener, String s, int i) {
        this.owner = listener;
        this.ssid = s;
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                WifiScanActivity activity = owner.activity;
                Toast.makeText(activity, "连接成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                // The caller reads these two extras from the result Intent.
                data.putExtra("ssid", ssid);
                data.putExtra("connected", true);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
            default: {
                Toast.makeText(owner.activity, "连接失败: " + ssid, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
