/*
 * Watches one box of a row of single-character code inputs, and each box gets its own watcher with
 * its position as index. Typing a character moves focus to the next box. A character in the last
 * box joins all boxes; when the result is six characters, it opens the login screen and closes
 * this one.
 */
package app.callback2;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerificationCodeActivity;

/**
 * 验证码输入框文本变化监听器 Lambda class。
 */
public final class CodeInputWatcher implements TextWatcher {

    public final VerificationCodeActivity activity;
    public final int index;

    public CodeInputWatcher(VerificationCodeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is this box's text after the change. A length of exactly 1 means a character was
        // entered, so deleting text never moves focus.
        if (s.length() == 1 && index < activity.codeInputs.length - 1) {
            activity.codeInputs[index + 1].requestFocus();
        }
        if (s.length() == 1 && index == activity.codeInputs.length - 1) {
            StringBuilder code = new StringBuilder();
            for (EditText input : activity.codeInputs) code.append(input.getText().toString());
            // Only a full six-character join proceeds; if an earlier box is empty, the total is
            // shorter and nothing happens. Example: five filled boxes plus the last one give 6, so
            // login opens.
            if (code.length() == 6) {
                Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, UnifiedLoginActivity.class);
                // CLEAR_TOP removes activities above an existing login instance instead of
                // stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
