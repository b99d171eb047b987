/*
 * Screen for composing a post: one image or video, a title, a description, and tags chosen from a
 * fixed set of twelve. initView shows a one-time intro dialog, binds the views and registers three
 * result launchers handled by PublishResultHandler with indices 0 to 2. It also attaches
 * PublishClickListener to the upload icon, image, tag selector and submit button, and adds counter
 * watchers to both text fields. initData loads a preselected image from the extras that launch
 * writes. Tag chips are built by addTagView and restyled by styleTagView, and draft state is kept
 * in public fields on the activity instance that the helper classes receive.
 */
package com.example.nn20.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.callback2.ActionClickListener2;
import app.callback2.CounterTextWatcher;
import app.callback2.DialogPopup;
import app.callback2.ErrorLogger;
import app.callback2.PublishClickListener;
import app.callback2.PublishResultHandler;
import app.callback2.PublishResultPopup;
import app.callbacks.CallbackDispatcher;

import com.bumptech.glide.Glide;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.view.DashedLineView;
import com.google.android.flexbox.FlexboxLayout;
import com.guangshen.beambox.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.activity.result.ActivityResultLauncher;

import touch.TouchListener;

import java.util.ArrayList;
import java.util.HashSet;

import base.BaseActivity;

import compat.DrawableUtils;

public final class PublishActivity extends BaseActivity {
    /**
     * Index for the first launcher, handler and listener of each kind; it is also the default
     * image type when the bundle lacks "imageType".
     */
    public static final int NO_STATE = 0;

    public String titleDraft = "";
    public String descriptionDraft = "";
    public String selectedTag;
    public String imagePath = "";
    public Uri imageUri;
    public ArrayList<String> selectedTags = new ArrayList<>();
    public HashSet<String> selectedTagSet = new HashSet<>();
    /**
     * Holds a popup that may still be showing; onDestroy dismisses it and clears the reference.
     */
    public BasePopupView popupView = null;

    public EditText titleInput, descriptionInput;
    public CircleImageView singleImageView;
    public FlexboxLayout tagContainer;
    public ImageView uploadIconView;
    public RelativeLayout tagSelectorLayout;
    public TextView selectedTagText, titleCountText, descriptionCountText;
    public Button submitButton;

    public ActivityResultLauncher pickMediaLauncher;
    public ActivityResultLauncher cropLauncher;
    public ActivityResultLauncher cameraLauncher;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public final void initView() {
        // The flag is written before the dialog is shown, so the intro dialog (DialogPopup type 2)
        // appears only on the first visit, even if the user leaves without closing it.
        if (!MMKVUtils.getBoolean("keyShowCozy", false)) {
            MMKVUtils.putBoolean("keyShowCozy", true);
            new XPopup.Builder(this).asCustom(new DialogPopup(this, this,2)).show();
        }
        singleImageView = findViewById(R.id.ivSingleImage);
        uploadIconView = findViewById(R.id.ivUploadIcon);
        titleInput = findViewById(R.id.etTitle);
        descriptionInput = findViewById(R.id.etDescription);
        titleCountText = findViewById(R.id.tvTitleCount);
        descriptionCountText = findViewById(R.id.tvDescriptionCount);
        tagSelectorLayout = findViewById(R.id.layoutTagSelector);
        selectedTagText = findViewById(R.id.tvSelectedTag);
        tagContainer = findViewById(R.id.flexbox_layout);
        submitButton = findViewById(R.id.btnSubmit);
        DashedLineView dashedLineView = findViewById(R.id.dashedLineView);
        dashedLineView.setLineColor(Color.parseColor("#C4C4C4"));
        dashedLineView.setDashGap(5);
        // A Scroller plus an unlimited line count lets long descriptions scroll inside the field;
        // TouchListener(1) receives the field's touch events.
        descriptionInput.setOnTouchListener(new TouchListener(1));
        descriptionInput.setScroller(new Scroller(this));
        descriptionInput.setMaxLines(Integer.MAX_VALUE);

        // 注册各种启动器
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PublishResultHandler(this,NO_STATE)
        );

        cropLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PublishResultHandler(this,1)
        );

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PublishResultHandler(this,2)
        );

        // Listener indices: 0 for the upload icon, 1 for the picked image, 2 for the tag selector
        // and 3 for submit.
        uploadIconView.setOnClickListener(new PublishClickListener(this,NO_STATE));
        singleImageView.setOnClickListener(new PublishClickListener(this,1));
        tagSelectorLayout.setOnClickListener(new PublishClickListener(this,2));
        submitButton.setOnClickListener(new PublishClickListener(this,3));

        // Index 0 is attached to the title and 1 to the description, so one watcher class serves
        // both fields.
        titleInput.addTextChangedListener(new CounterTextWatcher(this,NO_STATE));
        descriptionInput.addTextChangedListener(new CounterTextWatcher(this,1));

        // Adds the twelve preset tags in this order; each becomes a chip in tagContainer with its
        // own click listener.
        addTagView(getString(R.string.find_string_select_tag_1));
        addTagView(getString(R.string.find_string_select_tag_2));
        addTagView(getString(R.string.find_string_select_tag_3));
        addTagView(getString(R.string.find_string_select_tag_4));
        addTagView(getString(R.string.find_string_select_tag_5));
        addTagView(getString(R.string.find_string_select_tag_6));
        addTagView(getString(R.string.find_string_select_tag_7));
        addTagView(getString(R.string.find_string_select_tag_8));
        addTagView(getString(R.string.find_string_select_tag_9));
        addTagView(getString(R.string.find_string_select_tag_10));
        addTagView(getString(R.string.find_string_select_tag_11));
        addTagView(getString(R.string.find_string_select_tag_12));
    }

    @Override
    public final void initData() {
        // This string-keyed getString comes from BaseActivity, not from Context.getString(int),
        // and its key matches the extra written by launch.
        imagePath = getString("imagePath");
        BaseBundle bundle = getBundle();

        // A missing bundle or a missing "imageType" key gives 0, which takes the URI branch below.
        int imageType = (bundle != null) ? bundle.getInt("imageType", NO_STATE) : NO_STATE;
        androidx.recyclerview.widget.AppHelpers.logNumber("启动类型：", imageType);

        // Type 1 loads imagePath directly, and a null or empty path leaves the upload icon visible
        // and imageUri null.
        if (imageType == 1) {
            if (imagePath != null && !imagePath.isEmpty()) {
                uploadIconView.setVisibility(View.GONE);
                imageUri = Uri.parse(imagePath);
                Glide.with(this).load(imagePath).into(singleImageView);
            }
        } else {
            // Any other type reads the "imageUri" extra, which launch sets only when it was given
            // a non-null Uri; without it, no image is loaded.
            String uriStr = getIntent().getStringExtra("imageUri");
            androidx.recyclerview.widget.AppHelpers.logText("uri图片地址：", uriStr);
            if (uriStr != null && !uriStr.isEmpty()) {
                try {
                    imageUri = Uri.parse(uriStr);
                    Glide.with(this).load(imageUri).into(singleImageView);
                    uploadIconView.setVisibility(View.GONE);
                } catch (Exception e) {
                    // After logging, it falls back to imagePath and loads it the same way as type
                    // 1.
                    ErrorLogger.logError(e,new StringBuilder("URI解析错误: "));
                    if (imagePath != null && !imagePath.isEmpty()) {
                        imageUri = Uri.parse(imagePath);
                        Glide.with(this).load(imagePath).into(singleImageView);
                        uploadIconView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds one tag chip with padding and margins given in pixels, and it starts in the
     * unselected style. ActionClickListener2 receives this activity, the tag text and the chip
     * view.
     */
    public final void addTagView(String tag) {
        TextView tagView = new TextView(this);
        tagView.setText(tag);
        tagView.setPadding(20, 10, 20, 10);
        tagView.setGravity(Gravity.CENTER);
        styleTagView(tagView, false);
        tagView.setOnClickListener(new ActionClickListener2(this,tag,tagView,NO_STATE));
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(4, 4, 4, 10);
        tagView.setLayoutParams(layoutParams);
        tagContainer.addView(tagView);
    }

    /**
     * Selected chips get tag_selected_bg with white text, and unselected ones get tag_normal_bg
     * with grey #939393 text. The caller passes the state; nothing is stored here.
     */
    public final void styleTagView(TextView tagView, boolean isSelected) {
        if (isSelected) {
            tagView.setBackground(DrawableUtils.getDrawable(this, R.drawable.tag_selected_bg));
            tagView.setTextColor(Color.WHITE);
        } else {
            tagView.setBackground(DrawableUtils.getDrawable(this, R.drawable.tag_normal_bg));
            tagView.setTextColor(Color.parseColor("#939393"));
        }
    }

    public final void pickMedia() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("*/*");
        String[] mimeTypes = {"image/*", "video/*"};
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        pickMediaLauncher.launch(pickIntent);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Static entry point that packs its arguments into the extras read by initData. For example,
     * launch(ctx, "/x.jpg", 1, null) sends imagePath "/x.jpg", imageType 1 and no "imageUri"
     * extra.
     */
    public static void launch(Context context, String imagePath, int imageType, Uri imageUri) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("imageType", imageType);
        if (imageUri != null) {
            intent.putExtra("imageUri", imageUri.toString());
        }
        // Starting an activity from a non-Activity context, such as a Service or the Application,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final void onDestroy() {
        // 释放资源
        cleanUp();
        
        // Dismisses any open popup and empties both tag collections, and only then runs the
        // base-class teardown.
        if (popupView != null) {
            popupView.dismiss();
            popupView = null;
        }
        
        selectedTagSet.clear();
        selectedTagSet = null;
        
        selectedTags.clear();
        selectedTags = null;

        super.onDestroy();
    }
    
    @Override
    public void onTitleClick(View view) {

    }
    @Override
    public void onRightClick(View view) {

    }

    /**
     * Builds a result popup with its status, a title from msg and a body from detail;
     * CallbackDispatcher with code 21 receives the popup's callbacks.
     */
    public static void showCustomPopup(PublishActivity activity, int status, String msg, String detail) {
        XPopup.Builder builder = new XPopup.Builder(activity)
                .setPopupCallback(new CallbackDispatcher(activity,21));
        PublishResultPopup popup = new PublishResultPopup(activity);
        popup.status = status;
        popup.content = detail;
        popup.title = msg;
        builder.asCustom(popup)
                .show();
    }
}
