/*
 * Handles the result of a follow or unfollow request that FollowListFragment made for one record.
 * Whatever the outcome, the fragment's refresh is ended 100 ms later through RefreshRunnable. On
 * code 200, the relation decides whether the row is removed or its status text changes.
 */
package app.collect;

import android.view.View;
import android.widget.TextView;

import com.example.nn20.eventbus.FollowUpEvent;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;

/**
 * 关注、取消关注
 */
public final class FollowCallback implements Callback {

    public final FollowListFragment fragment;
    public final String relation;
    public final MyFriendsRelationResponse.DataDTO.RecordsDTO record;
    public final TextView statusText;
    public final TextView actionView;

    public FollowCallback(FollowListFragment fragment, String relation, MyFriendsRelationResponse.DataDTO.RecordsDTO record, TextView statusText, TextView actionView) {
        this.fragment = fragment;
        this.relation = relation;
        this.record = record;
        this.statusText = statusText;
        this.actionView = actionView;
    }


    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());

        fragment.postDelayed(new RefreshRunnable(this, 1), 100);
    }

    @Override
    public void onResponse(Call call, Response response) {

        // Posted before the response is checked, so the refresh also ends when the body is missing
        // or the code is not 200.
        fragment.postDelayed(new RefreshRunnable(this, 0), 100);

        if (response.isSuccessful() && response.body() != null) {

            BaseResponse friendResponse = (BaseResponse) response.body();
            KLog.info("获取数据响应: " + friendResponse);
            if (friendResponse.getCode() == 200) {
                //更改状态
                if (relation.equals("mutual")) {

                    // For mutual and for follow, the row is removed from the adapter and a
                    // FollowUpEvent is posted on the default EventBus.
                    fragment.adapter.removeItem(record);

                    EventBus.getDefault().post(new FollowUpEvent());
                }


                if (relation.equals("follow")) {


                    fragment.adapter.removeItem(record);


                    EventBus.getDefault().post(new FollowUpEvent());
                }


                if (relation.equals("fan")) {

                    // For fan the row stays: its status text becomes my_string_23 and actionView
                    // is shown. Any other relation value changes nothing on screen.
                    String string = fragment.getContext().getString(R.string.my_string_23);

                    statusText.setText(string);
                    actionView.setVisibility(View.VISIBLE);


                }


            } else {

                Toaster.show(friendResponse.getMsg());
            }

        } else {

            Toaster.show(fragment.getString(R.string.common_operation_fail));

        }


    }
}
