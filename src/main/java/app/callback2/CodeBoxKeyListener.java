/*
 * Makes backspace in an empty verification-code box jump to the previous box and clear it.
 * Returning false in every other case leaves normal deletion to the box itself.
 */
package app.callback2;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.nn20.activity.VerifyCodeInputActivity;

// 验证码输入框按键监听器
public final class CodeBoxKeyListener implements View.OnKeyListener {
    public final EditText[] codeBoxes;
    public final int index;

    public CodeBoxKeyListener(EditText[] codeBoxes, int index) {
        this.codeBoxes = codeBoxes;
        this.index = index;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int defaultFlag = VerifyCodeInputActivity.DEFAULT_FLAG;
        // Acts only on key-down of DEL (67 is KEYCODE_DEL, 0 is ACTION_DOWN), so one press moves
        // back exactly one box; the box at index 0 never moves.
        if (keyCode != 67 || keyEvent.getAction() != 0 || !this.codeBoxes[this.index].getText().toString().isEmpty() || this.index <= 0) {
            return false;
        }
        this.codeBoxes[this.index - 1].requestFocus();
        this.codeBoxes[this.index - 1].setText("");
        return true;
    }
}
