/*
 * Dispatches clicks for a HomeFragment, with action choosing what happens. Actions 0 to 2 open
 * SingleAddActivity, MultiImageCarouselActivity and VideoGifActivity. Action 3 opens
 * CameraStreamActivity or DanmakuUploadActivity depending on deviceMode. Actions 4 and 5 call
 * switchTab with true and false. Actions 6 and 7 open BluetoothDeviceActivity when no device is
 * connected, and action 6 shows a popup instead when one is. Any other action clears the stored
 * device selection and returns the host activity to its device screen.
 */
package app.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.CameraStreamActivity;
import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.guangshen.beambox.R;

import app.callback2.ActionCallback;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;


    public ToolbarClickListener(HomeFragment homeFragment, int action) {
        this.action = action;
        fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                int i = HomeFragment.ZERO_INDEX;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.getActivity(), SingleAddActivity.class));
                return;
            case 1:
                int i2 = HomeFragment.ZERO_INDEX;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.getActivity(), MultiImageCarouselActivity.class));
                return;
            case 2:
                int i3 = HomeFragment.ZERO_INDEX;
                fragment.getClass();
                fragment.startActivity(new Intent(fragment.getActivity(), VideoGifActivity.class));
                return;
            case 3:
                // deviceMode 1 (Wi-Fi) opens the camera stream. Every other mode opens the danmaku upload
                // screen.
                if (fragment.deviceMode == 1) {
                    fragment.startActivity(new Intent(fragment.getActivity(), CameraStreamActivity.class));
                } else {
                    Context context = fragment.requireContext();
                    int state = DanmakuUploadActivity.DEFAULT_STATE;
                    Intent intent = new Intent(context, DanmakuUploadActivity.class);
                    // Starting from a non-activity context requires a new task
                    if (!(context instanceof Activity)) {
                        intent.addFlags(268435456);
                    }
                    context.startActivity(intent);
                }
                return;
            case 4:
                int i4 = HomeFragment.ZERO_INDEX;
                fragment.switchTab(true);
                return;
            case 5:
                int i5 = HomeFragment.ZERO_INDEX;
                fragment.switchTab(false);
                return;
            case 6:
                if (fragment.bluetoothConnected) {
                    // While connected, this shows a popup instead of opening the device list
                    // again.
                    AppBaseUtils.showCustomPopup3(fragment.requireContext(), fragment.getString(R.string.home_device_7), "", new ActionCallback(25));
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(), BluetoothDeviceActivity.class));
                }
                return;
            case 7:
                // While connected, this action does nothing.
                if (!fragment.bluetoothConnected) {
                    fragment.startActivity(new Intent(fragment.getActivity(), BluetoothDeviceActivity.class));
                }
                return;
            default:
                int i6 = HomeFragment.ZERO_INDEX;
                // getActivity returns null once the fragment is detached, and the reset is then
                // skipped.
                if (fragment.getActivity() != null) {
                    // apply writes the flag in the background, so the device screen opens without
                    // waiting for the disk write; the cast below requires the host to be
                    // MainActivity, and any other host throws ClassCastException.
                    fragment.getActivity().getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE).edit().putBoolean("device_selected", false).apply();
                    ((MainActivity) fragment.getActivity()).showDeviceScreen();
                    return;
                }
                return;
        }
    }
}
