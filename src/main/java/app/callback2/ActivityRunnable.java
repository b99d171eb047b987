/*
 * Runs one of twelve branches against a MultiImageCarouselActivity, chosen by the mode fixed at
 * construction. Values 0 to 10 each have a case, and every other value, negatives included, takes
 * the default branch. Mode 0 reads pending socket bytes and passes them to handleDeviceResponse,
 * and mode 6 opens the socket and starts polling when the connect succeeds. The other modes toggle
 * the loading and upload dialogs, wake locks, toasts, the upload button and the status icon. The
 * runnable keeps no state beyond its two final fields, so every value it reads or changes lives on
 * the activity, and the views it touches must already exist when a UI mode runs.
 */
package app.callback2;

import com.example.nn20.utils.KeyConstant;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/* Runs one of the carousel activity's socket or UI steps, selected by mode. */
public final class ActivityRunnable implements Runnable {
    /**
     * Chooses the branch in run(); any value outside 0 to 10 falls to the default branch, which
     * acts only when deviceType is 2.
     */
    public final int mode;
    public final MultiImageCarouselActivity activity;

    public ActivityRunnable(MultiImageCarouselActivity multiImageCarouselActivity, int mode) {
        this.mode = mode;
        this.activity = multiImageCarouselActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        MultiImageCarouselActivity multiImageCarouselActivity = this.activity;
        switch (i) {
            case 0:
                try {
                    SocketConnectionManager.getInstance();
                    // The read happens only while the static socket field is set; with no socket
                    // this step does nothing.
                    if (SocketConnectionManager.socket != null) {
                        byte[] bytes = SocketConnectionManager.getInstance().readAvailableBytes();
                        // readAvailableBytes can return null, and then handleDeviceResponse is
                        // skipped, so the activity only sees reads that returned bytes.
                        if (bytes != null) {
                            KLog.b("读取socket数据正常");
                            multiImageCarouselActivity.handleDeviceResponse(bytes);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while reading or while handling the response is caught
                    // here, so a failed read never escapes run().
                    try {
                        KLog.d(5, "读取socket数据失败", e);
                    } catch (Exception e2) {
                        KLog.d(5, "读取socket数据时发生异常", e2);
                    }
                }
                break;
            case 1:
                // Scrolls the activity so that the interval input field comes into view.
                multiImageCarouselActivity.scrollToView(multiImageCarouselActivity.intervalEdit);
                break;
            case 2:
                // Timeout check: transferStartConfirmed (set by the 006A answer) means the device
                // answered in time, and the loading dialog stays open.
                if (!multiImageCarouselActivity.transferStartConfirmed) {
                    KLog.b("超时未收到6A应答，取消弹窗");
                    Toaster.show(multiImageCarouselActivity.getString(R.string.common_startup_failed_tips_2));
                    multiImageCarouselActivity.dismissLoadingDialog();
                    break;
                }
                break;
            case 3:
                Toaster.show(multiImageCarouselActivity.getString(R.string.toaster_tips_22));
                break;
            case 4:
                // Modes 4 and 10 differ only in the title text set after the upload dialog opens;
                // mode 9 instead passes true to acquireWakeLocks and leaves the title unchanged.
                multiImageCarouselActivity.acquireWakeLocks(false);
                multiImageCarouselActivity.showUploadDialog();
                multiImageCarouselActivity.uploadTitleView.setText(multiImageCarouselActivity.getString(R.string.toaster_tips_16));
                break;
            case 5:
                // Closes both dialogs and releases the wake locks taken by modes 4, 9 and 10
                // before the failure toast is shown.
                multiImageCarouselActivity.dismissLoadingDialog();
                multiImageCarouselActivity.dismissUploadDialog();
                multiImageCarouselActivity.releaseWakeLocks();
                // No exception reaches this step, so only the failure text is shown and no
                // exception message is appended.
                Toaster.show(multiImageCarouselActivity.getString(R.string.toaster_tips_13));
                break;
            case 6:
                // startSocketPolling runs only when connect returns true; a failed connect leaves
                // polling off and shows nothing.
                if (SocketConnectionManager.getInstance().connect(KeyConstant.DEVICE_PORT, KeyConstant.DEVICE_IP)) {
                    KLog.a("socket连接成功");
                    multiImageCarouselActivity.startSocketPolling();
                    break;
                }
                break;
            case 7:
                // Mode 7 always switches to the blues icon and disables uploading, while the
                // default branch does the same with the wifis icon only for deviceType 2.
                multiImageCarouselActivity.bluetoothStatusIcon.setImageResource(R.drawable.blues);
                multiImageCarouselActivity.setUploadButtonEnabled(false);
                break;
            case 8:
                // Goes through the activity's own showToast rather than calling Toaster directly
                // as modes 2, 3 and 5 do.
                multiImageCarouselActivity.showToast(multiImageCarouselActivity.getString(R.string.toaster_tips_14));
                break;
            case 9:
                multiImageCarouselActivity.acquireWakeLocks(true);
                multiImageCarouselActivity.showUploadDialog();
                break;
            case 10:
                multiImageCarouselActivity.acquireWakeLocks(false);
                multiImageCarouselActivity.showUploadDialog();
                multiImageCarouselActivity.uploadTitleView.setText(multiImageCarouselActivity.getString(R.string.toaster_tips_44));
                break;
            default:
                // With any deviceType other than 2, an unmatched mode changes nothing.
                int i10 = multiImageCarouselActivity.deviceType;
                if (i10 == 2) {
                    multiImageCarouselActivity.bluetoothStatusIcon.setImageResource(R.drawable.wifis);
                    multiImageCarouselActivity.setUploadButtonEnabled(false);
                }
                break;
        }
    }
}
