/*
 * Updates a character counter on the publish screen after each edit: mode 0 drives the title
 * counter and any other mode the description counter. Only afterTextChanged does work; the before
 * and on-change callbacks have no effect.
 */
package app.callback2;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.example.nn20.activity.PublishActivity;

// 计数器文本监听器
public final class CounterTextWatcher implements TextWatcher {
    /**
     * 0 selects the title counter; other values select the description counter.
     */
    public final int mode;
    public final PublishActivity activity;

    public CounterTextWatcher(PublishActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void onEditPrepared(int i, int i2, int i3, CharSequence s) {
    }

    private final void onEditStarted(int i, int i2, int i3, CharSequence s) {
    }

    private final void onEditChanged(int i, int i2, int i3, CharSequence s) {
    }

    private final void onEditFinished(int i, int i2, int i3, CharSequence s) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // Length counts UTF-16 chars. The counter reads "n/30" but turns to the second
                // colour from 25, so 24 shows "24/30" in the normal colour and 25 shows "25/30"
                // coloured.
                int length = editable.length();
                this.activity.titleCountText.setText(length + "/30");
                if (length >= 25) {
                    this.activity.titleCountText.setTextColor(Color.parseColor("#FF5252"));
                    break;
                } else {
                    this.activity.titleCountText.setTextColor(Color.parseColor("#939393"));
                    break;
                }
            default:
                int length2 = editable.length();
                this.activity.descriptionCountText.setText(length2 + "/200");
                // The description counter switches colour only at 200 itself, so "199/200" stays
                // in the normal colour.
                if (length2 >= 200) {
                    this.activity.descriptionCountText.setTextColor(Color.parseColor("#FF5252"));
                    break;
                } else {
                    this.activity.descriptionCountText.setTextColor(Color.parseColor("#939393"));
                    break;
                }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
            default:
                break;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
        switch (this.mode) {
            case 0:
            default:
                break;
        }
    }
}
