/*
 * Second stage of submitting a report from ReportActivity. When the image upload succeeds, its URL
 * becomes the single attachment of a ReportAddRequest, which is sent through addReport with the
 * stored httpToken. The response goes to a Clock built with the activity and 22. When the upload
 * fails, the loading indicator is hidden and no report request is made.
 */
package app.callback2;

import com.example.nn20.activity.ReportActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.network.model.ReportAddRequest;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import auth.ResultCallback;
import app.events.Clock;

import java.util.ArrayList;

// ==================== ReportImageUploadCallback ====================
public final class ReportImageUploadCallback implements ResultCallback {
    public final String targetId;
    public final String content;
    public final ReportActivity activity;

    public ReportImageUploadCallback(ReportActivity reportActivity, String str, String str2) {
        this.activity = reportActivity;
        this.targetId = str;
        this.content = str2;
    }

    @Override
    public final void onError(String str) {
        KLog.error("图片上传失败！" + str);
        activity.hideLoading();
    }

    @Override
    public final void onSuccess(Object obj) {
        MediaUploadResponse mediaUploadResponse = (MediaUploadResponse) obj;
        KLog.debug("图片上传成功：");
        ArrayList<String> arrayList = new ArrayList<>();
        // A list with exactly one image URL.
        arrayList.add(mediaUploadResponse.getData().getUrl());
        // Token and user id fall back to empty strings when nothing is stored.
        String string = MMKVUtils.getString("httpToken", "");
        String string2 = MMKVUtils.getString("keyUserId", "");
        String str = this.targetId;
        String str2 = this.content;
        // Arguments in order: target id, user id, the type currently selected in the activity, the
        // report text, and the image URLs.
        ReportAddRequest reportAddRequest = new ReportAddRequest(str, string2, activity.selectedType, str2, arrayList);
        NetworkManager.getApiService().addReport(string, reportAddRequest).enqueue(new Clock(activity, 22));
    }
}
