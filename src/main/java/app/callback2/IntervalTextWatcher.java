/*
 * Keeps the carousel interval field between 1 and 9 as the user types. Whenever the text is out of
 * range, it rewrites the field and moves the cursor to the end. beforeTextChanged records the
 * previous text so that a parse failure repeating it is ignored.
 */
package app.callback2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

// 间隔时间文本监听器
public final class IntervalTextWatcher implements TextWatcher {
    public final MultiImageCarouselActivity activity;
    /**
     * Text from just before the current change, untrimmed.
     */
    public String lastText;

    public IntervalTextWatcher(MultiImageCarouselActivity activity) {
        this.activity = activity;
        this.lastText = "";
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.lastText = charSequence.toString();
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        MultiImageCarouselActivity multiImageCarouselActivity = activity;
        String strTrim = charSequence.toString().trim();
        // Empty or whitespace-only input is left alone, so the field can be cleared while typing.
        if (strTrim.isEmpty()) {
            return;
        }
        try {
            int i4 = Integer.parseInt(strTrim);
            // Leading zeros are handled first: "07" becomes "7", while a lone "0" skips this and
            // is raised to 1 below.
            if (strTrim.startsWith("0") && strTrim.length() > 1) {
                String strValueOf = String.valueOf(i4);
                multiImageCarouselActivity.intervalEdit.setText(strValueOf);
                EditText editText = multiImageCarouselActivity.intervalEdit;
                editText.setSelection(editText.getText().length());
                KLog.info("实时监听：检测到前导零，已移除并修正为: " + strValueOf);
            } else if (i4 < 1) {
                multiImageCarouselActivity.intervalEdit.setText("1");
                EditText editText2 = multiImageCarouselActivity.intervalEdit;
                editText2.setSelection(editText2.getText().length());
                KLog.info("实时监听：间隔时间输入值小于1，已自动修正为1");
            } else if (i4 > 9) {
                multiImageCarouselActivity.intervalEdit.setText("9");
                EditText editText3 = multiImageCarouselActivity.intervalEdit;
                editText3.setSelection(editText3.getText().length());
                KLog.info("实时监听：间隔时间输入值大于9，已自动修正为9");
            } else {
                KLog.info("实时监听：间隔时间输入值有效: " + i4);
            }
        } catch (NumberFormatException e) {
            // Unparseable input such as "abc", or a value beyond int range, resets the field to
            // "1" with a toast, unless it equals the text from before the change.
            if (strTrim.equals("") || this.lastText.equals(strTrim)) {
                return;
            }
            multiImageCarouselActivity.intervalEdit.setText("1");
            EditText editText4 = multiImageCarouselActivity.intervalEdit;
            editText4.setSelection(editText4.getText().length());
            Toaster.show("请输入有效的数字(1-9)");
            KLog.error("实时监听：间隔时间输入格式错误: ".concat(strTrim));
        }
    }
}
