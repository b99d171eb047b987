/*
 * Handles the buttons of HistoryActivity's generation-history page, with one listener instance per
 * button chosen by mode. Mode 0 closes the page, mode 1 flips the activity's manageMode flag and
 * restyles the button, bottom bar and margins to match, modes 2 to 5 pass a fixed number and file
 * extension to selectFilter, and any other mode deletes the selected records. Deletion removes
 * each selected LitePal row, deletes its image files from disk unless another record still
 * references them, then updates the in-memory lists and posts an UpHomeHistory event on the shared
 * event bus.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.eventbus.UpHomeHistory;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBusHolder;
import app.text.StringHelper;

/**
 * HistoryActivity 生成历史页按钮点击：返回、管理模式切换、筛选、删除选中项
 */
public final class HistoryClickListener implements View.OnClickListener {

    // 0=返回, 1=切换管理模式, 2~5=筛选, 其他=删除选中项
    public final int mode;
    public final HistoryActivity activity;

    public HistoryClickListener(HistoryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Every step below reads the new manageMode value, so the flag is flipped first.
                activity.manageMode = !activity.manageMode;

                activity.manageButton.setText(
                        activity.getString(activity.manageMode ? R.string.common_cancel
                                : R.string.common_select));
                activity.bottomLayout.setVisibility(activity.manageMode ? View.VISIBLE : View.GONE);

                activity.updateContentMargin(activity.manageMode);

                if (!activity.manageMode) {
                    for (Object item : activity.displayItems) {
                    }
                }

                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                // Modes 2 to 5 map to selectFilter arguments (0, ""), (1, "jpg"), (4, "gif") and
                // (3, "mp4"); the number passed does not follow the mode order.
                activity.selectFilter(0, "");
                break;
            case 3:
                activity.selectFilter(1, "jpg");
                break;
            case 4:
                activity.selectFilter(4, "gif");
                break;
            case 5:
                activity.selectFilter(3, "mp4");
                break;
            default:
                // 删除选中的项
                List<HistoryImageLitepal> toDeleteItems = new ArrayList<>();
                // Only HistoryImageLitepal entries are checked for selection; any other object
                // type in displayItems is skipped.
                for (Object item : activity.displayItems) {
                    if (item instanceof HistoryImageLitepal) {
                        HistoryImageLitepal img = (HistoryImageLitepal) item;
                        if (img.isSelected()) {
                            toDeleteItems.add(img);
                        }
                    }
                }

                // With nothing selected, a hint toast is shown and no record or file is touched.
                if (toDeleteItems.isEmpty()) {
                    Toaster.show(activity.getString(R.string.toaster_tips_8));
                    break;
                }

                // 删除数据库记录和本地文件
                int deletedCount = 0;
                for (HistoryImageLitepal item : toDeleteItems) {

                    // delete returns the number of database rows removed; 0 means the row was not
                    // deleted, so its files are left alone.
                    int count = item.delete();
                    androidx.recyclerview.widget.AppHelpers.logNumber("删除数据：", count);

                    if (count > 0) {
                        // 检查图片路径是否在其他记录中被引用，如果没有引用则删除文件
                        String filePath = item.getImagePaths();

                        // 只有当图片路径不为空时才尝试删除文件
                        if (filePath != null && !filePath.isEmpty()) {
                            // The image paths are stored as one JSON array string. Any exception
                            // while parsing it or deleting files is caught per record, so the loop
                            // goes on to the next item and this row still counts as deleted.
                            try {
                                // 解析文件路径
                                List<String> filePaths = GsonSingleton.fromJsonList(filePath);
                                if (filePaths != null && !filePaths.isEmpty()) {
                                    KLog.info("开始检查并删除文件，数量：" + filePaths.size());

                                    for (String path : filePaths) {
                                        // 再次检查路径有效性
                                        if (path != null && !path.isEmpty()) {
                                            File file = new File(path);

                                            // 检查文件是否存在
                                            if (!file.exists()) {
                                                KLog.warn("文件不存在，跳过：" + path);
                                                continue;
                                            }

                                            // 检查文件是否被其他记录引用
                                            boolean isReferenced = HistoryActivity.isFileReferenced(path);

                                            if (!isReferenced) {
                                                // 删除文件
                                                boolean deleted = file.delete();
                                                if (deleted) {
                                                    KLog.info("文件删除成功：" + path);
                                                } else {
                                                    KLog.error("文件删除失败：" + path);
                                                }
                                            } else {
                                                KLog.info("文件仍被其他记录引用，保留：" + path);
                                            }
                                        }
                                    }
                                } else {
                                    KLog.warn("解析文件路径失败，跳过删除");
                                }
                            } catch (Exception e) {
                                KLog.log(5,
                                        StringHelper.exceptionText(e,
                                                new StringBuilder("安全删除文件异常：")),
                                        e);
                            }
                        } else {
                            KLog.warn("文件路径为空，跳过删除");
                        }
                    }
                    // count is added even when it is 0; for example, two selected items that each
                    // delete one row give deletedCount 2.
                    deletedCount += count;
                }

                // The lists and the event bus are updated only when at least one row was deleted;
                // removeAll drops the collected items from allRecords before the display list is
                // rebuilt.
                if (deletedCount > 0) {
                    Toaster.show(activity.getString(R.string.common_operation_succes));
                    activity.allRecords.removeAll(toDeleteItems);
                    activity.rebuildDisplayList();

                    EventBusHolder.getInstance().post(new UpHomeHistory());
                }
                break;
        }
    }
}
