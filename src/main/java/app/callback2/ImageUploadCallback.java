/*
 * Continues feedback submission after an image upload. On success it sends the uploaded image's
 * URL and the trimmed feedback text to addFeedback, and the reply goes to CallbackDispatcher type
 * 17. On error it reports the failure to FeedbackActivity. The local image file is deleted on both
 * paths, so each instance serves a single upload.
 */
package app.callback2;

import com.example.nn20.activity.FeedbackActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddFeedbackRequest;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import java.io.File;
import java.util.ArrayList;

import app.callbacks.CallbackDispatcher;
import auth.ResultCallback;

/**
 * 图片上传回调
 */
public final class ImageUploadCallback implements ResultCallback {
    /** 反馈页面实例 */
    public final FeedbackActivity feedbackActivity;

    /** 要上传的图片文件 */
    public final File imageFile;

    /**
     * 构造方法
     * @param activity 反馈页面实例
     * @param imageFile 要上传的图片文件
     */
    public ImageUploadCallback(FeedbackActivity activity, File imageFile) {
        this.feedbackActivity = activity;
        this.imageFile = imageFile;
    }

    /**
     * 图片上传成功回调
     * @param resultData 上传结果数据
     */
    @Override
    public void onSuccess(Object resultData) {
        MediaUploadResponse uploadResponse = (MediaUploadResponse) resultData;
        KLog.info("图片上传成功：");
        // 删除本地图片文件
        imageFile.delete();
        // 获取图片URL列表
        ArrayList<String> imageUrls = new ArrayList<>();
        // The request carries exactly one URL, the one returned by this upload.
        imageUrls.add(uploadResponse.getData().getUrl());
        // 调用提交反馈接口
        FeedbackActivity activity = feedbackActivity;
        // The text is read when the upload finishes, so edits made while the image was uploading
        // are included.
        String content = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.feedbackInput);
        // If no token is stored, the default empty string is passed on to addFeedback.
        String httpToken = MMKVUtils.getString("httpToken", "");
        AddFeedbackRequest addFeedbackRequest = new AddFeedbackRequest(imageUrls, content);
        NetworkManager.getApi().addFeedback(httpToken, addFeedbackRequest).enqueue(new CallbackDispatcher(activity, 17));
    }

    /**
     * 图片上传失败回调
     * @param errorMsg 错误信息
     */
    @Override
    public void onError(String errorMsg) {
        KLog.error("图片上传失败！" + errorMsg);
        // 删除本地图片文件
        imageFile.delete();
        feedbackActivity.onSubmitFailed();
    }
}
