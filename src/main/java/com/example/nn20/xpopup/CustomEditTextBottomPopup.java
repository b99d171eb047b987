/*
 * Bottom popup with a text field and a send button. It lifts the input card above the screen edge
 * by a margin that depends on whether the device uses gesture navigation, and it hands sending to
 * CustomEditTextSendListener. That listener reads the field it was given and the OnSendListener
 * stored in sendListener. setOnSendListener must therefore be called before the user taps send for
 * a tap to do more than dismiss.
 */
package com.example.nn20.xpopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BottomPopupView;

public class CustomEditTextBottomPopup extends BottomPopupView {

    public OnSendListener sendListener;

    public CustomEditTextBottomPopup(Context context) {
        super(context);
    }


    public interface OnSendListener {
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_input_xpopup;
    }
    @Override
    public final void onCreate() {
        super.onCreate();

        EditText etPrompt = findViewById(R.id.et_prompt);
        CardView cardView = findViewById(R.id.cr_pr);

        // Gesture navigation gets a 20dp bottom margin and button navigation gets 50dp; the other
        // three margins are kept as they are.
        if (ImmersionBar.isGesture(getContext())) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // The cast assumes the card's parent supplies MarginLayoutParams; a null value leaves
            // the margin from the layout unchanged.
            if (params != null) {
                // Converts dp to px by adding 0.8 before truncating: at density 2.75, 20dp gives
                // 55.8 and becomes 55px, and at density 3 it gives 60.8 and becomes 60px.
                int newBottomMargin = (int) (20 * getContext().getResources().getDisplayMetrics().density + 0.8f);
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, newBottomMargin);
                cardView.setLayoutParams(params);
            }

        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            if (params != null) {
                int newBottomMargin = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.8f);
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, newBottomMargin);
                cardView.setLayoutParams(params);
            }
        }

        View btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new CustomEditTextSendListener(this, etPrompt));

    }

    /**
     * Looks the field up again and returns its current text, so it works only after onCreate has
     * inflated the layout.
     */
    public String getComment() {
        EditText etComment = findViewById(R.id.et_prompt);
        return etComment.getText().toString();
    }

}
