/*
 * Shows contact details and reacts to taps on the phone, email and account rows through
 * ContactUsClickListener, each built with its own index. dialPhone copies the displayed number to
 * the clipboard and opens the dialer with it. onRequestPermissionsResult calls dialPhone again
 * once request 1001 is granted; otherwise it shows a hint and opens the permission settings
 * screen.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.toast.Toaster;

import app.callback2.ContactUsClickListener;
import app.callback2.MultiCallback;

import base.BaseActivity;

public final class ContactUsActivity extends BaseActivity{

    public LinearLayout phoneLayout, emailLayout, accountLayout;
    public TextView phoneView, emailView;


    @Override
    public final int getLayoutResId() {
        return R.layout.activity_contact_us;
    }






    @Override
    public final void initData() {


    }

    @Override
    public final void initViews() {
        phoneLayout = findViewById(R.id.ll_phone);
        emailLayout = findViewById(R.id.ll_email);
        accountLayout = findViewById(R.id.ll_account);
        emailView = findViewById(R.id.tv_email);
        phoneView = findViewById(R.id.tv_phone);
        phoneLayout.setOnClickListener(new ContactUsClickListener(this, 0));
        emailLayout.setOnClickListener(new ContactUsClickListener(this, 1));
        accountLayout.setOnClickListener(new ContactUsClickListener(this, 2));


    }

    @Override
    public void onClick(View v) {

    }



    public final void dialPhone() {
        // Strips everything but digits and plus signs, so display text like "(012) 34-56 x"
        // becomes "0123456" before it is copied and put in the tel: URI. The copy result is only
        // logged, and the dialer opens either way. ACTION_DIAL only fills the number into the
        // dialer and leaves placing the call to the user.
        String phoneNumber = phoneView.getText().toString().trim();
        phoneNumber = phoneNumber.replaceAll("[^0-9+]", ""); // 移除除了数字和+号以外的所有字符

        boolean copyToClipboard = AppBaseUtils.copyToClipboard(this, phoneNumber);
        KLog.info("复制结果："+copyToClipboard);


        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the base implementation. An empty grantResults, as when
        // the request is interrupted, counts as a denial.
        if (requestCode == 1001) { // 拨打电话权限的请求码

            // 如果用户授予了权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            } else {
                // 如果用户拒绝了权限请求，给出提示
                Toaster.show(getString(R.string.common_permission_phone2));

                // 跳转到权限设置页面
                XXPermissions.startPermissionActivity(this, PermissionLists.getCallPhonePermission(), new MultiCallback(this, 2));

            }
        }
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

}
