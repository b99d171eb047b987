/*
 * Maps taps on DeviceRegulatingctivity to confirmation dialogs, one per type given at
 * construction. Types 0 and 3 show a two-button tip through AppBaseUtils.showTwoBtnTips. Types 1
 * and 2 show a close-data tip through showCloseDataTips, and types 4 and above show a
 * CustomSecondarySetNet popup. What happens on confirm is left to the callback passed in each
 * case: DeviceSwitchCallback, MessageCallback, CallbackDispatcher or CodeCallback.
 */
package app.callback2;

import android.content.Context;
import android.view.View;

import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.AppBaseUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.XPopup;

import app.callbacks.CallbackDispatcher;
import codes.CodeCallback;

public final class DeviceRegulatingClickListener implements View.OnClickListener {
    public final int type;
    public final DeviceRegulatingctivity activity;

    public DeviceRegulatingClickListener(DeviceRegulatingctivity deviceRegulatingctivity, int i) {
        this.type = i;
        this.activity = deviceRegulatingctivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        DeviceRegulatingctivity deviceRegulatingctivity = this.activity;
        switch (i) {
            case 0: {
                int flag = DeviceRegulatingctivity.CONSTANT_NONE;
                AppBaseUtils.showTwoBtnTips(deviceRegulatingctivity, deviceRegulatingctivity.getString(R.string.pets_string_42), deviceRegulatingctivity.getString(R.string.pets_string_41), deviceRegulatingctivity.getString(R.string.pets_string_43), R.drawable.deletes, false, new DeviceSwitchCallback(deviceRegulatingctivity));
                return;
            }
            case 1:
                // Title and message depend on the activity's startType: value 1 picks
                // pets_string_39 and 51, any other value picks 73 and 75, and the button text
                // stays pets_string_53.
                AppBaseUtils.showCloseDataTips(deviceRegulatingctivity, deviceRegulatingctivity.getString(deviceRegulatingctivity.startType == 1 ? R.string.pets_string_39 : R.string.pets_string_73), deviceRegulatingctivity.getString(deviceRegulatingctivity.startType == 1 ? R.string.pets_string_51 : R.string.pets_string_75), deviceRegulatingctivity.getString(R.string.pets_string_53), new MessageCallback(deviceRegulatingctivity, 17));
                return;
            case 2: {
                int flag = DeviceRegulatingctivity.CONSTANT_NONE;
                AppBaseUtils.showCloseDataTips(deviceRegulatingctivity, deviceRegulatingctivity.getString(R.string.pets_string_77), deviceRegulatingctivity.getString(R.string.pets_string_78), deviceRegulatingctivity.getString(R.string.pets_string_53), new CallbackDispatcher(deviceRegulatingctivity, 16));
                return;
            }
            case 3: {
                int flag = DeviceRegulatingctivity.CONSTANT_NONE;
                Context context = this.activity;
                // Differs from type 0 in the warning icon and the true flag passed to
                // showTwoBtnTips, and its CodeCallback with code 24 is not given the activity.
                AppBaseUtils.showTwoBtnTips(context, context.getString(R.string.pets_string_46), context.getString(R.string.pets_string_47), context.getString(R.string.pets_string_48), R.mipmap.icon_warning, true, new CodeCallback(24));
                return;
            }
            case 4: {
                int flag = DeviceRegulatingctivity.CONSTANT_NONE;
                // Neither back nor a touch outside closes this popup, so the user must leave
                // through its own controls; isDestroyOnDismiss lets XPopup drop the view once
                // dismissed.
                new XPopup.Builder(deviceRegulatingctivity).dismissOnBackPressed(Boolean.FALSE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true).asCustom(new CustomSecondarySetNet(deviceRegulatingctivity, new CodeCallback(25))).show();
                return;
            }
            default: {
                int flag = DeviceRegulatingctivity.CONSTANT_NONE;
                // Same popup as type 4; only the CodeCallback code differs, 26 instead of 25.
                new XPopup.Builder(deviceRegulatingctivity).dismissOnBackPressed(Boolean.FALSE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true).asCustom(new CustomSecondarySetNet(deviceRegulatingctivity, new CodeCallback(26))).show();
                return;
            }
        }
    }
}
