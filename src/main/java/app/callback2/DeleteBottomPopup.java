/*
 * Bottom sheet that confirms a delete using the dialog_bottom_delete layout. Tapping ll_delete
 * reports the code "confirmed" to listener, then closes the sheet.
 */
package app.callback2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.BottomPopupView;

import code.CodeCallback;

/**
 * 删除确认底部弹窗
 */
public final class DeleteBottomPopup extends BottomPopupView {

    /**
     * The caller sets this before the sheet is shown. If it is left null, tapping delete only
     * dismisses the sheet.
     */
    public CodeCallback listener;

    public DeleteBottomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public final int getPopupHeight() {
        return 0;
    }
    @Override
    public final int getPopupWidth() {
        return 0;
    }


    @Override
    public final int getImplLayoutId() {
        return R.layout.dialog_bottom_delete;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        findViewById(R.id.ll_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.getCode("confirmed"); // 确认删除
            }
            dismiss();
        });
    }
}
