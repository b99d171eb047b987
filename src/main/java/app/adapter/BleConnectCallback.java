/*
 * Reacts to events from a BLE connection attempt for one named device on behalf of a
 * MultiTypeAdapter2. Each handler that does anything first clears the adapter's enabled flag.
 * onLog then only writes a debug log, onMessage shows a toast and reports a failed result, and
 * onWarning saves the device name and reports success. Results go to the ResultCallback held in
 * the adapter's selectedIds field; when that field is null, nothing is reported.
 */
package app.adapter;

import android.content.Context;
import android.widget.Toast;

import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

public final class BleConnectCallback implements BleCallback {
    /**
     * Adapter whose enabled flag and result callback these handlers update.
     */
    public final MultiTypeAdapter2 outer;
    public final String name;
    public final Context context;

    public BleConnectCallback(MultiTypeAdapter2 multiTypeAdapter2, String name, Context context) {
        this.outer = multiTypeAdapter2;
        this.name = name;
        this.context = context;
    }

    @Override
    public final void onLog(String message) {
        this.outer.enabled = false;
        KLog.debug("\u5df2\u65ad\u5f00\u8fde\u63a5\uff1a".concat(this.name));
    }

    @Override
    public final void onError(String message, byte code) {
    }

    @Override
    public final void onMessage(String message) {
        MultiTypeAdapter2 multiTypeAdapter2 = this.outer;
        multiTypeAdapter2.enabled = false;
        String text = "\u8fde\u63a5\u5931\u8d25\uff1a" + message;
        // Length 0 is Toast.LENGTH_SHORT; the text is a fixed prefix followed by the event's
        // message.
        Toast.makeText(this.context, text, 0).show();
        ResultCallback resultCallback = (ResultCallback) multiTypeAdapter2.selectedIds;
        if (resultCallback != null) {
            // A null name with success false tells the listener the attempt did not succeed.
            resultCallback.onResult(null, false);
        }
    }

    @Override
    public final void onWarning(String message) {
        MultiTypeAdapter2 multiTypeAdapter2 = this.outer;
        multiTypeAdapter2.enabled = false;
        // The name is stored under "ConnectBleName" before the listener runs, so a listener that
        // reads that key already sees this device.
        MMKVUtils.putString("ConnectBleName", this.name);
        ResultCallback resultCallback = (ResultCallback) multiTypeAdapter2.selectedIds;
        if (resultCallback != null) {
            // The event's message is passed on as the result name.
            resultCallback.onResult(message, true);
        }
    }

    @Override
    public final void onProgress(int current, int total) {
    }

    @Override
    public final void onStatus(byte status) {
    }

    @Override
    public final void onReceive(BleProtocolUtils.BleReceiveData receiveData) {
    }
}
