/*
 * Runnable posted to the carousel screen's main handler to finish a Bluetooth upload. Action 0 is
 * success: if the upload dialog is still up, it shows 100% and pushes the uploaded image URIs to
 * the front of the history list, capped at 500. It then saves and redraws the history, calls
 * submitUploadTask, and schedules action 2 after 1.5 s. Action 1 is failure: it closes the dialog,
 * releases wake locks and shows a toast. Any other action only closes the dialog and releases the
 * locks.
 */
package app.callback2;

import android.net.Uri;
import android.util.Log;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 蓝牙上传结果处理及延迟后关闭弹框
 */
public final class MultiImageCarouselRunnable implements Runnable {
    public final MultiImageBleListener host;
    public final int action;

    public MultiImageCarouselRunnable(MultiImageBleListener host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MultiImageCarouselActivity activity = host.activity;
                // Cleared before the dialog check, so it is reset even when the dialog is already
                // closed.
                activity.isUploading = false;
                ArrayList imageUrls = activity.localImageUris;
                if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                    activity.uploadTitleView.setText(activity.getString(R.string.toaster_tips_29));
                    activity.progressBar.setProgress(100);
                    ArrayList<Uri> allUrls = new ArrayList<>();
                    if (!imageUrls.isEmpty()) {
                        allUrls.addAll(imageUrls);
                    } else if (activity.networkImagePaths != null
                            && !activity.networkImagePaths.isEmpty()) {
                        Iterator iterator = activity.networkImagePaths.iterator();
                        while (iterator.hasNext()) {
                            String path = (String) iterator.next();
                            allUrls.add(Uri.parse("network://" + path.hashCode()));
                        }
                    }
                    KLog.info("蓝牙上传成功，图片地址：" + allUrls);
                    if (!allUrls.isEmpty()) {
                        if (!allUrls.isEmpty()) {
                            try {
                                // Walking backward while inserting at index 0 keeps the original
                                // order at the front. For example, [a, b] inserts b and then a,
                                // giving [a, b, ...older]. An equal entry already in the list is
                                // removed first, so each URI appears once.
                                for (int i = allUrls.size() - 1; i >= 0; i--) {
                                    Uri imageUri = allUrls.get(i);
                                    if (imageUri != null) {
                                        String newUri = imageUri.toString();
                                        if (activity.historyList.contains(newUri)) {
                                            activity.historyList.remove(newUri);
                                        }
                                        activity.historyList.add(0, newUri);
                                    }
                                }

                                Log.d("MultiImageCarousel", "已添加 " + allUrls.size() + " 张图片到历史记录，当前历史记录总数: " + activity.historyList.size());
                                // 历史记录最多保留 500 条
                                while (activity.historyList.size() > 500) {
                                    activity.historyList.remove(activity.historyList.size() - 1);
                                }

                                activity.saveHistory();
                                activity.refreshHistoryViews();
                            } catch (Exception e) {
                                Log.e("MultiImageCarousel", "添加历史记录失败", e);
                            }
                        }
                        MultiImageCarouselActivity.submitUploadTask(activity);
                    }
                    // The delay keeps the 100% state visible for 1.5 s before action 2 closes the
                    // dialog and releases the locks.
                    activity.mainHandler.postDelayed(new MultiImageCarouselRunnable(host, 2), 1500L);
                }
                break;
            case 1:
                MultiImageCarouselActivity firstActivity = host.activity;
                // Failure closes the dialog without checking whether it is showing.
                firstActivity.isUploading = false;
                firstActivity.dismissUploadDialog();
                firstActivity.releaseWakeLocks();
                Toaster.show(firstActivity.getString(R.string.toaster_tips_30));
                break;
            default:
                MultiImageCarouselActivity activity3 = host.activity;
                activity3.dismissUploadDialog();
                activity3.releaseWakeLocks();
        }
    }
}
