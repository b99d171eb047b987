/*
 * Click listener for three entries on the moments screen. Index 0 opens the profile screen, index
 * 1 opens the friends list in "follow" mode, and any other index opens it in "fan" mode.
 */
package app.callback2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.MyFriendsActivity;
import com.example.nn20.activity.ProfileActivity;

/**
 * 个人中心点击回调 Lambda class。
 */
public final class MomentsClickListener implements View.OnClickListener {

    public final int index;
    public final MomentsActivity activity;

    public MomentsClickListener(MomentsActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0 -> {
                int i = MomentsActivity.DEFAULT_INT;
                activity.startActivity(new Intent(activity, ProfileActivity.class));
            }
            case 1 -> {
                int i = MomentsActivity.DEFAULT_INT;
                // Both list entries share MyFriendsActivity and differ only in the mode string
                // passed to start. Index 2 and above all pass "fan".
                MyFriendsActivity.start(activity,"follow");
            }
            default -> {
                int i = MomentsActivity.DEFAULT_INT;
                MyFriendsActivity.start(activity,"fan");
            }
        }
    }
}
