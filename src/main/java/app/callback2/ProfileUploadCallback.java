/*
 * Continues an avatar change once the image upload finishes. On success it deletes the local file
 * and takes the uploaded URL. It then sends a modify-info request combining that URL with the
 * current nickname, the trimmed bio and the stored token, with the response handled by a
 * ThirdPartyLoginManager. On error it deletes the file and hides loading.
 */
package app.callback2;

import com.example.nn20.activity.ProfileActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.network.model.ModifyInfoRequest;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import a7.ThirdPartyLoginManager;
import auth.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 头像上传回调：上传成功后提交个人资料修改
 */
public final class ProfileUploadCallback implements ResultCallback {

    // 持有外部Activity引用
    public final ProfileActivity activity;
    public final File file;

    public ProfileUploadCallback(ProfileActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onSuccess(Object data) {
        // data must be a MediaUploadResponse with non-null data. Otherwise the cast or getData()
        // throws before hideLoading runs.
        MediaUploadResponse response = (MediaUploadResponse) data;
        KLog.info("图片上传成功：");
        file.delete();
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(response.getData().getUrl());
        String newNickname = activity.nicknameInput.getText().toString();
        String newAvatar = response.getData().getUrl();
        String newIntro = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.bioInput);
        // An empty token is sent when no httpToken is stored.
        String token = MMKVUtils.getString("httpToken", "");

        ModifyInfoRequest request = new ModifyInfoRequest(newNickname, newAvatar, newIntro);
        NetworkManager.getApiService().modifyUserInfo(token, request).enqueue(new ThirdPartyLoginManager(activity,newAvatar,newNickname,newIntro));
        // hideLoading runs right after enqueue, before the modify-info response arrives.
        activity.hideLoading();
    }
    @Override
    public void onError(String data) {
        KLog.debug("图片上传失败！"  + data);
        file.delete();
        activity.hideLoading();
    }

}
