package app.callback2;

import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.AccountDetailActivity;
import com.example.nn20.activity.SecurityActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.guangshen.beambox.R;

import app.callback3.SharedCallback;

/**
 * Handles two clicks on the security screen. Mode 0 opens the account details screen, and any
 * other mode shows a popup with the fail icon and a SharedCallback in mode 24.
 */
public final class SecurityClickListener implements View.OnClickListener {
    public final int mode;

    public final SecurityActivity activity;

    public SecurityClickListener(SecurityActivity activity,int mode){
        this.mode = mode;
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        switch(mode){
            case 0:
            {
                activity.startActivity(new Intent(activity, AccountDetailActivity.class));
                break;
            }
            default:{
                // The popup's action is left to SharedCallback mode 24, which is bound to this
                // activity.
                AppBaseUtils.showCustomPopup(activity, activity.getString(R.string.my_string_41), R.mipmap.icon_fail, new SharedCallback(activity,24));
            }
        }

    }
}
