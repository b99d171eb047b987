/*
 * Click listener whose effect depends only on the type given at construction, with no host
 * reference. Type 2 logs a message, type 3 logs and shows a Toaster message, and type 4 logs.
 * Types 0, 1 and 5 only read a constant from an activity class, and other values do nothing.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.AboutActivity;
import com.example.nn20.activity.ModifyAccountActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.activity.SecurityActivity;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

public final class SimpleClickListener implements View.OnClickListener {
    public final int type;

    public SimpleClickListener(int i) {
        this.type = i;
    }

    private final void ignoreClick(View view) {
        int i = this.type;
        if (i == 0) {
            int flag = AboutActivity.DEFAULT_FLAG;
        } else if (i == 1) {
            int flag = ModifyAccountActivity.DEFAULT_INT;
        } else if (i == 2) {
            int flag = PetsNetSetActivity.defaultStatus;
            KLog.d("跳转POLLY的家");
        } else if (i == 3) {
            int flag = RoleCardActivity.ZERO_VALUE;
            KLog.d("点击读取交互协议");
            Toaster.show("正在读取交互协议...");
        } else if (i == 4) {
            int flag = RoleCardActivity.ZERO_VALUE;
            KLog.d("点击角色头像");
        } else if (i == 5) {
            int flag = SecurityActivity.ZERO_VALUE;
        }
    }

    @Override
    public final void onClick(View view) {
        // Delegates everything to ignoreClick; the clicked view is passed on but never read.
        ignoreClick(view);
    }
}
