/*
 * Shows a centered popup built from the brochure layout. It wires its cancel and confirm buttons
 * to one shared listener type, and it clears the first-launch flag in persistent key-value storage
 * when the popup appears.
 */
package app.callback2;

import android.content.Context;
import android.view.View;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.core.CenterPopupView;

public final class BrochureDialogView extends CenterPopupView {
    public BrochureDialogView(Context context) {
        super(context);
    }

    @Override
    public final int getImplLayoutId() {
        return R.layout.dialog_brochures;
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
    public final void onCreate() {
        super.onCreate();
        // Both buttons use the same listener class, and the integer passed with it tells it which
        // button was tapped: 0 for cancel, 1 for confirm.
        View cancle = (ShapeButton) findViewById(R.id.btn_cancel);
        View confirm = (ShapeButton) findViewById(R.id.btn_confirm);
        cancle.setOnClickListener(new BrochureDialogClickListener(this, 0));
        confirm.setOnClickListener(new BrochureDialogClickListener(this, 1));
    }

    @Override
    public final void onDismiss() {
        KLog.debug("关闭了");
        super.onDismiss();
    }

    @Override
    public final void onShow() {
        KLog.debug("显示");
        // This runs on every show, so once the popup has been displayed the stored keyFirstLaunch
        // value reads false from then on.
        MMKVUtils.putBoolean("keyFirstLaunch",false);
        super.onShow();
    }
}
