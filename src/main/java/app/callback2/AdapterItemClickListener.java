package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.collect.HomeFragment;
import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.StickerLibraryActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.activity.WifiScanActivity;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import dialog.AlertDialogBuilder;
import app.callback2.ErrorLogger;

import java.util.List;

public final class AdapterItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int todoBeans;

    public AdapterItemClickListener(Object target, int todoBeans) {
        this.todoBeans = todoBeans;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        switch (todoBeans) {
            case 0:
                StickerLibraryActivity stickerLibraryActivity = (StickerLibraryActivity) target;
                ErrorLogger.appendIntAndLog(new StringBuilder("\ud83d\udccc GridView Item \u88ab\u70b9\u51fb - position: "), position, "");

                // The bounds check keeps position inside selectedIds. For example, position 5 with
                // 5 stickers only logs an error and leaves the screen open.
                if (stickerLibraryActivity.selectedIds != null && position < stickerLibraryActivity.selectedIds.size()) {
                    Sticker selectedSticker = (Sticker) stickerLibraryActivity.selectedIds.get(position);
                    Log.d("StickerLibraryActivity", "\ud83d\udccc \u9009\u4e2d\u8d34\u7eb8 - ID: " + selectedSticker.getStickerId() +
                            ", \u540d\u79f0: " + selectedSticker.getName() +
                            ", \u8d44\u6e90: " + selectedSticker.getImageUrl());

                    // 处理选择事件
                    Intent intent = new Intent();
                    // These three extras are what the screen that started this one for a result
                    // receives; renaming a key breaks that exchange.
                    intent.putExtra("sticker_path", selectedSticker.getImageUrl());
                    intent.putExtra("sticker_id", selectedSticker.getStickerId());
                    intent.putExtra("sticker_name", selectedSticker.getName());
                    Log.d("StickerLibraryActivity", "\ud83d\udccc \u8fd4\u56de\u6570\u636e - sticker_path: " + selectedSticker.getImageUrl());

                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the sticker extras.
                    stickerLibraryActivity.setResult(Activity.RESULT_OK, intent);
                    Toast.makeText(stickerLibraryActivity, "已选择贴纸: " + selectedSticker.getName(),
                            Toast.LENGTH_SHORT).show();

                    // 关闭Activity
                    stickerLibraryActivity.finish();
                } else {
                    Log.e("StickerLibraryActivity", "❌ allStickers 为 null 或 position 越界");
                }
                break;
            case 1:
                WifiScanActivity wifiScanActivity = (WifiScanActivity) target;

                // position indexes scanResults directly, so the list shown must be the same list
                // held in scanResults.
                ScanResult targetWifi = (ScanResult) wifiScanActivity.scanResults.get(position);
                // securityType returns a display label. Only the exact open-network label connects
                // with an empty password; every other label goes on to the saved-password lookup.
                String security = WifiScanActivity.securityType(targetWifi);
                if (security.equals("开放网络")) {
                    // 开放网络，直接连接
                    wifiScanActivity.connectToWifi(targetWifi.SSID, "");
                } else {
                    // 检查是否已保存密码
                    String savedPassword = wifiScanActivity.prefs.getString(targetWifi.SSID, null);
                    // Saved passwords are keyed by SSID in prefs. A null or empty entry falls
                    // through to asking the user.
                    if (savedPassword != null && !savedPassword.isEmpty()) {
                        Toast.makeText(wifiScanActivity, "使用已保存的密码连接...", Toast.LENGTH_SHORT).show();
                        wifiScanActivity.connectToWifi(targetWifi.SSID, savedPassword);
                    } else {
                        // 显示密码输入对话框
                        AlertDialogBuilder dialog = new AlertDialogBuilder(wifiScanActivity);
                        dialog.setTitle("连接到 " + targetWifi.SSID);

                        View view = wifiScanActivity.getLayoutInflater().inflate(R.layout.dialog_wifi_password2, null);
                        EditText etSsid = view.findViewById(R.id.etSsid);
                        EditText etPassword = view.findViewById(R.id.etPassword);
                        TextView tvSecurity = view.findViewById(R.id.tvSecurity);

                        etSsid.setVisibility(View.GONE);  // SSID已知，隐藏手动输入框
                        tvSecurity.setText("安全类型: " + security);
                        etPassword.setHint("请输入WiFi密码");

                        dialog.setView(view);
                        // The listener keeps the EditText rather than its current text, so the
                        // password is read only when Connect is pressed.
                        dialog.setPositiveButton("连接", new WifiPasswordClickListener(wifiScanActivity, etPassword, targetWifi, 1));
                        dialog.setNegativeButton("取消", null);
                        dialog.show();
                    }
                }
                break;
            default:
                HomeFragment homeFragment = (HomeFragment) target;

                // Position 7 is a fixed entry that opens the full history screen instead of
                // indexing the adapter. Every other position reads historyAdapter.images at that
                // index.
                if (position == 7) {
                    //跳转历史记录
                    Intent intent = new Intent(homeFragment.getActivity(), HistoryActivity.class);
                    homeFragment.startActivity(intent);
                }else {
                    HistoryImageLitepal historyItem = (HistoryImageLitepal) homeFragment.historyAdapter.images.get(position);

                    KLog.info("历史记录类型: " + historyItem.getType());
                    // The entry stores its paths as one JSON string, which fromJsonList turns into
                    // a list of path strings.
                    List<String> imagePaths = GsonSingleton.fromJsonList(historyItem.getImagePaths());
                    // Types 3 and 4 both open VideoGifActivity with the whole path list. Type 1
                    // passes only imagePaths.get(0), which throws on an empty list. Any other type
                    // does nothing.
                    switch (historyItem.getType()) {
                        case 1:
                            //单张图片的预览
                            SingleAddActivity.start(homeFragment.getActivity(), 2, (String) imagePaths.get(0));
                            break;
                        case 2:
                            //多张图片的预览
                            MultiImageCarouselActivity.start(homeFragment.getActivity(), imagePaths);
                            break;
                        case 3:
                            //视频的预览
                            VideoGifActivity.launchActivity(homeFragment.getActivity(), imagePaths);
                            break;
                        case 4:
                            //动图/视频帧动画
                            VideoGifActivity.launchActivity(homeFragment.getActivity(), imagePaths);
                            break;
                    }
                }
                break;
        }
    }
}
