/*
 * Reads the account, its type and the start values from the intent, then wires six code boxes to
 * VerifyCodeTextWatcher and CodeBoxKeyListener, which all share one box array.
 * SmsCodeCountDownTimer 3 starts at once with the resend link hidden. Tapping resend shows loading
 * and asks AccountManager for a new code, with SessionHelper 23 receiving the result, and
 * showError ends the loading and brings the resend link back.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.nn20.utils.KLog;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.callback2.CodeBoxKeyListener;
import app.callback2.SmsCodeCountDownTimer;
import app.callback2.VerifyCodeTextWatcher;

import auth.AccountManager;

import base.BaseActivity;

/*
 * 验证码输入页面（注册）：六个验证码框，输满六位即提交；60秒倒计时后可重新发送
 * Extras: input (phone or e-mail), input_type ("phone" / "email"), type ("register"), captcha,
 * startType.
 */
public final class VerifyCodeInputActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_VALUE = 0;

    public EditText codeInput1;
    public EditText codeInput2;
    public EditText codeInput3;
    public EditText codeInput4;
    public EditText codeInput5;
    public EditText codeInput6;
    public TextView countdownView;
    public TextView resendView;

    public String account;
    public String accountType;
    public String type;
    public String captcha;
    public int startType;
    public AccountManager verifyHelper;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_verify_code_input;
    }

    @Override
    public final void readIntentParams() {
        account = getIntent().getStringExtra("input");
        accountType = getIntent().getStringExtra("input_type");
        type = getIntent().getStringExtra("type");
        captcha = getIntent().getStringExtra("captcha");
        // startType is 1 when the extra is missing.
        startType = getIntent().getIntExtra("startType", 1);
        KLog.a("验证码页面: " + accountType + ", type: " + type + ", startType: " + startType);
        // This findViewById needs the layout to be in place before readIntentParams runs.
        TextView tipsView = findViewById(R.id.tv_tips);
        // An intent without input shows the text "null" here, as string concatenation prints a
        // null that way.
        tipsView.setText("验证码已发送至 " + account);
    }

    @Override
    public final void initViews() {
        verifyHelper = AccountManager.getInstance(this);
        codeInput1 = findViewById(R.id.et_code1);
        codeInput2 = findViewById(R.id.et_code2);
        codeInput3 = findViewById(R.id.et_code3);
        codeInput4 = findViewById(R.id.et_code4);
        codeInput5 = findViewById(R.id.et_code5);
        codeInput6 = findViewById(R.id.et_code6);
        countdownView = findViewById(R.id.tv_countdown);
        resendView = findViewById(R.id.tv_resend);

        // All watchers and key listeners hold this same array, so any of them can reach the other
        // boxes by index.
        EditText[] boxes = {codeInput1, codeInput2, codeInput3, codeInput4, codeInput5, codeInput6};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].addTextChangedListener(new VerifyCodeTextWatcher(this, i, boxes));
            boxes[i].setOnKeyListener(new CodeBoxKeyListener(boxes, i));
        }
        codeInput1.requestFocus();
        // The activity handles the resend tap itself in onClick.
        resendView.setOnClickListener(this);

        // The code was sent by the previous screen, so the resend countdown starts at once.
        countdownView.setVisibility(View.VISIBLE);
        resendView.setVisibility(View.GONE);
        new SmsCodeCountDownTimer(this, 3).start();
    }

    @Override
    public void onClick(View view) {
        if (view == resendView) {
            resendCode();
        }
    }

    /** Asks for a new registration code for the same phone number or e-mail address. */
    public final void resendCode() {
        setLoadingVisible(true);
        // One SessionHelper with kind 23 receives the reply of either request.
        SessionHelper callback = new SessionHelper(this, 23);
        // Only the exact text "email" picks the e-mail path; any other type, or a missing one,
        // sends an SMS, and equals on a null type simply returns false.
        if ("email".equals(accountType)) {
            // The same helper is cast to auth.ResultCallback for the e-mail call, while the SMS
            // call takes it as it is.
            verifyHelper.sendEmailCode(account, (auth.ResultCallback) callback);
        } else {
            verifyHelper.sendSmsCode(account, callback);
        }
    }

    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /** A failed request: the loading ends, the message shows and the code can be asked for again. */
    public static void showError(VerifyCodeInputActivity activity, String message) {
        // Hiding the countdown and showing resend lets the user ask again right away instead of
        // waiting for the timer.
        activity.setLoadingVisible(false);
        Toaster.show(message);
        activity.countdownView.setVisibility(View.GONE);
        activity.resendView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }
}
