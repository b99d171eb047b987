package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.network.model.PostDetailsRespone;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the post details request on the other user's dynamics screen. Both outcomes post an
 * OtherDynamicActivityTask after 100 ms, mode 1 on failure and mode 0 on a response. A 200
 * response opens the artwork detail screen with the details as JSON and the author's follow state.
 * Other codes show the server message, and HTTP errors show a generic failure toast.
 */
public final class PostDetailsCallback implements Callback {
    public final OtherDynamicActivity activity;
    public final String postId;

    public PostDetailsCallback(OtherDynamicActivity activity, String postId) {
        this.activity = activity;
        this.postId =postId;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());

        // Failures post the task in mode 1; responses use mode 0.
        activity.postDelayed(new OtherDynamicActivityTask(this, 1), 100L);


    }

    @Override
    public void onResponse(Call call, Response response) {

        // The task is posted before the response is checked, so it runs on success and on every
        // error path.
        activity.postDelayed(new OtherDynamicActivityTask(this, 0), 100L);


        if (response.isSuccessful() && response.body() != null) {

            PostDetailsRespone response1 = (PostDetailsRespone) response.body();
            KLog.log("获取详情数据: " + response1.getData());
            // The post id is read from the response data; the postId field stored at construction
            // is not used here.
            if(response1.getCode()==200){
                KLog.log("帖子详情，返回的帖子id："+response1.getData().getPostInfo().getPostId());
                String json = new Gson().toJson(response1.getData());
                // The author's follow flag is passed on so the detail screen can open with the
                // right follow state.
                boolean follow = response1.getData().getAuthorInfo().getFollow();
                // The details are passed as JSON, together with the author's user id, the post id
                // and 2 as the source flag.
                ArtworkDetailActivity.start(activity, json, response1.getData().getAuthorInfo().getUserId(),
                        response1.getData().getPostInfo().getPostId(), 2, follow);
            }else{
            Toaster.show(response1.getMsg());
            }


        } else {
            // An HTTP error or an empty body gets the generic failure message, not a server
            // message.
            Toaster.show(activity.getString(R.string.common_operation_fail));
        }
    }
}
