/*
 * Answers the Polly set-network popup. Confirming logs the choice and records device type 2, and
 * cancelling shows the offline reminder.
 */
package app.callback2;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.hjq.toast.Toaster;

import callback.CommentActionCallback;

/**
 * The Polly home screen's (PollyHomeActivity) CustomSecondarySetNet callback, kind 0: the status
 * card (cl_status), which BoundDeviceCallback shows while the bound Polly is offline. Going on to
 * the network setup stores device type 2 (Polly) first, so PetsNetSetActivity binds the device as
 * a Polly and opens the Polly home screen once the network is set; closing the popup reminds the
 * user that the Polly stays offline until then. The Polly screen has this one kind.
 */
public final class DeviceSetNetCallback implements CommentActionCallback {
    public final int kind;

    public DeviceSetNetCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        KLog.info("Polly离线，找到设备，开始重新配网");
        // The value comes before the key. Type 2 is the value ActionClickListener's skip branch
        // tests to open the Polly home screen instead of the table partner's.
        MMKVUtils.putInt(2, "keySelectedDeviceType");
    }

    @Override
    public void onCancel() {
        Toaster.show("设备未联网，配网后才能上线");
    }
}
