/*
 * Sends a checked-state change to one of two effects, chosen by kind at construction. Kind 0
 * writes the new state straight to MMKV; any other kind sets a flag on the activity and logs the
 * value.
 */
package listener;

import android.widget.CompoundButton;

import com.example.nn20.activity.CameraStreamActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

/**
 * A switch's change, by kind. 0: the image-transfer instructions popup's "don't show again" box,
 * kept in MMKV keyIsOperating (the home page shows the popup while it is false). 1: the camera
 * stream's beauty switch.
 */
public final class BeautySwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int kind;

    public BeautySwitchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                MMKVUtils.putBoolean("keyIsOperating", isChecked);
                break;
            // Every kind other than 0 lands here, so target must then be a CameraStreamActivity or
            // the cast throws ClassCastException.
            default:
                ((CameraStreamActivity) target).beautyEnabled = isChecked;
                KLog.info("美颜开关：" + isChecked);
                break;
        }
    }
}
