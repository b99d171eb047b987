/*
 * Handles clicks in a brochure dialog. Mode 0 only dismisses the dialog; any other mode first
 * opens DeviceBrochuresActivity from the dialog's own context and then dismisses. The mode is
 * fixed at construction, so each button gets its own listener instance.
 */
package app.callback2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.DeviceBrochuresActivity;

/**
 * 图鉴弹窗点击监听器：关闭弹窗，或跳转设备图鉴页后关闭
 */
public final class BrochureDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final BrochureDialogView dialog;

    /**
     * 构造函数
     * @param dialog 目标弹窗实例
     * @param mode 处理模式（0：仅关闭，其他：跳转并关闭）
     */
    public BrochureDialogClickListener( BrochureDialogView dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;

            default: {
                Context context = dialog.getContext();
                // 构建跳转到设备图鉴页的intent
                final Intent intent = new Intent(context, DeviceBrochuresActivity.class);
                // 非Activity上下文添加FLAG_ACTIVITY_NEW_TASK
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity, such as an
                    // application context, requires FLAG_ACTIVITY_NEW_TASK or Android throws an
                    // exception. Activity contexts join their existing task instead.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // 执行跳转
                context.startActivity(intent);
                dialog.dismiss();
                break;
            }
        }
    }
}
