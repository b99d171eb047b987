/*
 * Runs SingleAddActivity work chosen by a fixed mode. Mode 1 reads pending socket bytes and hands
 * them to onDeviceResponse, mode 5 connects to the device and starts polling, and mode 2 checks
 * for a start-reply timeout. The other modes adjust the connection icon, the upload button or the
 * upload dialog. Activity fields are read and written directly, so the modes that touch views must
 * run on the UI thread.
 */
package app.callback2;

import com.example.nn20.utils.KeyConstant;
import com.example.nn20.activity.SingleAddActivity;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * 设备添加页的UI与Socket任务
 */
public final class SingleAddRunnable implements Runnable {

    public final int mode;
    public final SingleAddActivity activity;

    public SingleAddRunnable(SingleAddActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The icon is switched and upload disabled only when deviceType is 2; other device
                // types are left unchanged.
                if (activity.deviceType == 2) {
                    activity.bluetoothStatusView.setImageResource(R.drawable.wifis);
                    activity.setUploadButtonEnabled(false); // 禁用上传
                }
                break;

            case 1:
                // 读取Socket数据
                try {
                    if (SocketConnectionManager.getInstance().socket != null) {
                        byte[] receivedData = SocketConnectionManager.getInstance().readAvailableBytes();

                        // 有数据时交给Activity处理
                        if (receivedData != null) {
                            KLog.debug("读取socket数据正常");
                            activity.onDeviceResponse(receivedData);
                        }
                    }
                } catch (Exception e) {
                    // The nested try keeps a failure while logging or hiding the dialog from
                    // escaping run().
                    try {
                        KLog.log(5, "读取socket数据失败", e);
                        activity.hideLoading();
                    } catch (Exception e1) {
                        KLog.log(5, "读取socket数据时发生异常", e1);
                    }
                }
                break;

            case 2:
                // 超时仍未收到6A应答，取消弹窗
                if (!activity.startSignalReceived) {
                    KLog.debug("超时未收到6A应答，取消弹窗");
                    Toaster.show(activity.getString(R.string.common_startup_failed_tips_2));
                    activity.hideLoading();
                }
                break;

            case 3:
                activity.dismissUploadDialog();
                activity.releaseLocks();
                activity.uploadTitleText.setText(activity.getString(R.string.toaster_tips_44));
                break;

            case 4:
                activity.bluetoothStatusView.setImageResource(R.drawable.blues);
                activity.setUploadButtonEnabled(false); // 禁用上传
                break;

            case 5:
                // Socket连接（设备地址设置，默认 IP: 192.168.8.1, 端口: 8080）
                int port = KeyConstant.DEVICE_PORT;
                String ip = KeyConstant.DEVICE_IP;
                // startSocketPolling is only called after a successful connect. A failed connect
                // leaves the activity as it was.
                if (SocketConnectionManager.getInstance().connect(port, ip)) {
                    KLog.info("socket连接成功");
                    activity.startSocketPolling();
                }
                break;

            default:
                // Any mode outside 0–5 resets the upload state and dismisses the upload dialog.
                activity.resetUploadState();
                activity.dismissUploadDialog();
                break;
        }
    }
}
