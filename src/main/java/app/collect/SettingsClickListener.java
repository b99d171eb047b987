/*
 * Handles clicks on MineFragment's profile and settings items, dispatching on the action code
 * given at construction. The friend-list and moments actions and action 3 call promptLoginIfGuest
 * first and continue only when it returns false. Other actions open settings, about, device
 * brochure or web agreement pages directly, show the cache size in a dialog, or show a logout
 * dialog. Action 4 asks for a device choice when none is stored and otherwise opens the history
 * screen.
 */
package app.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.AboutActivity;
import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.activity.DeviceBrochuresActivity;
import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.MyFriendsActivity;
import com.example.nn20.activity.NotificationSettingsActivity;
import com.example.nn20.activity.PrivacySettingsActivity;
import com.example.nn20.activity.SecurityActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import p6.DeviceSelectListener;
import sa.CacheClearListener;

import java.io.File;

/**
 * 设置项点击监听器
 * 用于处理ProfileFragment中各个设置项的点击事件
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final MineFragment fragment;
    public final int action;

    public SettingsClickListener(MineFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context;
        switch (action) {
            // Action 0 opens the fan list and the default case opens the follow list, both behind
            // the guest check.
            case 0:
                context = fragment.requireContext();
                // Navigation happens only when promptLoginIfGuest returns false.
                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    MyFriendsActivity.start(fragment.requireContext(), "fan");
                }
                break;
            // Actions 1, 2 and 7 all open MomentsActivity behind the same guest check.
            case 1:
                context = fragment.requireContext();
                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    Intent intent = new Intent(fragment.getActivity(), MomentsActivity.class);
                    fragment.startActivity(intent);
                }

                break;
            case 2:
                context = fragment.requireContext();
                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    Intent intent = new Intent(fragment.getActivity(), MomentsActivity.class);
                    fragment.startActivity(intent);


                }
                break;
            case 3:
                context = fragment.requireContext();
                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    Intent intent = new Intent(fragment.getActivity(), SecurityActivity.class);
                    fragment.startActivity(intent);
                }
                break;
            case 4:
                // A stored 0, which is also the default when the key is missing, shows a device
                // selection popup with DeviceSelectListener instead of opening history.
                int inactivityTimeout = MMKVUtils.getInt("keyDeviceType", 0);
                KLog.debug("当前选择设备类型：" + inactivityTimeout);
                if (inactivityTimeout == 0) {
                    AppBaseUtils.showCustomPopup2WithTouchOutside(
                            fragment.requireContext(),
                            true,
                            fragment.getString(R.string.please_select_device),
                            fragment.getString(R.string.common_confirm2),
                            R.mipmap.icon_set_network,
                            new DeviceSelectListener(fragment
                            )
                    );
                } else {
                    Intent intent = new Intent(fragment.getActivity(), HistoryActivity.class);
                    fragment.startActivity(intent);

                }

                break;
            case 5:
                Intent intent5 = new Intent(fragment.getActivity(), PrivacySettingsActivity.class);
                fragment.startActivity(intent5);
                break;

            case 6:
                Intent intent6 = new Intent(fragment.getActivity(), NotificationSettingsActivity.class);
                fragment.startActivity(intent6);

                break;
            case 7:
                context = fragment.requireContext();

                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    Intent intent7 = new Intent(fragment.getActivity(), MomentsActivity.class);
                    fragment.startActivity(intent7);
                }

                break;
            case 8:
                // getDirectorySize is called only when the cache directory exists; otherwise the
                // size stays 0.
                File cacheDir = fragment.getContext().getCacheDir();
                long cacheSize = 0;
                if (cacheDir != null && cacheDir.exists()) {
                    cacheSize = MineFragment.getDirectorySize(cacheDir);
                }
                String cacheSizeFormatted;
                // Example: 512 bytes shows as "512B", 2048 as "2.00KB" and 3,145,728 as "3.00MB".
                if (cacheSize < 1024) {
                    cacheSizeFormatted = cacheSize + "B";
                } else if (cacheSize < 1024 * 1024) {
                    // String.format uses the default locale, so the decimal separator follows the
                    // device setting.
                    cacheSizeFormatted = String.format("%.2fKB", cacheSize / 1024.0);
                } else {
                    cacheSizeFormatted = String.format("%.2fMB", cacheSize / 1024.0 / 1024.0);
                }

                // my_string_51 is a format string that takes the size text, and CacheClearListener
                // is handed to the dialog.
                String message = String.format(fragment.getString(R.string.my_string_51), cacheSizeFormatted);
                AppBaseUtils.showCustomPopup3(
                        fragment.requireContext(),
                        fragment.getString(R.string.my_string_50),
                        message,
                        new CacheClearListener(fragment));
                break;
            case 9:

                // 跳转到h5协议页
                String language9 = AppBaseUtils.getSystemLanguage();
                String url9 = "http://www.app-site.example/languages/" + language9 + "/sharing-agreement.html";
                KLog.error("第三方信息共享：" + url9);
                BrowserActivity.start(fragment.requireActivity(), url9);


                break;
            case 10:
                // 跳转到h5协议页
                String language = AppBaseUtils.getSystemLanguage();
                String url = "http://www.app-site.example/languages/" + language + "/personal-lnformation-collection.html";
                KLog.error("个人信息收集：" + url);
                BrowserActivity.start(fragment.requireActivity(), url);
                break;
            case 11:
                Intent intent11 = new Intent(fragment.getActivity(), AboutActivity.class);
                fragment.startActivity(intent11);
                break;
            case 12:
                // BatchDeleteCallback is handed to the logout dialog.
                AppBaseUtils.showLogoutPopup(fragment.requireContext(), fragment.getString(R.string.my_string_17), fragment.getString(R.string.my_string_70), new BatchDeleteCallback(fragment));
                break;
            case 13:
                context = fragment.requireContext();
                Intent intent13 = new Intent(context, DeviceBrochuresActivity.class);
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; an
                // Activity context launches into its own task.
                if (!(context instanceof Activity)) {
                    intent13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent13);
                break;
            // Any action code not listed above opens the follow list.
            default:
                context = fragment.requireContext();
                if (!AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), context)) {
                    MyFriendsActivity.start(fragment.requireContext(), "follow");
                }
                break;
        }
    }
}
