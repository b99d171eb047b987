/*
 * Deletes one moment after the user confirms a dialog. onConfirm wraps the record's post id in a
 * one-element JSON array and sends it with OkHttp as a DELETE to the batch post endpoint. The
 * stored token and the device language go along as headers. The asynchronous result goes to a
 * CallbackDispatcher bound to the adapter's MomentsActivity with code 18. onCancel does nothing.
 */
package app.callback2;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.ApiConfig;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import app.fragment.FragmentUtils;
import app.callbacks.CallbackDispatcher;
import callback.CommentActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class DeleteMomentsListener implements CommentActionCallback {
    public final OthersInfoDetailResponse.DataDTO.RecordsDTO record;
    public final MomentsAdapter2 owner;

    public DeleteMomentsListener(MomentsAdapter2 owner, OthersInfoDetailResponse.DataDTO.RecordsDTO record) {
        this.owner = owner;
        this.record = record;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // The endpoint takes a list, so the single id is sent as an array with one element.
        List postIds = new ArrayList<>();
        postIds.add(record.getPostId());
        MomentsActivity activity = owner.activity;
        // A missing token gives an empty token header; the header is still sent.
        String httpToken = MMKVUtils.getString("httpToken", "");
        KLog.log("要删除的作品ID列表：" + GsonSingleton.toJson2(postIds));
        KLog.log("应用类型是否为debug应用：false");
        String url = FragmentUtils.appendTwoStrings(new StringBuilder(), ApiConfig.BASE_URL, "app/api/post/batch");
        String language = Locale.getDefault().getLanguage();
        // A new client is built on each confirm instead of being shared.
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, GsonSingleton.toJson2(postIds));
        Request request = new Request.Builder()
                .url(url)
                .method("DELETE", requestBody)
                .addHeader("token", httpToken)
                .addHeader("language", language)
                .addHeader("Content-Type", "application/json")
                .build();
        try {
            // enqueue returns at once, so this catch only sees errors raised while queuing; the
            // request's outcome arrives in CallbackDispatcher.
            client.newCall(request).enqueue(new CallbackDispatcher(activity, 18));
        } catch (Exception e) {
            e.printStackTrace();
            KLog.log("删除失败：" + e);
        }
    }
}
