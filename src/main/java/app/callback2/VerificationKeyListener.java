/*
 * Moves focus back across the code boxes on backspace. When backspace is pressed down in an empty
 * box other than the first, the previous box gets focus and is cleared. Returning false leaves the
 * event to default handling, so backspace in a non-empty box deletes as usual.
 */
package app.callback2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.nn20.activity.VerificationCodeActivity;

/**
 * 验证码输入框退格键监听 OnKeyListener
 * 用于实现退格键时自动跳转到上一个输入框
 */
public final class VerificationKeyListener implements View.OnKeyListener {
    public final VerificationCodeActivity activity;
    public final EditText field;
    public final int index;

    public VerificationKeyListener(VerificationCodeActivity activity, EditText field, int index) {
        this.activity = activity;
        this.field = field;
        this.index = index;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Index 0 has no previous box, so the first field never moves. Index must match this
            // field's position in codeInputs.
            if (field.getText().toString().isEmpty() && index > 0) {
                activity.codeInputs[index - 1].requestFocus();
                activity.codeInputs[index - 1].setText("");
            }
        }
        return false;
    }
}
