/*
 * Clears an activity's uploadDialog reference when the dialog is dismissed. The type given at
 * construction decides which activity class the target is cast to.
 */
package app.callback2;

import android.content.DialogInterface;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import base.BaseActivity;

/**
 * 对话框隐藏监听
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    /** 目标页面类型：0 为多图轮播页面，其他为单个添加页面 */
    public final int type;
    /** 目标页面 */
    public final BaseActivity target;

    /**
     * 构造方法
     * @param activity 目标页面实例
     * @param type 目标页面类型
     */
    public DialogDismissListener(BaseActivity activity, int type) {
        this.type = type;
        this.target = activity;
    }

    /**
     * 对话框隐藏时的回调
     * @param dialog 对话框实例
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast must match the type. A target that is not a MultiImageCarouselActivity for 0,
        // or not a SingleAddActivity for any other value, throws ClassCastException on dismiss.
        switch (type) {
            case 0: {
                // 获取Activity实例
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) target;
                // 线程安全的对话框置空操作
                synchronized (activity) {
                    // 将对话框引用置空
                    activity.uploadDialog = null;
                }
                break;
            }
            default: {
                // 获取Activity实例
                SingleAddActivity activity2 = (SingleAddActivity) target;
                // The field is cleared while holding the activity's monitor, which orders the
                // write with other code that synchronizes on the same activity.
                synchronized (activity2) {
                    // 将对话框引用置空
                    activity2.uploadDialog = null;
                }
                break;
            }
        }
    }
}
