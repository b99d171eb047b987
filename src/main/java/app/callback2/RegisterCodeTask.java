/*
 * Runs on RegisterActivity after a phone verification-code request ends, taking the activity from
 * the PhoneCaptchaCallback it was built with. Mode 0 shows an error built from a prefix and the
 * phone number and logs it. Any other mode confirms with a toast and opens
 * VerifyCodeInputActivity.
 */
package app.callback2;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.fragment.FragmentUtils;
import com.example.nn20.activity.RegisterActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;

public final class RegisterCodeTask implements Runnable {
    public final int mode;

    public RegisterCodeTask(PhoneCaptchaCallback phoneCaptchaCallback, String str, int i) {
        this.mode = i;
        this.holder = phoneCaptchaCallback;
        this.phone = str;
    }

    public final PhoneCaptchaCallback holder;

    public final String phone;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RegisterActivity activity = holder.activity;
                String concatTwoStrings = FragmentUtils.concatTwoStrings("发送失败: ", phone);
                int noState = RegisterActivity.NO_STATE;
                activity.showError(concatTwoStrings);
                Log.e("RegisterActivity", "发送验证码失败: " + phone);
                return;
            default:
                RegisterActivity activity2 = holder.activity;
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity2, "验证码已发送至 " + phone, 0).show();
                int noState2 = RegisterActivity.NO_STATE;
                // The extras carry the phone number as input, the input type "phone" and the flow
                // type "register".
                Intent intent = new Intent(activity2, VerifyCodeInputActivity.class);
                intent.putExtra("input", phone);
                intent.putExtra("input_type", "phone");
                intent.putExtra("type", "register");
                activity2.startActivity(intent);
                return;
        }
    }
}
