/*
 * When confirmed, starts MainActivity from the fragment with the extra ACTION_SELECT_DEVICE set to
 * true.
 */
package p6;

import android.content.Intent;

import com.example.nn20.activity.MainActivity;

import app.collect.MineFragment;

import callback.CommentActionCallback;

/**
 * The "please select a device" popup of the Mine tab: confirming brings the main screen forward
 * on its device selection.
 */
public final class DeviceSelectListener implements CommentActionCallback {
    public final MineFragment fragment;

    public DeviceSelectListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // requireActivity throws IllegalStateException if the fragment is not attached when
        // confirm runs.
        Intent intent = new Intent(fragment.requireActivity(), MainActivity.class);
        intent.putExtra("ACTION_SELECT_DEVICE", true);
        // With SINGLE_TOP plus CLEAR_TOP, a running MainActivity is reused: the activities above
        // it are finished and it receives the intent in onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(intent);
    }
}
