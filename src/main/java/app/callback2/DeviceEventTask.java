/*
 * Answers the table partner's set-network popup. onConfirm logs which entry opened the popup and
 * records the device type. onCancel either shows the offline reminder or logs the stored Wi-Fi
 * name, depending on kind.
 */
package app.callback2;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.hjq.toast.Toaster;

import callback.CommentActionCallback;

/**
 * The table partner screen's (TablePartnerActivity) CustomSecondarySetNet callbacks: kind 1 the
 * network row (rl_net), kind 2 the partner card (cl_nemo) that shows the device's online state.
 * Going on to the network setup stores device type 1 (table partner) first, so PetsNetSetActivity
 * binds the device as a table partner and comes back to the partner home screen once the network
 * is set. Closing the popup from the card (kind 2) reminds the user that the device stays offline
 * until its network is set; closing it from the network row (kind 1) keeps the current Wi-Fi.
 */
public final class DeviceEventTask implements CommentActionCallback {
    public final int kind;

    public DeviceEventTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        KLog.info(kind == 2 ? "桌面伙伴离线，找到设备，开始重新配网" : "桌面伙伴修改WiFi，找到设备，开始配网");
        // putInt takes the value before the key. ActionClickListener's skip branch reads this key
        // with a default of 1, so both paths treat type 1 as the table partner.
        MMKVUtils.putInt(1, "keySelectedDeviceType");
    }

    @Override
    public void onCancel() {
        switch (kind) {
            case 2:
                Toaster.show("设备未联网，配网后才能上线");
                break;
            default:
                // An empty string stands in when no Wi-Fi name is stored, so the log line then
                // ends right after the colon.
                KLog.info("取消修改WiFi，设备WiFi保持：" + MMKVUtils.getString("keySelectedDeviceWifiName", ""));
                break;
        }
    }
}
