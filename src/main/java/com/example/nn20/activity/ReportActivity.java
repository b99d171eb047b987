/*
 * Runs the report form for one post. The user picks one of three report categories from tabs,
 * types a description, can pick one image from the gallery, and submits. One click handler
 * dispatches every tap by comparing the tapped view. On submit, an empty description or a report
 * already in flight stops early. Without an image, the report request is sent directly with an
 * empty image list. With an image, the file is uploaded first and ReportImageUploadCallback takes
 * over, given the activity, the post id and the text.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.ReportAddRequest;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.util.ArrayList;

import app.callback2.ErrorLogger;
import app.callback2.MultiCallback;
import app.callback2.ReportImageUploadCallback;
import app.events.Clock;

import base.BaseActivity;

import auth.AccountManager;

public final class ReportActivity extends BaseActivity
{
    public static final int DEFAULT_INDEX = 0;

    /**
     * Path of the chosen image. Submit reads it: when it is null or empty the report goes out with
     * no images, otherwise this file is uploaded first.
     */
    public String imagePath;

    /**
     * Guards against sending twice. It is set true when a submit starts, and any later submit tap
     * while it is true only shows a tip. In this class it is cleared in onDestroy.
     */
    public boolean submitting = false;

    /**
     * Id of the post being reported, read from the "reportPostId" extra. It can be null when that
     * extra is missing.
     */
    public String postId = "";

    /**
     * Category of the report, 1 to 3, matching tabType1 to tabType3 and sent as the request's
     * type. It starts as 1.
     */
    public int selectedType = 1;

    public TextView tabType1;
    public TextView tabType2;
    public TextView tabType3;
    public EditText contentInput;
    public ImageView addImageView;
    public Button submitButton;

    /**
     * Registered in initViews with MultiCallback and launched by a tap on addImageView, so the
     * gallery result is handled there.
     */
    public ActivityResultLauncher pickImageLauncher;

    /**
     * Gives the tab whose number equals selectedType the accent background and text color, and
     * resets the other two to the white card with black2 text. Any value outside 1 to 3 leaves all
     * three tabs unchanged.
     */
    public final void updateTabStyles() {
        int i = selectedType;

        if (i == 1) {
            tabType1.setBackgroundResource(R.drawable.bg_button_5e59f71a); // 设置背景
            tabType1.setTextColor(getResources().getColor(R.color.color_5E59F7)); // 设置文字颜色

            tabType2.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType2.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色

            tabType3.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType3.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色
        } else if (i == 2) {
            tabType2.setBackgroundResource(R.drawable.bg_button_5e59f71a); // 设置背景
            tabType2.setTextColor(getResources().getColor(R.color.color_5E59F7)); // 设置文字颜色
            tabType1.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType1.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色
            tabType3.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType3.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色
        } else if (i == 3) {
            tabType3.setBackgroundResource(R.drawable.bg_button_5e59f71a); // 设置背景
            tabType3.setTextColor(getResources().getColor(R.color.color_5E59F7)); // 设置文字颜色

            tabType2.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType2.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色
            tabType1.setBackgroundResource(R.drawable.card_white_10); // 设置背景
            tabType1.setTextColor(getResources().getColor(R.color.black2)); // 设置文字颜色
        }
    }

    @Override // OnClickListener
    public void onClick(View view) {
        if (view.equals(tabType1)) {
            selectedType = 1;
            updateTabStyles();
        } else if (view.equals(tabType2)) {
            selectedType = 2;
            updateTabStyles();
        } else if (view.equals(tabType3)) {
            selectedType = 3;
            updateTabStyles();
        } else if (view.equals(addImageView)) {
            /*
             * 点击选择本地图片
             */
            KLog.a("点击添加图片");
            // Asks for a pick from external image storage. The result comes back through the
            // callback registered in initViews, not through onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(intent);
        } else if (view.equals(submitButton)) {
            // An empty result here ends the submit with a toast before the submitting flag is
            // touched, so a blank form never locks the button.
            String content = androidx.recyclerview.widget.AppHelpers.trimmedText(contentInput);

            if (TextUtils.isEmpty(content)) {
                Toaster.show(getString(R.string.find_string_8));
                return;
            }
            if (submitting) {
                Toaster.show(getString(R.string.common_submit_tips));
                return;
            }
            // Captures the post id at the moment of submit so both branches send the same
            // reference.
            String refId = postId;
            // Set before the dialog and the request, so a quick second tap already meets the guard
            // above.
            submitting = true;
            showLoadingDialog(getString(R.string.common_loading_3));
            // The screenshot is optional: without one the report is sent as it is.
            if (TextUtils.isEmpty(imagePath)) {
                // The user id comes from MMKV key "keyUserId", defaulting to an empty string, and
                // the image list is empty.
                ReportAddRequest request = new ReportAddRequest(refId, MMKVUtils.getString("keyUserId", ""), selectedType, content, new ArrayList<>());
                // The stored "httpToken" goes in as the first argument. The response is delivered
                // to a Clock built with this activity and 22.
                NetworkManager.getApiService().addReport(MMKVUtils.getString("httpToken", ""), request).enqueue(new Clock(this, 22));
                return;
            }
            //上传图片
            File imageFile = new File(imagePath);

            // Only the file is uploaded here. The category is not passed to the callback, which
            // gets the activity itself along with refId and content.
            AccountManager.getInstance(this).uploadFile(imageFile, new ReportImageUploadCallback(this, refId, content));
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the in-flight flag and the post id before the base class tears down.
        submitting = false;
        postId = null;
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override // BaseActivity
    public final int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override // BaseActivity
    public final void readIntentParams() {
        postId = getIntent().getStringExtra("reportPostId");
        // Logs the received post id, which may be null.
        ErrorLogger.appendAndLog(new StringBuilder("传过来的帖子ID："), postId);
    }

    @Override // BaseActivity
    public final void initViews() {
        // The view ids come from R.layout.activity_report, returned by getLayoutId.
        tabType1 = findViewById(R.id.tv_type_1);
        tabType2 = findViewById(R.id.tv_type_2);
        tabType3 = findViewById(R.id.tv_type_3);
        contentInput = findViewById(R.id.et_conent);
        addImageView = findViewById(R.id.iv_add_image);
        submitButton = findViewById(R.id.btnSubmit);

        /*
         * 设置监听器
         */
        tabType1.setOnClickListener(this);
        tabType2.setOnClickListener(this);
        tabType3.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        // All five views share this activity as their listener, so onClick must tell them apart by
        // identity.
        submitButton.setOnClickListener(this);

        // 注册 ActivityResultLauncher
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new MultiCallback(this, 9)
        );
    }
}
