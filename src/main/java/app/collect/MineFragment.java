/*
 * A profile and settings screen that inflates its layout, binds a number picker to a stored
 * setting and gives each menu row its own click listener. The picker covers 1 to 100 and is backed
 * by the "batchPacketInterval" entry in the default MMKV, defaulting to 30. BatchIntervalListener
 * receives the MMKV handle for value changes. Every return to the foreground starts a fresh
 * getMyInfo request whose result goes to MyInfoCallback with this fragment. Three static helpers
 * work on the file system: one empties a directory's top-level files, one deletes a tree, and one
 * sums a tree's size.
 */
package app.collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.callback2.ActionClickListener;
import app.callback2.CheckedChangeListener;

import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.view.SwitchButton;
import com.guangshen.beambox.R;
import com.tencent.mmkv.MMKV;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class MineFragment extends Fragment {


    /**
     * Deletes only the plain files directly inside the directory. Subdirectories, their contents
     * and the directory itself remain. A failed delete is logged and the loop moves on to the next
     * file.
     */
    public static void clearDirectory(String directoryPath) {
        File directory = new File(directoryPath); // 目录检查
        // A missing path, or a path to a file, logs an error and deletes nothing.
        if (!directory.exists() || !directory.isDirectory()) {
            KLog.error("目录不存在或不是目录: ".concat(directoryPath));
            return;
        } // 删除目录下的所有文件
        // listFiles returns null on an I/O error, in which case nothing is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        KLog.info("文件删除成功: " + file.getAbsolutePath());
                    } else {
                        KLog.error("文件删除失败: " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. It stops at the first failure and returns false, leaving the remaining entries in
     * place.
     */
    public static boolean deleteRecursively(File file) { // 如果是目录，递归删除所有文件和子目录
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    // For example, a directory "a" holding file "b" deletes "b" first and then
                    // "a".
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        } // 最后删除目录或文件
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            return file.delete();
        }
        // Reached when the path is neither a file nor a directory, such as a path that does not
        // exist.
        return false;
    }

    /**
     * Returns the total byte length of all files below the directory. Directories add nothing
     * themselves, and an unreadable directory counts as 0. Example: a 100-byte file plus a
     * subdirectory holding a 50-byte file gives 150. A plain-file argument gives 0, because
     * listFiles returns null for it.
     */
    public static long getDirectorySize(File directory) {
        long size = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    public CircleImageView avatarView;
    public TextView nicknameView, introductionView, followCountView, fansCountView, likesCountView,
            momentsCountView;
    public View userBasicLayout, followLayout, fansLayout, likesLayout, momentsLayout;
    public View profileLayout, securityLayout, historyLayout, privacyLayout, notificationLayout,
            clearCacheLayout;
    public View thirdPartyLayout, privacyListLayout, aboutLayout;
    public Button logoutButton;
    public SessionHelper userManager;
    public ConstraintLayout brochuresLayout;
    public SwitchButton bluetoothSwitch;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        userManager = SessionHelper.getInstance(getContext()); // Initialize UI components
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        introductionView = view.findViewById(R.id.tv_introduction);
        followCountView = view.findViewById(R.id.tv_follow_count);
        fansCountView = view.findViewById(R.id.tv_fans_count);
        likesCountView = view.findViewById(R.id.tv_likes_count);
        momentsCountView = view.findViewById(R.id.tv_moments_count); // Initialize clickable
                                                               // layouts
        userBasicLayout = view.findViewById(R.id.layout_user_basic);
        followLayout = view.findViewById(R.id.layout_follow);
        fansLayout = view.findViewById(R.id.layout_fans);
        likesLayout = view.findViewById(R.id.layout_likes);
        momentsLayout = view.findViewById(R.id.layout_moments);
        profileLayout = view.findViewById(R.id.layout_profile);
        securityLayout = view.findViewById(R.id.layout_security);
        historyLayout = view.findViewById(R.id.layout_history);
        privacyLayout = view.findViewById(R.id.layout_privacy);
        notificationLayout = view.findViewById(R.id.layout_notification);
        clearCacheLayout = view.findViewById(R.id.layout_clear_cache);
        thirdPartyLayout = view.findViewById(R.id.layout_third_party); // 第三方信息共享清单入口
        privacyListLayout = view.findViewById(R.id.layout_privacy_list);
        aboutLayout = view.findViewById(R.id.layout_about);
        brochuresLayout = view.findViewById(R.id.cl_brochures);
        logoutButton = view.findViewById(R.id.btn_logout);
        bluetoothSwitch = view.findViewById(R.id.sb_blu);
        // Only logs the stored "LoopBluetoothSwitch" value (false when unset). Changes to the
        // switch go to CheckedChangeListener mode 9.
        KLog.info("蓝牙无响应循环模式开关：" + MMKVUtils.getBoolean("LoopBluetoothSwitch", false));
        NumberPicker mNumberPicker2 = view.findViewById(R.id.numberPicker);
        mNumberPicker2.setMinValue(1); // 设置最小值
        mNumberPicker2.setMaxValue(100); // 设置最大值
        MMKV kv = MMKV.defaultMMKV(); // 配置MMKV参数
        // The value is stored as a long and cast to int for the picker.
        int savedValue = (int) kv.decodeLong("batchPacketInterval", 30); // 从MMKV获取初始值（默认30）
        mNumberPicker2.setValue(savedValue); // 设置当前值
        // Scrolling past 100 wraps to 1, and past 1 wraps to 100.
        mNumberPicker2.setWrapSelectorWheel(true);
        mNumberPicker2.setOnValueChangedListener(new BatchIntervalListener(kv)); // 设置值变化监听器
        // Set click listeners
        userBasicLayout.setOnClickListener(new SettingsClickListener(this, 7));
        followLayout.setOnClickListener(new SettingsClickListener(this, 14));
        fansLayout.setOnClickListener(new SettingsClickListener(this, 0));
        likesLayout.setOnClickListener(new ActionClickListener(6));
        momentsLayout.setOnClickListener(new SettingsClickListener(this, 1));
        profileLayout.setOnClickListener(new SettingsClickListener(this, 2));
        securityLayout.setOnClickListener(new SettingsClickListener(this, 3));
        historyLayout.setOnClickListener(new SettingsClickListener(this, 4));
        privacyLayout.setOnClickListener(new SettingsClickListener(this, 5));
        notificationLayout.setOnClickListener(new SettingsClickListener(this, 6));
        clearCacheLayout.setOnClickListener(new SettingsClickListener(this, 8));
        thirdPartyLayout.setOnClickListener(new SettingsClickListener(this, 9)); // 第三方信息共享清单入口
        privacyListLayout
                .setOnClickListener(new SettingsClickListener(this, 10));
        aboutLayout.setOnClickListener(new SettingsClickListener(this, 11));
        logoutButton.setOnClickListener(new SettingsClickListener(this, 12));
        bluetoothSwitch.setOnCheckedChangeListener(new CheckedChangeListener(9));
        brochuresLayout.setOnClickListener(new SettingsClickListener(this, 13));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refresh user data when returning to this fragment
        String httpToken = MMKVUtils.getString("httpToken", ""); // 调用接口
        // The request runs on every resume, not only the first, and sends "" as the token when
        // none is stored.
        NetworkManager.getApiService().getMyInfo(httpToken).enqueue(new MyInfoCallback(this));
    }
}
