/*
 * Passes an image-upload result to a CommentActionCallback. onConfirm is called when the response
 * has data with a non-null URL. onCancel is called when the data or URL is missing, or when the
 * upload reports an error.
 */
package com.example.nn20.utils;

import auth.ResultCallback;
import com.example.nn20.network.model.MediaUploadResponse;
import callback.CommentActionCallback;

class AppBaseUtils$8 implements ResultCallback {
    CommentActionCallback listener;

    @Override
    public void onSuccess(Object result) {
        MediaUploadResponse mediaUploadResponse = (MediaUploadResponse) result;
        if (mediaUploadResponse.getData() != null && mediaUploadResponse.getData().getUrl() != null) {
            if (this.listener != null) {
                // The listener learns only that a URL exists, because onConfirm carries no value.
                mediaUploadResponse.getData().getUrl();
                this.listener.onConfirm();
                return;
            }
            return;
        }
        CommentActionCallback callback = this.listener;
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(String errorMessage) {
        String str = "上传图片失败: " + errorMessage;
        KLog.log(5, "AppBaseUtils", str);
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }
}
