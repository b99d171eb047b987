/*
 * Handles results from the publish screen's launchers, with the mode choosing the job. Mode 0
 * takes a picked media item, classifies it by MIME type and opens the matching crop page. Mode 1
 * takes the cropped image URI, and any other mode takes the cropped video URI. Both crop results
 * are stored in activity.imageUri and shown in singleImageView, and the upload icon is hidden.
 * Image crops are launched on cropLauncher, and GIF and video crops on cameraLauncher.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.example.nn20.activity.CropImageActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.xpopup.CustomBubbleAttachPopup;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * 媒体选择与裁剪结果回调，功能：按类型进入裁剪页，处理裁剪后的结果，更新图片与上传按钮状态
 */
public final class PublishResultHandler implements androidx.activity.result.ActivityResultCallback, CustomBubbleAttachPopup.OnStyleListener {

    public final PublishActivity activity;
    public final int mode;

    public PublishResultHandler(PublishActivity activity, int mode) {
        this.activity  = activity;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Object r) {
        // The cast assumes the launcher delivers an ActivityResult; any other object throws
        // ClassCastException.
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) r;
        switch (mode) {
            case 1:
                // A cancelled result, missing data or a missing URI leaves the current image as it
                // is.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri croppedUri = result.getData().getParcelableExtra("crop_image_uri");
                    if (croppedUri != null) {
                        activity.imageUri = croppedUri;

                        activity.singleImageView.setImageURI(croppedUri);
                        activity.uploadIconView.setVisibility(View.GONE);
                    }
                }
                break;
            case 0:
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri selectedUri = result.getData().getData();
                    if (selectedUri != null) {
                        // The resolver's type is used first. When it is null, the type is guessed
                        // from the URI's extension; for example, a URI ending in clip.mp4 gives
                        // "mp4", which maps to video/mp4.
                        String type = activity.getContentResolver().getType(selectedUri);
                        if (type == null) {
                            String extension = MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
                            if (extension != null) {
                                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                            }
                        }
                        String mediaCategory;
                        // GIF is separated from other images because it goes to the video crop
                        // page. Anything that is neither image nor video, or has no type, is
                        // classed as "unknown".
                        if (type != null) {
                            if (type.startsWith("image/")) {
                                if (type.equals("image/gif")) {
                                    mediaCategory = "gif";
                                } else {
                                    mediaCategory = "image";
                                }
                            } else if (type.startsWith("video/")) {
                                mediaCategory = "video";
                            } else {
                                mediaCategory = "unknown";
                            }
                        } else {
                            mediaCategory = "unknown";
                        }

                        // imageUri is set by the crop page's result, once the picture shows;
                        // imagePath now holds the category string, not a path; it is passed to
                        // the crop page as file_type.
                        activity.imagePath = mediaCategory;
                        // Still images go to CropImageActivity with only the URI. GIFs and videos
                        // both go to VideoCropActivity, with file_type telling them apart.
                        if ("image".equals(mediaCategory)) {
                            Intent intent = new Intent(activity, CropImageActivity.class);
                            intent.putExtra("crop_image_uri", selectedUri);
                            activity.cropLauncher.launch(intent);
                        }
                        else if ("gif".equals(mediaCategory)) {
                            Intent intent = new Intent(activity, VideoCropActivity.class);
                            intent.putExtra("video_uri", selectedUri);
                            intent.putExtra("file_type",  activity.imagePath);
                            activity.cameraLauncher.launch(intent);
                        }
                        else if ("video".equals(mediaCategory)) {
                            Intent intent = new Intent(activity, VideoCropActivity.class);
                            intent.putExtra("video_uri", selectedUri);
                            intent.putExtra("file_type",  activity.imagePath);
                            activity.cameraLauncher.launch(intent);
                        }else{
                            // Unknown types only show a toast, although imagePath has already been
                            // set to "unknown".
                            Toaster.show(activity.getString(R.string.toaster_tips_37));
                        }
                    }
                }
                break;
            default:
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    // Reads the key cropped_video_uri, whereas the image crop result uses
                    // crop_image_uri.
                    Uri videoUri = result.getData().getParcelableExtra("cropped_video_uri");
                    if (videoUri != null) {   // 先更新 imageUri，再刷新 UI
                        activity.imageUri = videoUri; activity.singleImageView.setImageURI(videoUri);
                        activity.uploadIconView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
