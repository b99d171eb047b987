/*
 * Persists a NumberPicker choice as the BLE batch packet interval. On each change the new value is
 * written to MMKV under batchPacketInterval and then to the static BleManager.batchPacketInterval,
 * with the field logged before and after.
 */
package app.collect;

import android.util.Log;
import android.widget.NumberPicker;

import com.example.wifitransfer.manager.BleManager;
import com.tencent.mmkv.MMKV;

public final class BatchIntervalListener implements NumberPicker.OnValueChangeListener {
    public final MMKV mmkv;

    public BatchIntervalListener(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("NumberPicker", "Selected Value: " + newVal);
        BleManager.getInstance();
        Log.d("NumberPicker, 更新前时间间隔", "Selected Value: " + BleManager.batchPacketInterval);
        // The raw picker value is stored unchanged, so only the picker's own minimum and maximum
        // bound it.
        this.mmkv.encode("batchPacketInterval", newVal);
        BleManager.getInstance();
        // Set after the MMKV write, so the stored value and the live field match once this method
        // returns.
        BleManager.batchPacketInterval = newVal;
        BleManager.getInstance();
        Log.d("NumberPicker, 更新后时间间隔", "Selected Value: " + BleManager.batchPacketInterval);
    }

}
