/*
 * Handles the buttons of WifiScanActivity's WiFi and location dialogs, one listener per button
 * chosen by mode. Mode 0 asks WifiManager to enable WiFi, shows a toast and, two seconds later,
 * runs WifiEnableRunnable with mode 3. Modes 1 and 3 both open the system location settings, and
 * mode 2 requests fine location permission under request code 101. Every other mode only schedules
 * WifiEnableRunnable with mode 0 after two seconds.
 */
package app.callback2;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.example.nn20.activity.WifiScanActivity;
import permission.PermissionChecker;

/**
 * WifiScanActivity 权限/WiFi — 多个弹窗对话框按钮点击
 */
public final class WifiDialogClickListener implements DialogInterface.OnClickListener {

    // 0=启用WiFi, 1=位置设置, 2=请求权限, 3=位置设置, 其他=延迟执行
    public final int mode;
    public final WifiScanActivity activity;

    public WifiDialogClickListener(WifiScanActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WifiScanActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.wifiManager.setWifiEnabled(true);
                Toast.makeText(activity, "正在启用WiFi...", Toast.LENGTH_SHORT).show();

                // new Handler() binds to the calling thread's Looper, which for a dialog click is
                // the main thread, so the runnable runs there.
                new Handler().postDelayed(new WifiEnableRunnable(activity, 3), 2000);
                break;
            case 1:
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case 2:
                PermissionChecker.requestPermissions(activity, new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, 101);
                break;
            case 3:
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            default:
                new Handler().postDelayed(new WifiEnableRunnable(activity, 0), 2000);
                break;
        }
    }
}
