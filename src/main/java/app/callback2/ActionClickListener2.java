/*
 * Handles one click in one of three roles picked by the action code: toggling a hashtag on the
 * publish screen, connecting to a scanned WiFi network, or choosing a Bluetooth device. Each role
 * reads target, value and extra as different types, so the constructor arguments must match the
 * action or the casts in onClick fail. The tag role rewrites the description field so the selected
 * tags lead it as one coloured line. The WiFi role disconnects, connects to an open network,
 * connects with a stored password, or asks for a password. The device role either hands the device
 * to a handler or starts a guarded BLE connection.
 */
package app.callback2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.BleConnectCallback;
import app.adapter.ItemViewHolder;
import app.adapter.MultiTypeAdapter2;
import dialog.AlertDialogBuilder;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.WifiConnectHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import permission.PermissionChecker;

// 动作点击监听器
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Branch selector: 0 for tag toggling, 1 for WiFi, and any other value for the Bluetooth
     * device path.
     */
    public final int action;
    /**
     * Cast to PublishActivity, MultiTypeHolder or ItemViewHolder depending on action.
     */
    public final View.OnClickListener target;
    /**
     * Tag text, network name or device name; the device path uses it only for logging and for the
     * connect callback.
     */
    public final String value;
    /**
     * A TextView, ScanResult or BluetoothDevice, matching the action.
     */
    public final Object extra;

    public ActionClickListener2(View.OnClickListener target, String value, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Dispatches on action and each branch returns on its own; only the device path can reach the
     * final please-wait toast.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String description;
        int action = this.action;
        if (action == 0) {
            final PublishActivity publishActivity = (PublishActivity) this.target;
            String str = this.value;
            TextView textView = (TextView) this.extra;
            // The set answers membership, while selectedTags keeps the order used to rebuild the
            // text.
            boolean contains = publishActivity.selectedTagSet.contains(str);
            if (contains) {
                publishActivity.selectedTagSet.remove(str);
            } else {
                // A sixth tag is refused with a popup and nothing else changes, so at most five
                // tags stay selected.
                if (publishActivity.selectedTagSet.size() >= 5) {
                    String string = publishActivity.getString(R.string.publish_string_6);
                    String string2 = publishActivity.getString(R.string.publish_string_7);
                    new XPopup.Builder(publishActivity).asCustom(new PublishLackTipsDialog(publishActivity, publishActivity, 1, string, string2)).show();
                    return;
                }
                publishActivity.selectedTagSet.add(str);
            }
            // Styled with the new state, which is the opposite of whether the tag was already
            // present.
            publishActivity.styleTagView(textView, !contains);
            if (!contains) {
                publishActivity.selectedTags.add(str);
            } else {
                publishActivity.selectedTags.remove(str);
            }
            // Earlier tag lines are stripped before the new tag line is prepended, so repeated
            // toggling never stacks tag lines.
            String obj = publishActivity.descriptionInput.getText().toString();
            androidx.recyclerview.widget.AppHelpers.logText("原本内容：", obj);
            if (obj != null && !obj.isEmpty()) {
                String[] split = obj.split("\n");
                StringBuilder sb = new StringBuilder();
                for (String str2 : split) {
                    String trim = str2.trim();
                    // A line is dropped only when it starts with '#' and nothing remains once all
                    // #word tokens are removed: "#cat #dog" goes, "#cat is cute" stays. Kept lines
                    // keep their original untrimmed text.
                    if (trim.startsWith("#") && !trim.isEmpty()) {
                        // 去掉标签后只剩空白的行不保留
                        String remainder = trim.replaceAll("#\\S+", "").trim();
                        if (remainder.isEmpty() || remainder.matches("\\s*")) {
                            continue;
                        }
                    }
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(str2);
                }
                description = sb.toString();
            } else {
                description = "";
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Example: tags [cat, dog] give "#cat #dog", and with description "Hello" the field
            // becomes "#cat #dog\nHello".
            if (!publishActivity.selectedTags.isEmpty()) {
                StringBuilder sb2 = new StringBuilder();
                for (int i4 = 0; i4 < publishActivity.selectedTags.size(); i4++) {
                    String str3 = (String) publishActivity.selectedTags.get(i4);
                    sb2.append("#");
                    sb2.append(str3);
                    if (i4 < publishActivity.selectedTags.size() - 1) {
                        sb2.append(" ");
                    }
                }
                int length2 = spannableStringBuilder.length();
                spannableStringBuilder.append((CharSequence) sb2.toString());
                // Colours only the tag run; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at
                // its edges is not coloured.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5E59F7")), length2, spannableStringBuilder.length(), 33);
                // The newline is added only when both parts exist, so an empty description leaves
                // no trailing line break.
                if (!description.isEmpty()) {
                    spannableStringBuilder.append((CharSequence) "\n");
                }
            }
            spannableStringBuilder.append((CharSequence) description);
            publishActivity.descriptionInput.setText(spannableStringBuilder);
            EditText editText = publishActivity.descriptionInput;
            int length3 = spannableStringBuilder.length();
            if (editText != null && editText.getText() != null) {
                int length4 = editText.getText().length();
                // Puts the cursor at the end, clamped to the field's real length; if setSelection
                // still throws, it falls back to the field length.
                int iMax = Math.max(Math.min(length3, length4), 0);
                try {
                    editText.setSelection(iMax);
                } catch (IndexOutOfBoundsException e) {
                    KLog.error("设置光标位置失败: " + e.getMessage());
                    editText.setSelection(length4);
                }
            }
            String obj2 = publishActivity.descriptionInput.getText().toString();
            KLog.info("标签改变后，当前描述内容：" + obj2);
            // Refreshes the same counter that is shown for typed text; 200 or more characters
            // switch it to the second colour.
            int length5 = obj2.length();
            publishActivity.descriptionCountText.setText(length5 + "/200");
            if (length5 >= 200) {
                publishActivity.descriptionCountText.setTextColor(Color.parseColor("#FF5252"));
            } else {
                publishActivity.descriptionCountText.setTextColor(Color.parseColor("#939393"));
            }
            KLog.log(2, "标签点击", str + " is " + (!contains ? "selected" : "unselected"));
            return;
        }
        if (action == 1) {
            MultiTypeHolder multiTypeHolder = (MultiTypeHolder) this.target;
            final ScanResult scanResult = (ScanResult) this.extra;
            androidx.recyclerview.widget.AppHelpers.logText("连接WiFi名称：", value);
            final WiFiDeviceActivity wiFiDeviceActivity = (WiFiDeviceActivity) ((WifiDeviceAdapter) multiTypeHolder.owner).activity;
            // Tapping the network that is already connected disconnects it by the shown name and
            // closes the screen instead of reconnecting.
            if (WiFiDeviceActivity.isConnectedTo(wiFiDeviceActivity, scanResult.SSID)) {
                WifiConnectHelper.getInstance().disconnect(value);
                wiFiDeviceActivity.finish();
            } else {
                WifiManager wifiManager = wiFiDeviceActivity.wifiManager;
                // A missing WifiManager only shows a message, and with WiFi off the user gets a
                // popup instead of a connect attempt.
                if (wifiManager == null) {
                    Toaster.show(wiFiDeviceActivity.getString(R.string.common_wifi_str1));
                } else if (!wifiManager.isWifiEnabled()) {
                    AppBaseUtils.showCustomPopup3(wiFiDeviceActivity, wiFiDeviceActivity.getString(R.string.common_wifi_str2), wiFiDeviceActivity.getString(R.string.common_wifi_str3), new SessionHelper(wiFiDeviceActivity, 27));
                } else {
                    // Substrings are tested from strongest to weakest because "WPA" also matches
                    // WPA2 and WPA3 entries. For example, "[WPA2-PSK-CCMP][ESS]" yields WPA2.
                    // Capabilities that name none of them count as an open network.
                    String str4 = scanResult.capabilities;
                    String str5 = "WPA3";
                    if (!str4.contains("WPA3")) {
                        str5 = "WPA2";
                        if (!str4.contains("WPA2")) {
                            str5 = "WPA";
                            if (!str4.contains("WPA")) {
                                str5 = "WEP";
                                if (!str4.contains("WEP")) {
                                    str5 = "开放网络";
                                }
                            }
                        }
                    }
                    // Open networks connect at once with an empty password.
                    if (str5.equals("开放网络")) {
                        String str6 = scanResult.SSID;
                        WifiConnectHelper.getInstance().connect(str6, "", new WifiConnectAdapter(wiFiDeviceActivity, str6));
                    } else {
                        // A password stored under the SSID is reused without prompting; null or
                        // empty means the user must type one.
                        String str7 = MMKVUtils.getString(scanResult.SSID, null);
                        if (str7 != null && !str7.isEmpty()) {
                            String str8 = scanResult.SSID;
                            WifiConnectHelper.getInstance().connect(str8, str7, new WifiConnectAdapter(wiFiDeviceActivity, str8));
                        } else {
                            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(wiFiDeviceActivity);
                            dialogBuilder.setTitle(wiFiDeviceActivity.getString(R.string.common_connect) + " " + scanResult.SSID);
                            View viewInflate = wiFiDeviceActivity.getLayoutInflater().inflate(R.layout.dialog_wifi_password2, null);
                            EditText editText2 = (EditText) viewInflate.findViewById(R.id.etSsid);
                            EditText editText3 = (EditText) viewInflate.findViewById(R.id.etPassword);
                            TextView textView2 = (TextView) viewInflate.findViewById(R.id.tvSecurity);
                            // Hides the SSID field (8 is View.GONE) because the network is already
                            // chosen; the label shows the detected security type.
                            editText2.setVisibility(8);
                            textView2.setText(wiFiDeviceActivity.getString(R.string.common_security_type) + " " + str5);
                            editText3.setHint(wiFiDeviceActivity.getString(R.string.common_input_wifi_password));
                            dialogBuilder.setView(viewInflate);
                            // The positive button reads the password field when pressed; cancel
                            // just closes the dialog.
                            dialogBuilder.setPositiveButton(wiFiDeviceActivity.getString(R.string.common_connect), new WifiPasswordClickListener(wiFiDeviceActivity, editText3, scanResult, 0));
                            dialogBuilder.setNegativeButton(wiFiDeviceActivity.getString(R.string.common_cancel), null);
                            dialogBuilder.show();
                        }
                    }
                }
            }
            return;
        }
        // 默认分支
        ItemViewHolder itemViewHolder = (ItemViewHolder) this.target;
        // Device path: target is the list row and extra is the tapped device.
        String str9 = this.value;
        BluetoothDevice bluetoothDevice = (BluetoothDevice) this.extra;
        MultiTypeAdapter2 multiTypeAdapter2 = (MultiTypeAdapter2) itemViewHolder.adapter;
        DeviceConnectHandler handler = (DeviceConnectHandler) multiTypeAdapter2.popup;
        // When the adapter carries a connect handler, the device is stored as the selected one and
        // setup starts on the next screen; no BLE connection is made here.
        if (handler != null) {
            PollyConectDeviceActivity pollyConectDeviceActivity = handler.activity;
            int i5 = PollyConectDeviceActivity.DEFAULT_START_TYPE;
            MMKVUtils.putString("keySelectedDevice", bluetoothDevice.getAddress());
            MMKVUtils.putString("keySelectedDeviceBleName", bluetoothDevice.getName());
            KLog.info("选择的蓝牙设备：" + bluetoothDevice);
            PetsNetSetActivity.start(pollyConectDeviceActivity, bluetoothDevice);
            return;
        }
        Context context = multiTypeAdapter2.context;
        // enabled is true while a connection attempt is in progress, and a tap then only shows the
        // please-wait toast at the end.
        if (!multiTypeAdapter2.enabled) {
            if (bluetoothDevice == null) {
                Toast.makeText(context, "设备信息无效", Toast.LENGTH_SHORT).show();
                return;
            }
            // From API 31, BLUETOOTH_CONNECT must be granted (0 is PERMISSION_GRANTED). Otherwise
            // permission is requested with code 1001 and this tap does nothing more, so the user
            // has to tap again afterwards.
            if (Build.VERSION.SDK_INT >= 31 && PermissionChecker.checkPermission(context, "android.permission.BLUETOOTH_CONNECT") != 0) {
                if (context instanceof Activity) {
                    PermissionChecker.requestPermissions((Activity) context, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 1001);
                    return;
                } else {
                    Toast.makeText(context, "无法申请权限：上下文不是Activity", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            AppBaseUtils.addTempLog("connectPeripheral：".concat(str9));
            try {
                BleManager bleManager = BleManager.getInstance();
                // Set before connecting so that taps arriving during the attempt are turned away;
                // any pending callback is cleared before the new one is registered.
                multiTypeAdapter2.enabled = true;
                bleManager.clearPendingCallback();
                bleManager.connect(bluetoothDevice.getAddress(), new BleConnectCallback(multiTypeAdapter2, str9, context));
                return;
            } catch (IllegalStateException e2) {
                // The flag is reset so that the user can retry after the manager throws.
                multiTypeAdapter2.enabled = false;
                Toast.makeText(context, "蓝牙服务未初始化，请重启应用", Toast.LENGTH_SHORT).show();
                e2.printStackTrace();
                return;
            }
        }
        Toast.makeText(context, "正在连接，请稍候", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shortcut constructor for the device path; it always sets action to 2.
     */
    public ActionClickListener2(ItemViewHolder target, BluetoothDevice extra, String value) {
        this.action = 2;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }
}
