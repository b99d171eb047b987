/*
 * Handles clicks on a TablePartnerActivity, with the action fixed at construction choosing the
 * effect. Depending on the action it shows or hides the voice and game panels, steps the role
 * pager backward or forward with wrap-around, or starts the game record, role card, gallery,
 * device regulating or device connection screen. Action 1 opens a CustomSecondarySetNet popup
 * built with DeviceEventTask(2), and any action value above 12 or below 0 opens the same popup
 * with DeviceEventTask(1). Apart from the popup, the listener only reads or changes fields of the
 * activity it was given.
 */
package app.callback2;

import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.activity.GameRecordActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.example.nn20.utils.KLog;
import com.lxj.xpopup.XPopup;

public final class TablePartnerClickListener implements View.OnClickListener {
    public final int action;
    public final TablePartnerActivity activity;

    public TablePartnerClickListener(TablePartnerActivity tablePartnerActivity, int i) {
        this.action = i;
        this.activity = tablePartnerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentItem;
        TablePartnerActivity tablePartnerActivity = this.activity;
        switch (this.action) {
            case 0:
                int i3 = TablePartnerActivity.DEFAULT_TAB;
                KLog.a("点击语音");
                // 0 is View.VISIBLE; action 10 hides the same panel again with 8, which is
                // View.GONE.
                tablePartnerActivity.voiceLayout.setVisibility(0);
                break;
            case 1:
                int i4 = TablePartnerActivity.DEFAULT_TAB;
                // Back and outside taps cannot close the popup, and it is destroyed on dismiss, so
                // each click builds a new one.
                new XPopup.Builder(tablePartnerActivity).dismissOnBackPressed(Boolean.FALSE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true).asCustom(new CustomSecondarySetNet(tablePartnerActivity, new DeviceEventTask(2))).show();
                break;
            case 2:
                int i5 = TablePartnerActivity.DEFAULT_TAB;
                Intent intent3 = new Intent(tablePartnerActivity, (Class<?>) GameRecordActivity.class);
                tablePartnerActivity.startActivity(intent3);
                break;
            case 3:
                // Both branches start RoleCardActivity with a "badgeId" extra; with no selected
                // role the extra is null and only the log differs.
                String str = tablePartnerActivity.selectedRoleId;
                if (str != null) {
                    Intent intent = new Intent(tablePartnerActivity, (Class<?>) RoleCardActivity.class);
                    intent.putExtra("badgeId", str);
                    tablePartnerActivity.startActivity(intent);
                } else {
                    KLog.e("badgeId为空，使用默认值启动角色卡页面");
                    Intent intent = new Intent(tablePartnerActivity, (Class<?>) RoleCardActivity.class);
                    intent.putExtra("badgeId", (String) null);
                    tablePartnerActivity.startActivity(intent);
                }
                break;
            case 4:
                int i6 = TablePartnerActivity.DEFAULT_TAB;
                int i7 = DeviceRegulatingctivity.CONSTANT_NONE;
                Intent intent4 = new Intent(tablePartnerActivity, (Class<?>) DeviceRegulatingctivity.class);
                // startType is passed as the int 2 to DeviceRegulatingctivity.
                intent4.putExtra("startType", 2);
                tablePartnerActivity.startActivity(intent4);
                break;
            case 5:
                // Previous role, wrapping around to the last one.
                currentItem = tablePartnerActivity.rolePager.getCurrentItem();
                // With 4 roles, item 2 moves to 1 and item 0 wraps to 3; an empty roleList gives
                // -1 as the target.
                if (currentItem > 0) {
                    currentItem--;
                } else {
                    currentItem = tablePartnerActivity.roleList.size() - 1;
                }
                tablePartnerActivity.rolePager.setCurrentItem(currentItem);
                break;
            case 6:
                // Next role, wrapping around to the first one.
                currentItem = tablePartnerActivity.rolePager.getCurrentItem();
                // With 4 roles, item 1 moves to 2 and item 3 wraps to 0; an empty roleList makes
                // every item wrap to 0.
                if (currentItem < tablePartnerActivity.roleList.size() - 1) {
                    currentItem++;
                } else {
                    currentItem = 0;
                }
                tablePartnerActivity.rolePager.setCurrentItem(currentItem);
                break;
            case 7:
                int i8 = TablePartnerActivity.DEFAULT_TAB;
                int i9 = GalleryActivity.DEFAULT_VALUE;
                // Actions 7 and 8 both open GalleryActivity with no extras.
                tablePartnerActivity.startActivity(new Intent(tablePartnerActivity, (Class<?>) GalleryActivity.class));
                break;
            case 8:
                int i10 = TablePartnerActivity.DEFAULT_TAB;
                int i11 = GalleryActivity.DEFAULT_VALUE;
                tablePartnerActivity.startActivity(new Intent(tablePartnerActivity, (Class<?>) GalleryActivity.class));
                break;
            case 9:
                // Shows the game panel, which action 11 hides again with View.GONE.
                tablePartnerActivity.gameLayout.setVisibility(0);
                break;
            case 10:
                tablePartnerActivity.voiceLayout.setVisibility(8);
                break;
            case 11:
                tablePartnerActivity.gameLayout.setVisibility(8);
                break;
            case 12:
                int i12 = TablePartnerActivity.DEFAULT_TAB;
                // Opens the device connection screen with 2 as the argument to launch.
                PollyConectDeviceActivity.launch(tablePartnerActivity, 2);
                break;
            default:
                int i13 = TablePartnerActivity.DEFAULT_TAB;
                // Same non-dismissable popup as action 1, but built with DeviceEventTask(1).
                new XPopup.Builder(tablePartnerActivity).dismissOnBackPressed(Boolean.FALSE).dismissOnTouchOutside(Boolean.FALSE).isDestroyOnDismiss(true).asCustom(new CustomSecondarySetNet(tablePartnerActivity, new DeviceEventTask(1))).show();
                break;
        }
    }
}
