/*
 * Handles the reply to a follow or unfollow request made from the follow list and updates that
 * list row's views to match. Every outcome, success or failure, posts a RefreshTask 100 ms later
 * to hide the fragment's loading indicator. On HTTP success with a code of 200, the follow count
 * text moves by one and the record, button and hint are restyled. A followStatus of "0" selects
 * one branch and any other value selects the other. Other outcomes only show a toast.
 */
package app.collect;

import android.view.View;
import android.widget.TextView;

import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves one request: it holds the row's views and record from construction until
 * Retrofit calls back.
 */
public final class FollowCallback2 implements Callback {
    public final TextView actionButton;
    public final TextView followCount;
    public final TextView followHint;
    /**
     * "0" selects the decrement and "fan" branch. Any other value selects the increment and
     * "mutual" branch.
     */
    public final String followStatus;
    public final FollowListFragment2 followFragment;
    public final MyFriendsRelationResponse.DataDTO.RecordsDTO record;

    public FollowCallback2(FollowListFragment2 followFragment, String followStatus, TextView followCount,
            MyFriendsRelationResponse.DataDTO.RecordsDTO record, TextView actionButton, TextView followHint) {
        this.followFragment = followFragment;
        this.followStatus = followStatus;
        this.followCount = followCount;
        this.record = record;
        this.actionButton = actionButton;
        this.followHint = followHint;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // On a network failure the throwable's text is shown, the row is left untouched and only
        // the loading indicator is cleared.
        String errorMsg = t.toString();
        Toaster.show(errorMsg);
        RefreshTask task = new RefreshTask(this, 1);
        this.followFragment.postDelayed(task, 100L);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // The hide is scheduled before the body is checked, so the indicator clears on every
        // response branch, including the error toasts.
        RefreshTask task = new RefreshTask(this, 0);
        this.followFragment.postDelayed(task, 100L);
        if (response.isSuccessful() && response.body() != null) {
            BaseResponse inforData = (BaseResponse) response.body();
            KLog.info("获取数据响应: " + inforData);
            if (inforData.getCode() == 200) {
                String followStatus = this.followStatus;
                KLog.info("关注状态：".concat(followStatus));
                TextView followCount = this.followCount;
                if (followCount != null) {
                    try {
                        // The count text must parse as an int. Non-numeric text such as "" throws,
                        // is caught and logged at level 5, and the button update below still runs.
                        int currentCount = Integer.parseInt(followCount.getText().toString());
                        // For example, status "0" with text "0" gives max(0, -1) = 0, so the count
                        // never goes negative. Any other status with "7" gives 8.
                        int newCount = followStatus.equals("0") ? Math.max(0, currentCount - 1) : (currentCount + 1);
                        followCount.setText(String.valueOf(newCount));
                    } catch (NumberFormatException e) {
                        KLog.log(5, "解析粉丝数量失败", e);
                    }
                }
                // The same "0" test as the count step, so the count, relation and button always
                // change together.
                boolean isFollowing = followStatus.equals("0");
                MyFriendsRelationResponse.DataDTO.RecordsDTO record = this.record;
                TextView actionButton = this.actionButton;
                TextView followHint = this.followHint;
                if (isFollowing) {
                    // The record is changed in place, so anything holding this same object sees
                    // the new relation.
                    record.setRelation("fan");
                    actionButton.setBackgroundResource(R.drawable.follow_5e59f7_bg);
                    actionButton.setTextColor(followFragment.getResources().getColor(R.color.white, null));
                    actionButton.setText(this.followFragment.requireContext().getString(R.string.my_string_24));
                    followHint.setVisibility(View.GONE);
                } else {
                    followHint.setVisibility(View.VISIBLE);
                    record.setRelation("mutual");
                    actionButton.setBackgroundResource(R.drawable.follow_bg2);
                    actionButton.setTextColor(this.followFragment.getResources().getColor(R.color.color_7D7D7D, null));
                    actionButton.setText(this.followFragment.requireContext().getString(R.string.my_string_23));
                }
            } else {
                // A code other than 200 shows the server's message, and the views stay as they
                // were.
                Toaster.show(inforData.getMsg());
            }
        } else {
            // Reached on an HTTP error status or an empty body.
            Toaster.show(this.followFragment.getString(R.string.common_operation_fail));
        }
    }
}
