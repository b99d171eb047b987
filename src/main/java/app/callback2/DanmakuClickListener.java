/*
 * Routes clicks on the danmaku upload screen to one of three actions, chosen by the action code
 * fixed at construction. Code 0 opens the Bluetooth device picker only while BleManager is not
 * ready, code 1 starts the upload on the activity, and any other code empties the text input. Each
 * instance holds one activity and one code, so each button gets its own listener object.
 */
package app.callback2;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.wifitransfer.manager.BleManager;

/**
 * DanmakuUploadActivity 的集中式点击监听器。
 * 0 - 设备连接，1 - 发送，其他 - 清空输入。
 */
public final class DanmakuClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final DanmakuUploadActivity activity;

    public DanmakuClickListener(DanmakuUploadActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (action) {
            case 0:
                onDeviceConnectClick(activity);
                break;
            case 1:
                onSendClick(activity);
                break;
            default:
                onClearClick(activity);
                break;
        }
    }

    private static void onDeviceConnectClick(DanmakuUploadActivity self) {
        // When BleManager already reports ready, the click does nothing, and the user sees no
        // message from this code.
        if (!BleManager.getInstance().isReady()) {
            android.content.Intent intent = new android.content.Intent(self, BluetoothDeviceActivity.class);
            self.startActivity(intent);
        }
    }

    private static void onSendClick(DanmakuUploadActivity self) {
        self.startUpload();
    }

    private static void onClearClick(DanmakuUploadActivity self) {
        self.textInput.setText("");
    }
}
