/*
 * Dialog button handler that connects to a scanned Wi-Fi network with the typed password; type
 * chooses which of two screens it serves. Type 0 expects a WiFiDeviceActivity: it stores the
 * password in MMKV under the SSID and connects through WifiConnectHelper with a
 * WifiConnectAdapter. Any other type expects a WifiScanActivity: it stores the password in that
 * activity's preferences under the SSID and calls its connectToWifi.
 */
package app.callback2;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.widget.EditText;
import android.widget.Toast;

import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.activity.WifiScanActivity;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import base.BaseActivity;

public final class WifiPasswordClickListener implements DialogInterface.OnClickListener {
    /**
     * Cast according to type: type 0 must come with a WiFiDeviceActivity and any other type with a
     * WifiScanActivity, or onClick throws ClassCastException.
     */
    public final BaseActivity host;
    public final int type;
    public final EditText passwordInput;
    public final ScanResult scanResult;

    public WifiPasswordClickListener(BaseActivity host, EditText passwordInput, ScanResult scanResult, int type) {
        this.type = type;
        this.host = host;
        this.passwordInput = passwordInput;
        this.scanResult = scanResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScanResult scanResult = this.scanResult;
        EditText passwordInput = this.passwordInput;
        BaseActivity mainActivity = this.host;
        switch (this.type) {
            case 0:
                WiFiDeviceActivity activity = (WiFiDeviceActivity) mainActivity;
                String inputPassword = passwordInput.getText().toString();
                // An empty password stops here with a toast, so nothing is saved and no connection
                // is tried. Text of only spaces is not empty and goes through.
                if (inputPassword.isEmpty()) {
                    Toaster.show(activity.getString(R.string.common_no_password));
                    return;
                }
                // The SSID itself is the storage key, so a later password for the same network
                // overwrites this one.
                MMKVUtils.putString(scanResult.SSID, inputPassword);
                final String originalSsid = scanResult.SSID;
                WifiConnectHelper.getInstance().connect(originalSsid, inputPassword, new WifiConnectAdapter(activity, originalSsid));
                break;
            default:
                WifiScanActivity activity2 = (WifiScanActivity) mainActivity;
                String password = passwordInput.getText().toString();
                if (password.isEmpty()) {
                    Toast.makeText(activity2, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // apply() writes in the background, so the connect call below does not wait
                    // for the save to finish.
                    activity2.prefs.edit().putString(scanResult.SSID, password).apply();
                    activity2.connectToWifi(scanResult.SSID, password);
                }
                break;
        }
    }
}
