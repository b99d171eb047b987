/*
 * Sets up a six-box code entry: each box gets a text watcher and a key listener tied to its index,
 * the countdown is hidden, and focus starts in the first box.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.EditText;

import com.guangshen.beambox.R;

import app.callback2.CodeInputWatcher;
import app.callback2.VerificationKeyListener;

import base.BaseActivity;

/*
 * 验证码页面：六个输入框，输满六位后回到登录页（CodeInputWatcher）
 */
public final class VerificationCodeActivity extends BaseActivity {
    public EditText[] codeInputs;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_verify_code_input;
    }

    @Override
    public final void initViews() {
        codeInputs = new EditText[]{findViewById(R.id.et_code1), findViewById(R.id.et_code2),
                findViewById(R.id.et_code3), findViewById(R.id.et_code4),
                findViewById(R.id.et_code5), findViewById(R.id.et_code6)};
        for (int i = 0; i < codeInputs.length; i++) {
            // Index i ties each listener to its box, from 0 for the first box to 5 for the last;
            // the key listener also receives the box itself.
            codeInputs[i].addTextChangedListener(new CodeInputWatcher(this, i));
            codeInputs[i].setOnKeyListener(new VerificationKeyListener(this, codeInputs[i], i));
        }
        // This screen runs no resend countdown, so that view stays hidden.
        findViewById(R.id.tv_countdown).setVisibility(View.GONE);
        codeInputs[0].requestFocus();
    }
}
