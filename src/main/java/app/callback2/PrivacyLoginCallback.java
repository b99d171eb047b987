/*
 * Connects UnifiedLoginActivity's login results and privacy dialog buttons. Login success and
 * login error are each handed to a task on the UI thread. Cancelling the dialog finishes the
 * activity. Confirming stores the acceptance flag and ticks the agreement checkbox.
 */
package app.callback2;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.utils.MMKVUtils;
import auth.ResultCallback;
import callback.CommentActionCallback;

/**
 * 登录结果回调（隐私政策弹窗使用）
 */
public final class PrivacyLoginCallback implements CommentActionCallback, ResultCallback {

    /** 统一登录Activity引用 */
    public final UnifiedLoginActivity activity;

    /** 构造方法，传入Activity实例 */
    public PrivacyLoginCallback(UnifiedLoginActivity activity) {
        this.activity = activity;
    }

    /** 登录成功回调 */
    @Override
    public void onSuccess(Object result) {
        DispatchRunnable2 task = new DispatchRunnable2(this, 10);
        activity.runOnUiThread(task);
    }

    /** 登录失败回调 */
    @Override
    public void onError(final String message) {
        UiCallbackTask task = new UiCallbackTask(this, message, 25);
        activity.runOnUiThread(task);
    }

    /** 结束页面 */
    @Override
    public void onCancel() {
        activity.finish();
    }

    /** 点击同意协议 */
    @Override
    public void onConfirm() {
        // The flag is only ever set to true here; nothing in this class clears it.
        MMKVUtils.putBoolean("privacyPolicyDialogAccepted", true);
        activity.agreementCheckBox.setChecked(true);
    }
}
