/*
 * initData resolves the target from the intent's address extra or the stored "keySelectedDevice",
 * stores that address in deviceName and starts connectBle. connectBle opens a fresh client with a
 * 20-second connect timer. prepareAndConnect runs on the user's request: it checks the SSID and
 * permissions, saves the pending credentials, and then reconnects, waits for security, or calls
 * sendWifiConfig, which queues a StaWifiTask on the client's executor. The device's status JSON
 * reaches onWifiStatusReceived, which either binds through bindDevice or unwinds. All timeout
 * tasks share one main-looper handler, so releaseClient can cancel every one of them and clear the
 * step flags together.
 */
package com.example.nn20.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.AppHelpers;
import androidx.viewpager.widget.TaskRunnable;

import app.callback2.ActionClickListener;
import app.callback2.PetsNetSetClickListener;
import app.callback2.PetsNetSetRunnable;
import app.callback3.SharedCallback;
import app.callbacks.CallbackDispatcher;

import app.selsaria.SelsariaClientImpl;
import app.selsaria.StaWifiTask;

import com.example.nn20.custom.CustomPollyWifiList;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BindPetDeviceRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;

import app.params.StaWifiParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

import base.BaseActivity;

import permission.PermissionChecker;

/**
 * Sends Wi-Fi credentials to a SelsaRia device over BLE and, once the device reports a connection,
 * binds it to the account. The flags track the steps: BLE link, security negotiation, config sent,
 * ack received.
 */
public class PetsNetSetActivity extends BaseActivity {
    public TextView tipsText;
    public TextView skipText;
    public EditText manualInput;
    public TextView fetchWifiText;
    public EditText wifiPassword;
    public ImageView passwordToggle;
    public ShapeButton connectButton;

    /**
     * Set only in initData; prepareAndConnect shows pets_string_81 while it is null.
     */
    public BluetoothDevice selectedDevice;
    /**
     * Its target is cast to SelsariaClientImpl in connectBle and sendWifiConfig; releaseClient
     * closes it and sets it to null.
     */
    public CallbackDispatcher selsariaClient;
    public boolean isClosing = false;
    public String deviceName = "";
    /**
     * Overwritten in initData by the stored "keySelectedDeviceType", which defaults to 1, and sent
     * in the bind request.
     */
    public int deviceType = 2;

    /**
     * All four delayed tasks go through this one handler, so removeCallbacks here cancels any of
     * them that are still pending.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean bleConnected = false;
    public boolean securityReady = false;
    /**
     * Set when a config is sent, and blocks a second send until a status reply, resetStatus or
     * releaseClient clears it.
     */
    public boolean configSending = false;
    public boolean ackReceived = false;
    /**
     * Copied from the inputs only after prepareAndConnect's checks pass, so they keep the last
     * accepted values until the next accepted tap.
     */
    public String pendingSsid = null;
    public String pendingPassword = null;

    public final PetsNetSetRunnable wifiTimeoutTask = new PetsNetSetRunnable(this, 0);

    public final TaskRunnable disconnectTask = new TaskRunnable(this, 10);

    /**
     * Removed when any terminal status (0, 3 or 17) or a failure status arrives during a send.
     */
    public final PetsNetSetRunnable resultTimeoutTask = new PetsNetSetRunnable(this, 1);

    /**
     * Posted with a 20 s delay in connectBle.
     */
    public final PetsNetSetRunnable connectTimeoutTask = new PetsNetSetRunnable(this, 2);

    public static void start(Context context, BluetoothDevice bluetoothDevice) {
        Intent intent = new Intent(context, PetsNetSetActivity.class);

        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        KLog.debug("选择的蓝牙设备：" + bluetoothDevice);
        // Only the address is passed. Without a device, no extra is set and initData falls back to
        // the stored address.
        if (bluetoothDevice != null) {
            String address = bluetoothDevice.getAddress();
            KLog.debug("蓝牙设备地址：" + address);
            intent.putExtra("selectedDevice", address);
        }

        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pets_net_set;
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final void initData() {
        // 获取设备类型
        deviceType = MMKVUtils.getInt("keySelectedDeviceType", 1);
        // 从 Intent 中获取设备地址
        String address = getIntent().getStringExtra("selectedDevice");
        KLog.debug("从 Intent 获取的设备地址：" + address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Address taken from the intent.
        if (address != null && !address.isEmpty()) {
            // Without an adapter, initData returns and selectedDevice stays null.
            if (adapter == null) {
                KLog.info("蓝牙适配器为 null");
                return;
            }
            // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for an address in
            // the wrong format.
            selectedDevice = adapter.getRemoteDevice(address);
            // The device is bound to the account under its Bluetooth address (its pet id).
            deviceName = address;
            KLog.debug("成功创建蓝牙设备对象：" + selectedDevice.getAddress());
            if (selectedDevice != null) {
                connectBle();
            }
        } else {
            String address1 = MMKVUtils.getString("keySelectedDevice", "");
            // On this path the adapter and the stored address are checked before use.
            if (adapter == null || TextUtils.isEmpty(address1)) {
                KLog.info("No Bluetooth adapter or stored device address");
                return;
            }
            selectedDevice = adapter.getRemoteDevice(address1);
            deviceName = address1;
            KLog.error("Intent 中没有设备地址: " + address1);
            if (selectedDevice != null) {
                connectBle();
            }
        }
    }

    @Override
    public final void initView() {
        tipsText = findViewById(R.id.tv_tips);
        skipText = findViewById(R.id.tv_skip);
        manualInput = findViewById(R.id.tv_manual_input);
        fetchWifiText = findViewById(R.id.tv_get);
        wifiPassword = findViewById(R.id.tv_wifi_pass);
        passwordToggle = findViewById(R.id.iv_password_toggle);
        connectButton = findViewById(R.id.btn_connect);
        // Hidden until updateTips shows it.
        tipsText.setVisibility(View.GONE);

        connectButton.setOnClickListener(new PetsNetSetClickListener(this, 0));
        fetchWifiText.setOnClickListener(new PetsNetSetClickListener(this, 1));
        passwordToggle.setOnClickListener(new PetsNetSetClickListener(this, 2));
        skipText.setOnClickListener(new ActionClickListener(2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the Wi-Fi list only if GPS or network location is now on. Otherwise, including
        // when there is no LocationManager, it only logs an error.
        if (requestCode == 1002) { // 位置设置页面返回
            KLog.debug("从位置设置页面返回");
            // 检查位置服务是否已开启
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            if (locationManager != null) {
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGPSEnabled || isNetworkEnabled) {
                    KLog.debug("位置服务已开启，显示WiFi列表");
                    showWifiList();
                    return;
                }
            }
            KLog.error("位置服务仍未开启");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftClick(View view) {
        // The base handling runs first, then PollyConectDeviceActivity is launched with 0.
        super.onLeftClick(view);
        KLog.debug("点击了返回区域");
        PollyConectDeviceActivity.launch(this, 0);
    }

    @Override
    public final void onDestroy() {
        KLog.debug("onDestroy");
        // Inputs are wiped, and releaseClient closes the client and removes pending delayed tasks,
        // before super.onDestroy.
        manualInput.setText("");
        wifiPassword.setText("");
        tipsText.setVisibility(View.GONE);
        isClosing = false;
        releaseClient();
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        KLog.debug("onStop");
        super.onStop();
    }

    /** 释放连接并移除所有定时回调 */
    public final void releaseClient() {
        // Timers are removed first so none runs between the flags being cleared and the client
        // being closed.
        handler.removeCallbacks(resultTimeoutTask);
        handler.removeCallbacks(disconnectTask);
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(wifiTimeoutTask);

        bleConnected = false;
        securityReady = false;
        configSending = false;
        ackReceived = false;

        // Close errors are logged at level 5 and swallowed. The field is nulled either way, so the
        // next connectBle builds a new client.
        if (selsariaClient != null) {
            try {
                selsariaClient.close();
            } catch (Exception e) {
                KLog.log(5, "close selsariaClient exception", e);
            }
            selsariaClient = null;
        }
    }

    public final void connectBle() {
        // Without a device, any progress state is cleared instead of connecting.
        if (selectedDevice == null) {
            KLog.debug("没有蓝牙设备，跳过");
            resetStatus();
            return;
        }

        // With a link already secured, prepareAndConnect finds bleConnected true and a client
        // present, so it goes on to sendWifiConfig rather than back into connectBle.
        if (bleConnected && securityReady && selsariaClient != null) {
            prepareAndConnect();
            KLog.debug("蓝牙已连接连接跳过");
            return;
        }
        // Any old client and all its timers are dropped before a new one is made.
        releaseClient();
        bleConnected = false;
        securityReady = false;

        KLog.debug("开始连接蓝牙设备: " + selectedDevice.getAddress());
        selsariaClient = new CallbackDispatcher(this, selectedDevice);

        // 连接超时 20 秒
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, 20 * 1000);

        ((SelsariaClientImpl) selsariaClient.target).callback = new MessageCallback(this, 21);
        // 建立 GATT 连接
        SelsariaClientImpl client = (SelsariaClientImpl) selsariaClient.target;
        // A client whose executor is null counts as closed. In that case an IllegalStateException
        // is thrown and not caught here.
        synchronized (client) {
            if (client.executor == null) {
                throw new IllegalStateException("The SelsariaClient has closed");
            }
            // autoConnect false asks for a direct connection attempt, and transport 2 is
            // BluetoothDevice.TRANSPORT_LE.
            client.gatt = client.device.connectGatt(client.context, false, client.gattCallback, 2);
        }
    }

    public final void sendWifiConfig(CallbackDispatcher call) {
        // Needs negotiated security, a client and a non-empty pending SSID; otherwise nothing is
        // sent.
        if (!securityReady || call == null || TextUtils.isEmpty(pendingSsid)) {
            KLog.debug("跳过");
            return;
        }
        if (configSending) {
            KLog.debug("配置已发送，正在等待设备回调...");
            return;
        }

        // Only the password length goes to the log, and 0 is logged when there is no password.
        StringBuilder logBuilder = new StringBuilder("开始发送配网参数 ssid=").append(pendingSsid).append(" pwdLen=");
        AppHelpers.appendAndLog(pendingPassword == null ? 0 : pendingPassword.length(), logBuilder);
        configSending = true;
        ackReceived = false;
        String ssid = pendingSsid;
        StaWifiParams wifiConfigData = new StaWifiParams();
        // The SSID is sent as UTF-8 bytes (for example "Café" becomes 5 bytes) and the password as
        // a String, with null sent as "".
        wifiConfigData.ssid = ssid.getBytes(StandardCharsets.UTF_8);
        wifiConfigData.password = pendingPassword == null ? "" : pendingPassword;
        SelsariaClientImpl selsariaClient = (SelsariaClientImpl) call.target;
        // Runs asynchronously on the client's executor; the outcome comes back as a status to
        // onWifiStatusReceived.
        selsariaClient.executor.submit(new StaWifiTask(selsariaClient, wifiConfigData));
    }

    /**
     * Statuses 1 and 2 show their text on bg_black_8, and 3, used by onConnectFailed, uses
     * bg_eb0808b2_8. Any other value keeps the previous text but still shows the view and shakes
     * it.
     */
    public final void updateTips(int status) {
        switch (status) {
            case 1:
                tipsText.setText(getString(R.string.pets_string_16));
                tipsText.setBackgroundResource(R.drawable.bg_black_8);
                break;
            case 2:
                tipsText.setText(getString(R.string.pets_string_12));
                tipsText.setBackgroundResource(R.drawable.bg_black_8);
                break;
            case 3:
                tipsText.setText(getString(R.string.pets_string_18));
                tipsText.setBackgroundResource(R.drawable.bg_eb0808b2_8);
                break;
            default:
                break;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    public final void prepareAndConnect() {
        // The SSID is trimmed, but the password is read as typed, so spaces around it are kept.
        String ssid = AppHelpers.trimmedText(manualInput);
        String password = wifiPassword.getText().toString();

        if (selectedDevice == null) {
            Toaster.show(getString(R.string.pets_string_81));
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            Toaster.show(getString(R.string.pets_string_82));
            return;
        }

        ArrayList<String> needPermissions = new ArrayList<>();
        // From API 31 the Bluetooth scan and connect permissions are checked; earlier versions
        // check fine location instead. A result of 0 means granted.
        if (Build.VERSION.SDK_INT >= 31) {
            if (PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_SCAN) != 0) {
                needPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != 0) {
                needPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else {
            if (PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        // Any missing permission triggers a request with code 1201, and this call stops before
        // saving credentials.
        if (!needPermissions.isEmpty()) {
            String[] permArr = needPermissions.toArray(new String[0]);
            PermissionChecker.requestPermissions(this, permArr, 1201);
            return;
        }

        pendingSsid = ssid;
        pendingPassword = password;

        // Not linked: connect first. Linked but not secured: wait. Both done: send now.
        if (!bleConnected || selsariaClient == null) {
            connectBle();
            return;
        }
        if (!securityReady) {
            KLog.debug("已连接蓝牙，等待安全协商完成...");
            return;
        }
        sendWifiConfig(selsariaClient);
    }

    /** Back to the idle screen: no request pending, no progress shown. */
    public final void resetStatus() {
        // Clears only the send state and the loading view; the link flags and the client are left
        // as they are.
        handler.removeCallbacks(wifiTimeoutTask);
        configSending = false;
        ackReceived = false;
        closeDialog();
    }

    public final void closeDialog() {
        hideLoading();
    }

    /** The BLE link or its security negotiation failed: the client is dropped and the failure shown. */
    public final void onConnectFailed() {
        KLog.error("蓝牙连接或安全协商失败");
        // The client is dropped before the status reset, then the error tip is shown and the
        // button re-enabled for a retry.
        releaseClient();
        resetStatus();
        updateTips(3);
        connectButton.setEnabled(true);
    }

    public final void bindDevice() {
        showLoading(getString(R.string.common_loading));
        String token = MMKVUtils.getString("httpToken", "");
        String bleName = MMKVUtils.getString("keySelectedDeviceBleName", "");
        // Binds under the device address, the stored BLE name, the trimmed SSID and deviceType;
        // CallbackDispatcher mode 20 handles the reply.
        BindPetDeviceRequest request = new BindPetDeviceRequest(this.deviceName, bleName, AppHelpers.trimmedText(manualInput), this.deviceType);
        NetworkManager.getApiService()
                .bindPetDevice(token, request)
                .enqueue(new CallbackDispatcher(this, 20));
    }

    public final void showWifiList() {
        // 检查位置服务是否开启
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Scanning is allowed when either location provider is on. The popup ignores the back
            // key, closes on an outside tap and is destroyed when dismissed.
            if (isGPSEnabled || isNetworkEnabled) {
                SessionHelper sessionHelper = new SessionHelper(this, 20);
                CustomPollyWifiList wifiList = new CustomPollyWifiList(this);
                wifiList.activity = this;
                wifiList.listener = sessionHelper;
                new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(true).isDestroyOnDismiss(true).asCustom(wifiList).show();
                return;
            }
        }
        // With location off, a prompt is shown instead, and SharedCallback mode 21 handles its
        // button.
        KLog.error("位置服务未开启，无法扫描WiFi");
        AppBaseUtils.showCustomPopup2WithTouchOutside(
                this,
                true,
                "扫描WiFi需要开启位置服务，请在设置中开启位置信息",
                getString(R.string.common_confirm2),
                R.mipmap.icon_set_network,
                new SharedCallback(this, 21)
        );
    }

    public static void onWifiStatusReceived(PetsNetSetActivity activity, JSONObject root) {
        PetsNetSetRunnable resultTimeoutTask = activity.resultTimeoutTask;
        Handler handler = activity.handler;
        // A missing "sta" field reads as -999, which falls into the branch for other statuses.
        int sta = root.optInt("sta", -999);
        KLog.debug("收到自定义 WiFi 状态 sta=" + sta + " ssid=" + root.optString("ssid", ""));
        KLog.debug("状态常量对比: STA_CONN_RESTORED_SAVED=17, STA_CONN_SUCCESS=0, STA_CONN_CONNECTING=2");
        // Status 17: the device went back to its saved network. Both send timers are cancelled,
        // the client is released and the button is re-enabled.
        if (sta == 17) {
            activity.configSending = false;
            handler.removeCallbacks(resultTimeoutTask);
            handler.removeCallbacks(activity.wifiTimeoutTask);
            KLog.debug("输入WiFi连接失败，设备已回连已保存WiFi: ");
            Toaster.show(activity.getString(R.string.pets_string_83));
            activity.releaseClient();
            activity.resetStatus();
            activity.connectButton.setEnabled(true);
            return;
        }
        // Statuses 0 and 3 reach the success path below. Status 2 only waits, with its timers
        // still running.
        if (sta != 0 && sta != 3) {
            if (sta == 2) {
                KLog.debug("设备连接中，请稍候...");
                return;
            } else {
                // Any other status during a send clears the send flags and the result timer. The
                // client and wifiTimeoutTask are left as they are.
                if (activity.configSending) {
                    activity.configSending = false;
                    activity.ackReceived = false;
                    handler.removeCallbacks(resultTimeoutTask);
                    return;
                }
                return;
            }
        }
        // On success the device is bound, and the SSID, the bind flag and the device address are
        // stored. PetsNetSetRunnable mode 3 then runs after 500 ms.
        activity.configSending = false;
        handler.removeCallbacks(resultTimeoutTask);
        Toaster.show(activity.getString(R.string.pets_string_80));
        activity.bindDevice();
        MMKVUtils.putString("keySelectedDeviceWifiName", activity.manualInput.getText().toString().trim());
        MMKVUtils.putBoolean("keBindPetDevice", true);
        // The pet home opened after binding shows this device.
        MMKVUtils.putString("keySelectedDevicePetId", activity.deviceName);
        handler.postDelayed(new PetsNetSetRunnable(activity, 3), 500);
    }

}
