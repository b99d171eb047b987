/*
 * Receives the result of an image upload for the publish screen. On success it builds an AI post
 * request from the uploaded URL, the trimmed title and description inputs, the draft text and the
 * selected tags, then sends it with the stored token. On either result the local temporary image
 * is deleted and the loading dialog is hidden.
 */
package app.callback2;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.PublishActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AiPublishPostRequest;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.io.File;
import java.util.ArrayList;

import app.events.Clock;
import app.common.ApiCallback;
import auth.AccountManager;
import auth.ResultCallback;

/**
 * 图片上传结果回调
 */
public final class ImagePublishCallback implements ResultCallback {
    public final PublishActivity activity;
    public final File imageFile;

    public ImagePublishCallback(PublishActivity activity, File imageFile) {
        this.activity = activity;
        this.imageFile = imageFile;
    }

    @Override
    public void onSuccess(Object data) {
        // data is cast without a check, so the uploader must pass a MediaUploadResponse.
        MediaUploadResponse response = (MediaUploadResponse) data;
        KLog.info("图片上传成功：");
        // The request takes an image list and a single URL separately; here the list holds just
        // that one URL.
        ArrayList<String> imageUrl = new ArrayList<>();
        imageUrl.add(response.getData().getUrl()); // 上传完成后立即删除本地临时文件
        // File.delete() returns false instead of throwing if the file is already gone.
        imageFile.delete(); // 提交 Ai 发布贴文请求
        String title = AppHelpers.trimmedText(activity.titleInput);
        String description = AppHelpers.trimmedText(activity.descriptionInput);
        String url = response.getData().getUrl();
        String descriptionDraft = activity.descriptionDraft;
        ArrayList selectedTags = activity.selectedTags;
        activity.showLoading(activity.getString(R.string.common_loading_3));
        AccountManager requestHelper = AccountManager.getInstance(activity);
        Clock action = new Clock(activity, 21);
        String token = MMKVUtils.getString("httpToken", "");
        // Only whether a token exists is logged, masked as asterisks.
        KLog.info("获取到的token：" + (token != null && !token.isEmpty() ? "******" : ""));
        AiPublishPostRequest request = new AiPublishPostRequest("jpg", title, description, imageUrl, url, descriptionDraft, selectedTags);
        // ApiCallback handles the reply, using the account manager and a Clock built on this
        // activity. enqueue returns at once, so hideLoading below runs before that reply arrives.
        NetworkManager.getInstance().publishAiPost(token, request).enqueue(new ApiCallback(24, requestHelper, action, false));
        activity.hideLoading();
    }

    @Override
    public void onError(String error) {
        KLog.error("图片上传失败！" + error); // 上传失败也要显示失败的提示并且删除本地临时文件
        imageFile.delete();
        // Shows the publish screen's popup in mode 2 with the failure text and an empty second
        // string.
        PublishActivity.showCustomPopup(activity, 2, activity.getString(R.string.publish_string_11), "");
        activity.hideLoading();
    }
}
