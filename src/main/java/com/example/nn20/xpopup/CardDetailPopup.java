/*
 * Centered popup that inflates the card-detail layout and, once created, wires its unlock and
 * close buttons to two listener objects, each holding this popup and dismissing it on click.
 */
package com.example.nn20.xpopup;

import android.widget.TextView;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

public class CardDetailPopup extends CenterPopupView {

    public interface OnActionListener {
    }

    protected CardDetailPopup() {
        super(null);
    }

    public void setOnActionListener(OnActionListener listener) {
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_card_detail;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.dialog_title);
        TextView tvBody = findViewById(R.id.dialog_body);
        // Both button ids must exist in dialog_card_detail, since a missing view makes
        // findViewById return null and the setOnClickListener call then throws.
        findViewById(R.id.btn_unlock).setOnClickListener(new CardDetailUnlockListener(this));
        findViewById(R.id.btn_close).setOnClickListener(new CardDetailCloseListener(this));
    }
}
