package app.callback2;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.activity.ContactUsActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import permission.PermissionChecker;

public final class ContactUsClickListener implements View.OnClickListener {
    public final int todoBeans;
    public final ContactUsActivity activity;

    public ContactUsClickListener(ContactUsActivity activity, int todoBeans) {
        this.todoBeans = todoBeans;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (todoBeans) {
            case 0:
                //检查并请求拨号权限
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission no call is placed on this tap. Request code 1001 lets
                    // the activity's permission-result handling match this request.
                    PermissionChecker.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1001);
                } else {
                    activity.dialPhone();
                }
                break;
            case 1:
                //发邮件
                TextView emailView = activity.emailView;
                // If there is no email view, the click does nothing.
                if (emailView != null) {
                    String email = emailView.getText().toString().trim();

                    // The address is copied to the clipboard first, so the user still has it even
                    // if no mail app can be opened.
                    KLog.info("复制结果：" + AppBaseUtils.copyToClipboard(activity, email));

                    // ACTION_SENDTO with a mailto: URI limits the handlers to email apps. The
                    // empty subject and body leave both for the user to fill in.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:" + email));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                    // If no app handles mailto, ActivityNotFoundException is thrown; it is caught
                    // and reported with a toast instead of crashing the screen.
                    try {
                        activity.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Toaster.show(activity.getString(R.string.my_string_60));
                    }
                }
                break;
            default:
                BrowserActivity.start(activity, "https://www.company.example");
                break;
        }
    }
}
