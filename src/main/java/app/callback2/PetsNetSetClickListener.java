/*
 * Click handler for the network setup screen, with one instance per mode. Mode 0 checks that the
 * Wi‑Fi name and password are not empty, shows loading, arms a 30 s timeout runnable and starts
 * the connection. Mode 1 throttles Wi‑Fi list requests with a process-wide ScanGrid used as a
 * 4-slot ring of scan timestamps. Any other mode flips the password field between visible and
 * masked.
 */
package app.callback2;

import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.PetsNetSetActivity;
import com.example.wifitransfer.manager.ScanGrid;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * 配网页面的点击监听器
 * 负责提交 WiFi 账号密码、限制频率地扫描 WiFi 列表，以及切换密码输入框的可见状态
 */
public final class PetsNetSetClickListener implements View.OnClickListener {
    public final int mode;

    public PetsNetSetClickListener(PetsNetSetActivity petsNetSetActivity, int mode) {
        this.mode = mode;
        this.activity = petsNetSetActivity;
    }

    public final PetsNetSetActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
        case 0:
                PetsNetSetActivity petsNetSetActivity = activity;
                PetsNetSetRunnable petsNetSetRunnable = petsNetSetActivity.wifiTimeoutTask;
                Handler handler = petsNetSetActivity.handler;
                String strH = AppHelpers.trimmedText(petsNetSetActivity.manualInput);
                // An empty trimmed name shows tip 1 and returns before the password is read, and
                // an empty password shows tip 2. Neither path shows loading or arms the timeout.
                if (strH.isEmpty()) {
                    petsNetSetActivity.updateTips(1);
                    return;
                }
                String strH2 = AppHelpers.trimmedText(petsNetSetActivity.wifiPassword);
                if (strH2.isEmpty()) {
                    petsNetSetActivity.updateTips(2);
                    return;
                }
                // Only a fixed mask is logged for the password; the real value is not written.
                KLog.info("最终的账号："+strH+" ，最终的密码：******");
                petsNetSetActivity.showLoading(petsNetSetActivity.getString(R.string.pets_string_64));
                // Removing the runnable before posting it keeps at most one pending copy on this
                // handler, so repeated taps restart the 30 000 ms window instead of stacking
                // timeouts.
                handler.removeCallbacks(petsNetSetRunnable);
                handler.postDelayed(petsNetSetRunnable, 30000L);

                petsNetSetActivity.prepareAndConnect();

                return;
            case 1:
                PetsNetSetActivity petsNetSetActivity2 = activity;
                int i = PetsNetSetActivity.defaultStatus;

                // 1. 获取扫描记录单例
                ScanGrid current = ScanGrid.instance;
                // Double-checked lazy creation: the outer check skips locking once the instance
                // exists, and the inner check under the class lock stops two threads from both
                // creating it.
                if (current == null) {
                    synchronized (ScanGrid.class) {
                        if (ScanGrid.instance == null) {
                            ScanGrid.instance = new ScanGrid(0);
                        }
                    }
                }
                ScanGrid grid = ScanGrid.instance;

                // 2. 最近 4 次扫描的时间戳
                // In the history kind, data holds the stamps, width counts the live ones and height is
                // the next slot of the ring.
                long[] logs = (long[]) grid.data;
                long currentTime = System.currentTimeMillis();

                // 3. 清理超过 30 秒的过期记录，并重新统计有效记录数
                grid.width = 0;
                // Recounts on every click. A slot is live only if it is non-zero and less than 30
                // 000 ms old; all other slots are zeroed so they read as free.
                for (int slot = 0; slot < 4; slot++) {
                    long time = logs[slot];
                    if (time > 0L && currentTime - time < 30000L) {
                        grid.width++;
                    } else {
                        logs[slot] = 0L;
                    }
                }
                KLog.info("清理过期记录后，validCount=" + grid.width);
                ErrorLogger.appendAndLog(new StringBuilder("tryStartScan: 当前有效记录数="), grid.width, ", 最大允许=4");

                int count = grid.width;
                // With fewer than 4 live scans, the current time is written at the ring index and
                // the index advances modulo 4. For example, height 3 writes slot 3 and wraps to 0.
                if (count < 4) {
                    // 记录本次扫描时间，占用一个槽位
                    int index = grid.height;
                    logs[index] = currentTime;
                    grid.height = (index + 1) % 4;
                    grid.width = count + 1;
                    KLog.info("允许扫描，更新索引=" + grid.height + ", validCount=" + grid.width);
                    grid.logHistory();
                    KLog.info("系统允许扫描，显示 WiFi 列表");
                    petsNetSetActivity2.showWifiList();
                } else {
                    // 寻找最早的一次扫描时间
                    long oldest = Long.MAX_VALUE;
                    // All four slots are live here, so the smallest stamp gives the age of the
                    // oldest scan.
                    for (int slot = 0; slot < 4; slot++) {
                        long time = logs[slot];
                        if (time > 0L && time < oldest) {
                            oldest = time;
                        }
                    }
                    long elapsed = currentTime - (oldest != Long.MAX_VALUE ? oldest : 0L);
                    KLog.info("已达到最大扫描次数，距离最旧扫描 " + elapsed + "ms");
                    // The overwrite threshold is 27 000 ms, shorter than the 30 000 ms expiry used
                    // in the recount. width stays at 4, and the new stamp replaces whatever slot
                    // height points to.
                    if (elapsed >= 27000L) {
                        KLog.info("最旧记录已过期，允许覆盖");
                        // 在当前索引处记录本次扫描时间
                        int index = grid.height;
                        logs[index] = currentTime;
                        grid.height = (index + 1) % 4;
                        KLog.info("允许扫描，更新索引=" + grid.height);
                        grid.logHistory();
                        KLog.info("系统允许扫描，显示 WiFi 列表");
                        petsNetSetActivity2.showWifiList();
                    } else {
                        // 扫描过于频繁，提示用户还需等待的时间
                        long waitTime = 27000L - elapsed;
                        // For example, an oldest scan 20 000 ms ago gives waitTime 7 000 and
                        // waitSeconds 7. Integer division drops the remainder, so 7 999 ms also
                        // shows 7. The list is still shown, and the toast appends the seconds in
                        // brackets.
                        long waitSeconds = waitTime / 1000L;
                        KLog.error("WiFi 扫描过于频繁，需要等待 " + waitTime + "ms (将在 " + waitSeconds + "秒后允许)");
                        KLog.info("系统允许扫描，显示 WiFi 列表");
                        petsNetSetActivity2.showWifiList();
                        KLog.info("扫描太频繁，需要等待 " + waitTime + "ms");
                        Toaster.show(petsNetSetActivity2.getString(R.string.common_search_fail_tips3) + " (" + waitSeconds + "S)");
                    }
                }
                return;
            default:
                PetsNetSetActivity petsNetSetActivity3 = activity;
                EditText editText = petsNetSetActivity3.wifiPassword;
                ImageView imageView = petsNetSetActivity3.passwordToggle;
                // 切换密码可见状态（显示/隐藏）
                boolean isClosing = petsNetSetActivity3.isClosing;
                // isClosing holds the state from before the tap and is flipped first. If it was
                // false, the password is now shown with the visible icon; if true, it is masked
                // again, and in both cases the cursor then moves to the end of the text.
                petsNetSetActivity3.isClosing = !isClosing;
                if (!isClosing) {
                    // 显示密码：设置为可见密码输入类型
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    imageView.setImageResource(R.drawable.ic_eye_visible); // 使用可见图标
                } else {
                    // 隐藏密码：设置为密码输入类型，字符显示为圆点
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imageView.setImageResource(R.drawable.ic_eye_invisible); // 使用隐藏图标
                }
                // 将光标移到文本末尾
                editText.setSelection(editText.getText().length());

        }
    }
}
