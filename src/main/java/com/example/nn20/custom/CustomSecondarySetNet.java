/*
 * The constructor reads from MMKV which device to look for, so mode and targetName are fixed for
 * each instance. onCreate builds one SetNetClickListener and reuses it both for the automatic
 * first search and for every button press. The button's own handler reads isConnected when pressed
 * to choose between searching again and going on. Every dismiss stops the shared BluetoothScanUtil
 * scan, whatever closed the popup.
 */
package com.example.nn20.custom;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nn20.bleutils.BluetoothScanUtil;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.core.CenterPopupView;

import app.callback2.SetNetClickListener;
import app.click.ClickHandler;

import callback.CommentActionCallback;

/**
 * Sets a bound device's Wi-Fi again (the device screens' Wi-Fi row, "reset network" and the
 * device-offline cards). As soon as it opens, the popup looks for the device over Bluetooth
 * (SetNetClickListener's search: BluetoothScanUtil, BluetoothCallback, h_2.updateNetworkStatus);
 * a found device turns the button into "next", which hands the device to the network setup
 * screen; a failed search turns it into "search again".
 *
 * <p>isConnected means "a search is still needed": it starts true, and h_2 sets it to false when
 * the device was found (true again when not). mode 1 (the device's Bluetooth name is known) goes
 * on to PetsNetSetActivity with the found device, which sends it the Wi-Fi name and password;
 * mode 0 (only the product name is known) goes on to the connect screen to pick the device.
 *
 * <p>The callback hears onConfirm when the user goes on to the network setup (before the next
 * screen reads its settings), onCancel when the popup is closed by its close icon (ClickHandler
 * kind 4, which also stops the search) and onDismiss when the popup is gone.
 */
public class CustomSecondarySetNet extends CenterPopupView {
    /**
     * The context passed to the constructor, kept as given.
     */
    public Context context;
    public CommentActionCallback callback;
    public boolean isConnected = true;
    public BluetoothDevice selectedDevice;
    public int mode;
    /** The Bluetooth name the search looks for (matched as a case-insensitive substring). */
    public String targetName;

    public CustomSecondarySetNet(Context context, CommentActionCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // The device chosen on the connect screen (ActionClickListener2) is kept by its Bluetooth
        // name; without it the product name picked on the home screen is the best match.
        String bleName = MMKVUtils.getString("keySelectedDeviceBleName", "");
        if (!TextUtils.isEmpty(bleName)) {
            this.mode = 1;
            this.targetName = bleName;
        } else {
            this.mode = 0;
            // When both keys are empty, targetName is empty and onCreate keeps the layout's own
            // hint text.
            this.targetName = MMKVUtils.getString("keySelectDeviceName", "");
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_secondary_set_net;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.info("设备重新配网，查找设备：" + targetName + "，mode=" + mode);
        ShapeButton submit = findViewById(R.id.btn_submit);
        ImageView image = findViewById(R.id.iv_image);
        TextView content = findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(targetName)) {
            content.setText("请确认设备 " + targetName + " 已开机并靠近手机，正在通过蓝牙查找设备");
        }
        // The close icon tells the callback onCancel, stops the search and dismisses.
        findViewById(R.id.iv_close).setOnClickListener(new ClickHandler(this, 4));
        // One search object gets the button, the image and the name, so it can change the button
        // and image after each search.
        SetNetClickListener search = new SetNetClickListener(this, submit, image, targetName);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because the search result changes it after onCreate.
                if (isConnected) {
                    // Not found yet (or not found last time): search again.
                    search.onClick(v);
                    return;
                }
                // Found: the owner hears it first, then the setup screen opens and the popup goes.
                if (callback != null) {
                    callback.onConfirm();
                }
                // With a found device, the same listener's onClick is what continues to the setup
                // screen; dismissing last makes the stopScan in onDismiss run after the hand-over.
                search.onClick(v);
                dismiss();
            }
        });
        // The first search starts as soon as the popup opens.
        search.onClick(submit);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // stopScan cancels BluetoothScanUtil's timer and calls no listener, so a search still
        // running reports nothing once the popup is gone.
        BluetoothScanUtil.getInstance().stopScan();
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
