/*
 * Feedback form with a text field and an optional picture. initView registers an activity-result
 * launcher and wires the picture area, the picture itself and the save button to one listener
 * class, using different numbers. The title bar's right button opens the user's own feedback list.
 * onSubmitFailed closes the loading dialog and shows a failure toast.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.callback2.FeedbackClickListener;
import app.callback2.MultiCallback;

import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import androidx.activity.result.ActivityResultLauncher;

import base.BaseActivity;

public final class FeedbackActivity extends BaseActivity {
    public ImageView uploadImageView;
    public EditText feedbackInput;
    public View uploadImageLayout;
    public Button saveButton;
    public Uri imageUri;

    public ActivityResultLauncher pickImageLauncher;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final void initView() {
        feedbackInput = findViewById(R.id.et_feedback);
        uploadImageLayout = findViewById(R.id.layout_upload_image);
        saveButton = (Button) findViewById(R.id.btn_save);
        uploadImageView = (ImageView) findViewById(R.id.iv_upload_image);

        // registerForActivityResult must be called before the activity is started, and calling it
        // later throws, so it belongs with view setup and not in a click handler.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new MultiCallback(this, 5));

        uploadImageLayout.setOnClickListener(new FeedbackClickListener(this, 0));
        uploadImageView.setOnClickListener(new FeedbackClickListener(this, 1));

        saveButton.setOnClickListener(new FeedbackClickListener(this, 2));
    }

    @Override
    public final void initData() {
    }

    @Override
    public void onTitleClick(View view) {
    }

    /**
     * 右侧按钮点击：跳转到我的反馈页面
     */
    @Override
    public void onRightClick(View view) {
        // Opens the feedback list first, then lets BaseActivity's own right-click handling run.
        startActivity(new Intent(this, MyFeedbackActivity.class));
        super.onRightClick(view);
    }

    /**
     * The picture could not be uploaded, so no feedback was sent: the loading dialog goes and the
     * user is told, and may submit again.
     */
    public void onSubmitFailed() {
        hideLoading();
        Toaster.show(getString(R.string.common_operation_fail));
    }

    @Override
    public void onClick(View view) {

    }
}
