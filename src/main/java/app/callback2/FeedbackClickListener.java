/*
 * Click handler for the feedback screen: types 0 and 1 both open the system image picker, and any
 * other type submits the feedback. Submitting with an attached image first re-encodes the image
 * shown on screen into a cache JPEG and uploads it through AccountManager, handing the file to
 * ImageUploadCallback. Without an image it posts the text straight to the feedback API.
 */
package app.callback2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import app.fragment.FragmentUtils;
import app.callbacks.CallbackDispatcher;
import auth.AccountManager;

import com.example.nn20.activity.FeedbackActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddFeedbackRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int type;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity feedbackActivity, int i) {
        this.type = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackActivity feedbackActivity = this.activity;
        switch (this.type) {
            case 0:
                int i = FeedbackActivity.CONSTANT_NONE;
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                feedbackActivity.pickImageLauncher.launch(intent);
                return;
            case 1:
                int i2 = FeedbackActivity.CONSTANT_NONE;
                Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                feedbackActivity.pickImageLauncher.launch(intent2);
                return;
            default:
                // Whitespace-only text counts as empty because the text is trimmed before the
                // check.
                if (feedbackActivity.feedbackInput.getText().toString().trim().isEmpty()) {
                    Toaster.show(feedbackActivity.getString(R.string.my_string_64));
                    return;
                }
                // imageUri only marks that an image was chosen; the uploaded bytes come from the
                // drawable currently in uploadImageView, not from the URI.
                if (feedbackActivity.imageUri != null) {
                    ImageView uploadImageView = feedbackActivity.uploadImageView;
                    int i3 = AppBaseUtils.ZERO;
                    File file = null;
                    try {
                        Drawable drawable = uploadImageView.getDrawable();
                        if (drawable != null) {
                            Bitmap bitmap = AppBaseUtils.drawableToBitmap(drawable);
                            if (bitmap != null) {
                                // The current time in milliseconds makes each cache file name
                                // distinct between submissions.
                                File imageFile = new File(feedbackActivity.getCacheDir(), "temp_image_" + System.currentTimeMillis() + ".jpg");
                                FileOutputStream outputStream = new FileOutputStream(imageFile);
                                // JPEG at quality 90 trades a little fidelity for a smaller
                                // upload.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                outputStream.close();
                                file = imageFile;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while converting or writing is only logged; file then stays
                        // null and the upload below is still started with it.
                        KLog.println(5, "imageViewToFile", FragmentUtils.appendExceptionMessage(e, new StringBuilder("转换失败: ")));
                    }
                    feedbackActivity.showLoading(feedbackActivity.getString(R.string.common_loading_3));
                    // ImageUploadCallback receives the same file object that is being uploaded.
                    AccountManager.getInstance(feedbackActivity).uploadFile(file, new ImageUploadCallback(feedbackActivity, file));
                    return;
                } else {
                    // Text-only feedback sends an empty image list.
                    ArrayList<String> arrayList = new ArrayList<>();
                    String content = androidx.recyclerview.widget.AppHelpers.trimmedText(feedbackActivity.feedbackInput);
                    // A missing token falls back to the empty string, and the response is handled
                    // by CallbackDispatcher type 17.
                    String token = MMKVUtils.getString("httpToken", "");
                    NetworkManager.getApiService().addFeedback(token, new AddFeedbackRequest(arrayList, content)).enqueue(new CallbackDispatcher(feedbackActivity, 17));
                    return;
                }
        }
    }
}
