package androidx.media3.exoplayer.drm;

import android.net.Uri;

import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

/**
 * Background task that records an upload in the history: the source files are copied into the
 * app's HistoryFile folder and one HistoryImageLitepal row is saved with the copies' paths (as a
 * JSON list), the signed-in user's id, the two times and the resource type (1 single image,
 * 2 carousel, 3 video, 4 GIF).
 */
public final class j_2 implements Runnable {

    public final BaseActivity activity;
    public final List<String> paths;
    public final String createTime;
    public final String updateTime;
    public final int type;

    public j_2(BaseActivity activity, List<String> paths, String createTime, String updateTime, int type) {
        this.activity = activity;
        this.paths = paths;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.type = type;
    }

    @Override
    public void run() {
        // A new list, so later changes to the caller's list don't reach this run.
        ArrayList<String> sources = new ArrayList<>(paths);
        AppBaseUtils.copyFilesToHistory(activity, sources);
        File historyDir = new File(activity.getExternalFilesDir(null), "HistoryFile");
        ArrayList<String> saved = new ArrayList<>();
        for (String source : sources) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            String path = source;
            if (path.startsWith("file://")) {
                path = path.substring(7);
            } else if (path.startsWith("content://")) {
                // A content URI that resolves to no real path is skipped rather than failing the
                // whole record.
                path = AppBaseUtils.getRealFilePath(activity, Uri.parse(path));
                if (path == null) {
                    continue;
                }
            }
            // The match is by file name only, so two sources with the same name point at the same
            // copy and are both listed.
            File copy = new File(historyDir, new File(path).getName());
            if (copy.exists()) {
                saved.add(copy.getAbsolutePath());
            }
        }
        if (saved.isEmpty()) {
            KLog.warn("历史记录没有可保存的文件");
            return;
        }
        HistoryImageLitepal record = new HistoryImageLitepal();
        record.setImagePaths(GsonSingleton.toJson2(saved));
        record.setCreateTime(createTime);
        record.setUpdateTime(updateTime);
        record.setType(type);
        // An empty user id is stored when no id is saved.
        record.setUserId(MMKVUtils.getString("keyUserId", ""));
        record.setSelected(false);
        // The result is only logged; a failed save is neither retried nor reported to the caller.
        boolean ok = record.save();
        KLog.info("保存历史记录：" + saved + "，结果：" + ok);
    }
}
