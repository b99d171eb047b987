/*
 * Click handler for the profile screen: types 0 and 1 both open the system image picker for the
 * avatar, and any other type saves the profile by uploading the avatar.
 */
package app.callback2;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import auth.AccountManager;

import com.example.nn20.activity.ProfileActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;

public final class ProfileImageClickListener implements View.OnClickListener {
    public final int type;
    public final ProfileActivity activity;

    public ProfileImageClickListener(ProfileActivity profileActivity, int i) {
        this.type = i;
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        ProfileActivity profileActivity = this.activity;
        switch (this.type) {
            case 0:
                int i = ProfileActivity.NO_STATE;
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                profileActivity.pickImageLauncher.launch(intent);
                return;
            case 1:
                int i2 = ProfileActivity.NO_STATE;
                Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                profileActivity.pickImageLauncher.launch(intent2);
                return;
            default:
                // Unlike the feedback screen, the nickname is not trimmed, so spaces alone pass
                // this check.
                if (TextUtils.isEmpty(profileActivity.nicknameInput.getText().toString())) {
                    Toaster.show(profileActivity.getString(R.string.my_string_30));
                    return;
                }
                // The upload uses whatever image is currently shown in avatarImage, written to a
                // file by AppBaseUtils.
                File imageViewToFile = AppBaseUtils.imageViewToFile(profileActivity, profileActivity.avatarImage);
                // The loading indicator is shown before the upload starts and is not hidden in
                // this method.
                profileActivity.showLoading(profileActivity.getString(R.string.common_loading_3));
                // ProfileUploadCallback receives the same file alongside the upload result.
                AccountManager.getInstance(profileActivity).uploadFile(imageViewToFile, new ProfileUploadCallback(profileActivity, imageViewToFile));
                return;
        }
    }
}
