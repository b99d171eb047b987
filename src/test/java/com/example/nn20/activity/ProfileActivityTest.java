/*
 * Tests profile editing against the test backend with a fresh account per test, created through a
 * code login and saved locally the way the login screen saves it. The edit path picks and crops an
 * avatar, changes the nickname and bio, and saves. The test then reads the account from the
 * server, downloads the stored avatar and checks it, and finally opens the main screen's mine tab
 * to see the same values loaded again.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import app.collect.MineFragment;

import com.example.nn20.TestSupport;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.MyInfoRequest;
import com.example.nn20.network.model.PhoneAuthResponse2;
import com.example.nn20.network.model.PhoneLoginRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 27: profile edit (the avatar shown is uploaded, then modifyUserInfo), shown again on the mine page (getMyInfo). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop comes back through ImageView.setImageURI (ImageDecoder)
public class ProfileActivityTest {

    /** A new account of this test's own (a code login opens it), saved as the login screen saves it, its info fetched. */
    static String newAccount() throws Exception {
        // Called first so the test backend is running before any API call.
        TestSupport.backend();
        // Builds an 11-digit number starting with 139; for example, a random value of 0.5 gives
        // 10000000 + 44999999 = 54999999 and the number 13954999999.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        NetworkManager.getApi().getLoginCaptcha(phone).execute();
        PhoneAuthResponse2 r = NetworkManager.getApi()
                .captchaLogin(PhoneLoginRequest.forCaptchaLogin(phone, TestSupport.backend().lastCode(phone))).execute().body();
        // The session, user id and token are stored where the app reads them, so activities opened
        // afterwards act as this user.
        SessionHelper.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(phone, phone);
        MMKVUtils.putString("keyUserId", r.getData().getUserId());
        MMKVUtils.putString("httpToken", r.getData().getToken());
        AppBaseUtils.getMyInfoData();
        // getMyInfoData returns before the answer arrives, so the test polls until the stored user
        // name equals the phone number.
        TestSupport.waitUntil("my info", () -> phone.equals(MMKVUtils.getString("keyUserName", "")));
        return r.getData().getToken();
    }

    private static ProfileActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup().get();
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheMinePage() throws Exception {
        String token = newAccount();
        MyInfoRequest.DataDTO before = NetworkManager.getApi().getMyInfo(token).execute().body().getData();
        ProfileActivity a = open();
        // The form is prefilled from the same account info the server returns.
        assertEquals(before.getNickname(), a.nicknameInput.getText().toString());
        assertEquals(before.getUsername(), a.usernameText.getText().toString());
        TestSupport.waitUntil("the avatar shown", () -> a.avatarImage.getDrawable() != null);
        Uri picked = TestSupport.picture("picked.png", 64, 48, Color.RED);
        a.avatarImage.performClick();
        // Clicking the avatar starts the picker; pickAndCrop answers it with the 64 by 48 red
        // picture and returns the crop.
        TestSupport.pickAndCrop(a, picked);
        a.nicknameInput.setText("Polly's keeper");
        a.bioInput.setText("Two parrots, one badge");
        a.saveButton.performClick();
        TestSupport.waitUntil("the answer", () -> a.getString(R.string.common_operation_succes).equals(ShadowToast.getTextOfLatestToast()));
        MyInfoRequest.DataDTO info = NetworkManager.getApi().getMyInfo(token).execute().body().getData();
        assertEquals("Polly's keeper", info.getNickname());
        assertEquals("Two parrots, one badge", info.getIntroduction());
        // The avatar is stored as a backend URL, and the same URL is saved locally under
        // keyAvatarPath.
        assertTrue(info.getAvatar(), info.getAvatar().startsWith(TestSupport.backend().baseUrl()));
        assertEquals(info.getAvatar(), MMKVUtils.getString("keyAvatarPath", ""));
        try (InputStream in = new URL(info.getAvatar()).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in); // the picked picture, cropped square
            // A square result shows the crop was applied to the 64 by 48 picture, and a red centre
            // shows that it is that picture.
            assertEquals(avatar.getWidth(), avatar.getHeight());
            int middle = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
            assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50);
        }

        // A new main screen loads the user's info again, so the mine page must show the saved
        // nickname and introduction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil("the main page", () -> main.currentFragment != null);
        main.findViewById(R.id.ll_tab_mine).performClick();
        TestSupport.waitUntil("the mine page", () -> main.currentFragment instanceof MineFragment);
        MineFragment mine = (MineFragment) main.currentFragment;
        TestSupport.waitUntil("my new name", () -> "Polly's keeper".equals(mine.nicknameView.getText().toString()));
        assertEquals("Two parrots, one badge", mine.introductionView.getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        newAccount();
        ProfileActivity a = open();
        // An empty nickname is refused with a toast that is already shown when the click returns.
        a.nicknameInput.setText("");
        a.saveButton.performClick();
        assertEquals(a.getString(R.string.my_string_30), ShadowToast.getTextOfLatestToast());
    }
}
