/*
 * Click listener for the Polly home screen that dispatches on the index given at construction.
 * Index 0 opens device adjustment with startType 1, index 1 opens the log screen, index 2 shows a
 * network-setup popup, index 3 opens the work screen, and any other index opens the shop.
 */
package app.callback2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.activity.PollyLogActivity;
import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.lxj.xpopup.XPopup;

/**
 * polly界面点击回调 lambda class。
 */
public final class PollyHomeClickListener implements View.OnClickListener {

    public final int index;
    public final PollyHomeActivity activity;

    public PollyHomeClickListener(PollyHomeActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0 -> {
                int i = PollyHomeActivity.DEFAULT_VALUE;
                int i2 = DeviceRegulatingctivity.CONSTANT_NONE;
                Intent intent = new Intent(activity, DeviceRegulatingctivity.class);
                // This entry point sets the startType extra to 1 on the launched intent.
                intent.putExtra("startType", 1);
                activity.startActivity(intent);
            }
            case 1 -> {
                int i = PollyHomeActivity.DEFAULT_VALUE;
                activity.startActivity(new Intent(activity, PollyLogActivity.class));
            }
            case 2 -> {
                int i = PollyHomeActivity.DEFAULT_VALUE;
                // The back key and outside taps cannot close the popup, so it stays until its own
                // content dismisses it. isDestroyOnDismiss frees it after closing, so each click
                // builds a new one.
                new XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new CustomSecondarySetNet(activity, new DeviceSetNetCallback(0)))
                    .show();
            }
            case 3 -> {
                int i = PollyHomeActivity.DEFAULT_VALUE;
                activity.startActivity(new Intent(activity, PollyWorkActivity.class));
            }
            default -> {
                int i = PollyHomeActivity.DEFAULT_VALUE;
                activity.startActivity(new Intent(activity, PollyShopActivity.class));
            }
        }
    }
}
