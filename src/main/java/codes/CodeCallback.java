/*
 * Maps a popup's confirm and cancel to actions chosen by the kind fixed at construction. Confirm
 * logs, may show a toast, and for re-networking stores the selected device type in MMKV; cancel
 * only logs.
 */
package codes;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import callback.CommentActionCallback;

/**
 * The device settings screen's (DeviceRegulatingctivity) popup callbacks, by kind:
 * <ul>
 * <li>24 the firmware upgrade confirmation (showTwoBtnTips): confirming reports that the device
 * firmware is current (it ships with the app's version, as the About screen's OTA row says);</li>
 * <li>25 the "device Wi-Fi" row, shown for a Polly (startType 1), and 26 "reset network", shown for
 * a table partner (startType 2): the CustomSecondarySetNet popup. When the user goes on to the
 * network setup, the device type is stored (2 Polly, 1 table partner) before that screen reads it:
 * PetsNetSetActivity binds the device with it and, once the network is set, opens that type's home
 * screen. Closing the popup leaves the device on its current network.</li>
 * <li>27 / 28 the unbind-failed tip (DeviceSwitchCallback), acknowledged.</li>
 * </ul>
 */
public final class CodeCallback implements CommentActionCallback {
    public final int kind;

    public CodeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        switch (kind) {
            case 24:
                KLog.info("OTA: 固件已是最新版本");
                // Confirming only logs and shows a string resource; no download or install starts
                // here.
                Toaster.show(R.string.my_string_78);
                break;
            case 27:
            case 28:
                // The unbind-failed tip (business error / HTTP error) only needs closing, which
                // the tip does itself; the device stays bound.
                KLog.info("解绑失败提示已确认，设备保持绑定");
                break;
            case 25:
                KLog.info("设备WiFi：找到设备，开始重新配网（Polly）");
                // The value comes before the key in this putInt call.
                MMKVUtils.putInt(2, "keySelectedDeviceType");
                break;
            // default also takes kind 26 and any kind not listed, so each of them stores 1 on
            // confirm.
            default:
                KLog.info("重置网络：找到设备，开始重新配网（桌面伙伴）");
                MMKVUtils.putInt(1, "keySelectedDeviceType");
                break;
        }
    }

    @Override
    public void onCancel() {
        // Every kind other than 24 lands here, including 27 and 28; with no Wi-Fi name stored,
        // getString returns "" and the log ends right after the colon.
        switch (kind) {
            case 24:
                KLog.info("OTA: 取消固件升级");
                break;
            default:
                // The popup's close icon has stopped the search; the stored Wi-Fi name stays, as
                // the device keeps the network it has.
                KLog.info("取消重新配网，设备WiFi保持：" + MMKVUtils.getString("keySelectedDeviceWifiName", ""));
                break;
        }
    }
}
