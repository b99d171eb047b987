/*
 * Confirming the popup deletes everything under the context's cache directory through
 * MineFragment.deleteRecursively, logs whether that succeeded and shows the common success toast.
 */
package sa;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.io.File;

import app.collect.MineFragment;

import callback.CommentActionCallback;

/**
 * The clear-cache popup of the Mine tab: confirming deletes the app's cache directory.
 */
public final class CacheClearListener implements CommentActionCallback {
    public final MineFragment fragment;

    public CacheClearListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // requireContext throws once the fragment is detached, so this must run while the tab is
        // still attached.
        File cacheDir = fragment.requireContext().getCacheDir();
        boolean cleared = MineFragment.deleteRecursively(cacheDir);
        KLog.info("清除缓存: " + cleared);
        Toaster.show(fragment.getString(R.string.common_operation_succes));
    }
}
