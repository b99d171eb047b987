/*
 * Shows and edits the user's profile: avatar, nickname, user name and bio. initView reads the
 * login type from the session's SharedPreferences and builds a display name from it. It also wires
 * the avatar, camera and save views to ProfileImageClickListener with indices 0 to 2. Finally it
 * registers two result launchers whose ProfileCropResultCallback instances are tagged 0 and 1.
 * initData fills the same views from MMKV keys.
 */
package com.example.nn20.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.callback2.ProfileCropResultCallback;
import app.callback2.ProfileImageClickListener;
import app.fragment.FragmentUtils;

import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.activity.result.ActivityResultLauncher;

import base.BaseActivity;

import enums.LoginTypes;

public final class ProfileActivity extends BaseActivity {

    public static final int NO_STATE = 0;

    public CircleImageView avatarImage;
    public ImageView cameraButton;
    public EditText nicknameInput;
    public TextView usernameText;
    public EditText bioInput;
    public Button saveButton;
    public SessionHelper accountManager;

    public ActivityResultLauncher pickImageLauncher;
    public ActivityResultLauncher cropImageLauncher;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public final void initView() {
        accountManager = SessionHelper.getInstance(this);
        cameraButton = findViewById(R.id.iv_camera);
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameInput = findViewById(R.id.tv_nickname);
        usernameText = findViewById(R.id.tv_username);
        bioInput = findViewById(R.id.et_bio);
        saveButton = findViewById(R.id.btn_save);

        // 获取用户类型然后再拿昵称
        String userNickname = null;
        // The cast assumes SessionHelper.target holds a SharedPreferences object. If it does not,
        // this throws ClassCastException.
        SharedPreferences prefs = (SharedPreferences) accountManager.target;
        // The stored login type string is null when none was saved, which leaves enumValue at
        // NO_STATE and userNickname null.
        String loginType = prefs.getString("login_type", null);
        
        // 解析登录类型
        int enumValue = NO_STATE;
        if (loginType != null) {
            // Walks the values returned by LoginTypes.values(4) and maps 1 to 4 onto the stored
            // type names, while any other value maps to the empty string. The first match wins, so
            // a stored "guest" gives enumValue 3.
            for (int type : LoginTypes.values(4)) {
                String typeName = "";
                switch (type) {
                    case 1: typeName = "phone"; break;
                    case 2: typeName = "account"; break;
                    case 3: typeName = "guest"; break;
                    case 4: typeName = "third_party"; break;
                }
                if (typeName.equals(loginType)) {
                    enumValue = type;
                    break;
                }
            }
        }

        // With enumValue 0 (a missing or unrecognised type) none of these branches runs, and
        // userNickname stays null.
        if (enumValue == 1) {
            userNickname = prefs.getString("user_phone", null);
        } else if (enumValue == 2) {
            userNickname = prefs.getString("user_account", null);
        } else if (enumValue == 3) {
            userNickname = "游客用户";
        } else if (enumValue == 4) {
            String platform = prefs.getString("third_party_platform", null);
            String userName = prefs.getString("user_name", null);
            // With user_name "abc" and third_party_platform "xyz", the result is "abc (xyz)". A
            // null platform is concatenated as "null" in this branch. With no user name, the
            // platform and the fixed suffix go to FragmentUtils.concatPair instead.
            if (userName != null && !userName.isEmpty()) {
                userNickname = userName + " (" + platform + ")";
            } else {
                userNickname = FragmentUtils.concatPair(platform, "用户");
            }
        }

        // 如果有保存的昵称，优先使用保存的昵称
        String savedNickname = prefs.getString("user_name", null);
        // The editable nickname prefers the stored user_name and falls back to the login-derived
        // name. For a third-party login with user_name "abc", the input shows "abc" while
        // usernameText shows "abc (xyz)".
        String displayName = savedNickname == null || savedNickname.isEmpty() ? userNickname : savedNickname;

        // 设置用户信息
        nicknameInput.setText(displayName);
        usernameText.setText(userNickname);

        // Index 0 is the avatar, 1 the camera icon and 2 save, so one listener class handles all
        // three.
        avatarImage.setOnClickListener(new ProfileImageClickListener(this,NO_STATE));
        cameraButton.setOnClickListener(new ProfileImageClickListener(this,1));
        saveButton.setOnClickListener(new ProfileImageClickListener(this,2));

        // registerForActivityResult must be called before the activity is started, which is why
        // both launchers are registered during view setup and not on click.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ProfileCropResultCallback(this,NO_STATE)
        );

        cropImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ProfileCropResultCallback(this,1)
        );
    }

    @Override
    public final void initData() {
        // Each key defaults to an empty string, so a missing value sets the view's text to "", and
        // an empty avatarPath is passed to GlideUtils.loadCircleImage as is.
        String avatarPath = MMKVUtils.getString("keyAvatarPath", "");
        String nickname = MMKVUtils.getString("keyNickname", "");
        String userName = MMKVUtils.getString("keyUserName", "");
        String bio = MMKVUtils.getString("keyIntroduction", "");
        GlideUtils.loadCircleImage(this, avatarPath, avatarImage);
        nicknameInput.setText(nickname);
        usernameText.setText(userName);
        bioInput.setText(bio);
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }
}
